package com.sellevik.s2p.P2PSBase.callback;

import android.app.Dialog;

/**
 * 地址选择对话框回调 (MulAddressDialog)
 */
public interface OnDialogItemListener2 {
    /**
     * @param dialog  对话框
     * @param confirm true 确定, false 取消
     * @param data    最后点选的一项, 未点选为 null
     */
    void onClick(Dialog dialog, boolean confirm, Object data);
}
