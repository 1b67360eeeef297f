package com.sellevik.s2p.P2PSBase.callback;

import com.lxj.xpopup.core.BottomPopupView;

/**
 * 底部弹框的确定/取消回调
 */
public interface OnPopupListener {
    /**
     * @param popup   弹框
     * @param isOk    true 确定, false 取消
     * @param content 输入内容, 取消时为 null
     */
    void onPopup(BottomPopupView popup, boolean isOk, String content);
}
