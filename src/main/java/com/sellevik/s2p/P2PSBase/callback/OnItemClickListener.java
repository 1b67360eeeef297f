package com.sellevik.s2p.P2PSBase.callback;

import android.view.View;

/**
 * 列表项点击回调
 */
public interface OnItemClickListener {
    /**
     * @param view     被点击的控件, 可为 null
     * @param position 位置
     * @param data     该项的数据
     */
    void onItemClick(View view, int position, Object data);
}
