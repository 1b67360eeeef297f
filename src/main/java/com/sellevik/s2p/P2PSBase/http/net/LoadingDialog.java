/*
 * Shows a modal loading view of one image and one line of text, inflated from
 * widget_dialog_loading when the dialog is built. Each setter changes the view at once and returns
 * the dialog, so calls can be chained before or after show().
 */
package com.sellevik.s2p.P2PSBase.http.net;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevik.s2p.R;

/**
 * 加载中对话框: 一张图片和一行文字, 设置随时生效
 */
public class LoadingDialog extends Dialog {
    private final ImageView mIvImg;
    private final TextView mTvText;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // setContentView must come before the two lookups, or findViewById would find nothing.
        setContentView(R.layout.widget_dialog_loading);
        mIvImg = findViewById(R.id.iv_widget_loading_img);
        mTvText = findViewById(R.id.tv_widget_loading_text);
    }

    public LoadingDialog setDialogImg(int imgResId) {
        mIvImg.setImageResource(imgResId);
        return this;
    }

    public LoadingDialog setDialogText(String text) {
        mTvText.setText(text);
        return this;
    }

    /**
     * 返回键与点击外部是否可关闭
     */
    public LoadingDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }
}
