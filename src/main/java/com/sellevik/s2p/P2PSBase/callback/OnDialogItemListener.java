package com.sellevik.s2p.P2PSBase.callback;

import android.app.Dialog;

/**
 * 选择对话框回调 (SingleDialog)
 */
public interface OnDialogItemListener {
    /**
     * @param dialog  对话框
     * @param confirm true 确定或选中, false 取消
     * @param data    所选项的数据
     */
    void onClick(Dialog dialog, boolean confirm, Object data);
}
