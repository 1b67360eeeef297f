/*
 * Shows a dialog with an image, one content text and up to two buttons; which values were set
 * decides each button's text and whether it shows. The setters only store values in fields.
 * onCreate binds them into the inflated layout once, wires the buttons to the OnCloseListener and
 * applies the cancelable flag, while onBackPressed rereads that flag on every press. Neither
 * button handler dismisses the dialog; the listener receives the dialog and must close it itself.
 */
package com.sellevik.s2p.P2PSBase.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;

import com.sellevik.s2p.P2PSBase.callback.OnCloseListener;
import com.sellevik.s2p.P2PSBase.utils.LogUtils;
import com.sellevik.s2p.P2PSBase.utils.StringUtil;
import com.sellevik.s2p.R;

/**
 * Image-and-text dialog built on widget_dialog_img_txt. The texts, the image, the cancelable flag
 * and the close listener are read once in onCreate, so set them before the dialog is first shown.
 */
public class ImageDialog extends AppCompatDialog {

    private TextView mTvTipsOk;
    private TextView mTvTipsCancel;
    private TextView mTv_dialog_title;
    private ImageView mIvDialogImg;
    private TextView mTvTipsContent;
    private TextView mTvTipsContent2;
    private Context mContext;
    /**
     * Read in two places: by onCreate for setCancelable and touch-outside, and live by
     * onBackPressed. Changing it after the first show therefore affects only the back key.
     */
    private boolean cancelable = true;//默认返回键可取消
    /**
     * Highest-priority content text; with its empty default it is skipped unless setContent
     * supplies a non-empty string.
     */
    String content = "";
    private String mContent;
    private String mCancelText;
    private String mOkText;
    /**
     * The resource ids here use 0 as "not set", so the content text or image is left untouched
     * while they stay 0.
     */
    private int mTextid;
    private int mDialogImg;
    private OnCloseListener mOnCloseListener;
    private View mVLine;

    public ImageDialog(Context context) {
        this(context, R.style.dialog);
        mContext = context;
    }

    public ImageDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected ImageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_dialog_img_txt);
        mIvDialogImg = findViewById(R.id.iv_widget_dialog_img);
        mTv_dialog_title = findViewById(R.id.tv_dialog_title);
        mTvTipsContent = findViewById(R.id.tv_widget_dialog_img_txt_content);
        mTvTipsContent2 = findViewById(R.id.tv_widget_dialog_img_txt_content2);
        mTvTipsOk = findViewById(R.id.tv_widget_dialog_txt_ok);
        mTvTipsCancel = findViewById(R.id.tv_widget_dialog_txt_cancel);
        mVLine = findViewById(R.id.v_line);
        // The OK button is shown only when StringUtil.isNotEmpty accepts its text, otherwise it is
        // GONE; the cancel button below follows the same rule.
        if (StringUtil.isNotEmpty(mOkText)) {
            mTvTipsOk.setText(mOkText);
            mTvTipsOk.setVisibility(View.VISIBLE);
        } else {
            mTvTipsOk.setVisibility(View.GONE);
        }
        if (StringUtil.isNotEmpty(mCancelText)) {
            mTvTipsCancel.setText(mCancelText);
            mTvTipsCancel.setVisibility(View.VISIBLE);
        } else {
            mTvTipsCancel.setVisibility(View.GONE);
        }
        // Three sources write the same TextView in turn, so the last non-empty one wins:
        // setContent beats setDialogText(String), which beats setDialogText(int). For example,
        // with both a resource id and setContent set, the resource text is replaced by the content
        // string.
        if (mTextid != 0) {
            mTvTipsContent.setText(mTextid);
        }
        if (StringUtil.isNotEmpty(mContent)) {
            mTvTipsContent.setText(mContent);
        }
        if (StringUtil.isNotEmpty(content)) {
            mTvTipsContent.setText(content);
        }
        if (mDialogImg != 0) {
            mIvDialogImg.setImageResource(mDialogImg);
        }

        // The divider is hidden only when OK is the single button; with both buttons gone, or only
        // cancel shown, it keeps its layout visibility.
        if (mTvTipsCancel.getVisibility() == View.GONE && mTvTipsOk.getVisibility() == View.VISIBLE) {
            mVLine.setVisibility(View.GONE);
        }

        // Cancel reports false and OK reports true; with no listener set, taps do nothing and the
        // dialog stays open.
        mTvTipsCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCloseListener != null)
                    mOnCloseListener.onClick(ImageDialog.this, false);
            }
        });
        mTvTipsOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCloseListener != null)
                    mOnCloseListener.onClick(ImageDialog.this, true);
            }
        });

        setCancelable(cancelable);//这句代码可以指定是否可以返回键取消加载框，默认是可以
        setCanceledOnTouchOutside(cancelable);//设置false.点击布局外不关闭加载框，true则可以关闭加载框
    }

    @Override
    public void onBackPressed() {
        // When not cancelable the back press is only logged and the default dismissal is skipped.
        if (cancelable) {
            LogUtils.normal("加载中的返回事件");
            super.onBackPressed();
        } else {
            LogUtils.normal("加载中的返回事件1");
        }
    }

    public ImageDialog setDialogText(@StringRes int text) {
        mTextid = text;
        return this;
    }

    public ImageDialog setDialogText(String text) {
        mContent = text;
        return this;
    }

    public ImageDialog setDialogImg(@DrawableRes int dialogImg) {
        mDialogImg = dialogImg;
        return this;
    }

    public ImageDialog setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOkText(String okText) {
        this.mOkText = okText;
    }

    public void setCancelText(String cancelText) {
        this.mCancelText = cancelText;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.mOnCloseListener = onCloseListener;
    }
}
