// Stand-in for XPopup's builder (com.lxj.xpopup): only asCustom, which hands back the popup it was given.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;

public class XPopup {

    public static class Builder {
        public Builder(Context context) {
        }

        /** 返回传入的弹窗本身，由调用方 show() */
        public BottomPopupView asCustom(BottomPopupView popupView) {
            return popupView;
        }
    }
}
