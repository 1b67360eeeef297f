package com.sellevik.s2p.P2PSBase.callback;

import android.app.Dialog;

/**
 * 对话框按钮回调
 */
public interface OnCloseListener {
    /**
     * @param dialog  对话框
     * @param confirm true 确定, false 取消
     */
    void onClick(Dialog dialog, boolean confirm);
}
