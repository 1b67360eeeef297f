/*
 * Builds an image-and-text dialog on the widget_dialog_img_txt layout, with an optional title, a
 * main and a second content text, an image loaded through Glide and up to two buttons. Setters
 * return the dialog for chaining and only store values. initView runs once from onCreate and binds
 * them, so they must be set before the first show. Both buttons route to the dialog's own onClick,
 * which forwards true for OK and false for cancel to the OnCloseListener passed to the
 * constructor.
 */
package com.sellevik.s2p.P2PSBase.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sellevik.s2p.P2PSBase.callback.OnCloseListener;
import com.sellevik.s2p.P2PSBase.utils.ScreenUtils;
import com.sellevik.s2p.P2PSBase.utils.StringUtil;
import com.sellevik.s2p.R;

public class ImgTxtDialog extends AppCompatDialog implements View.OnClickListener {

    private TextView mTvTipsOk;
    private TextView mTvTipsCancel;
    private TextView mTv_dialog_title;
    private ImageView mIvDialogImg;
    private TextView mTvTipsContent;
    private TextView mTvTipsContent2;
    private String mDialogcontent, mDialogcontent2;
    private Context mContext;
    /**
     * Empty by default, which keeps the title hidden unless setDialogTitle supplies a non-empty
     * text.
     */
    private String dialogTitle = "";
    private String mCancelText;
    private String mOkText;
    private int mDrawRes;
    private OnCloseListener mOnCloseListener;
    private boolean isShowDialogImg = true;
    private View mVLine;
    /**
     * Styled content; when non-null it replaces the plain mDialogcontent text because it is bound
     * after it.
     */
    private Spanned mSpanned = null;

    public ImgTxtDialog(Context context) {
        this(context, R.style.dialog);
        mContext = context;
    }

    public ImgTxtDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * The only way to supply the close listener; dialogs built with the other constructors log an
     * error on button taps and do nothing else.
     */
    public ImgTxtDialog(Context context, int themeResId, OnCloseListener onCloseListener) {
        super(context, themeResId);
        mContext = context;
        mOnCloseListener = onCloseListener;
    }

    protected ImgTxtDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_dialog_img_txt);
        initView();
    }

    private void initView() {
        mIvDialogImg = findViewById(R.id.iv_widget_dialog_img);
        mTv_dialog_title = findViewById(R.id.tv_dialog_title);
        mTvTipsContent = findViewById(R.id.tv_widget_dialog_img_txt_content);
        mTvTipsContent2 = findViewById(R.id.tv_widget_dialog_img_txt_content2);
        mTvTipsOk = findViewById(R.id.tv_widget_dialog_txt_ok);
        mTvTipsCancel = findViewById(R.id.tv_widget_dialog_txt_cancel);
        mVLine = findViewById(R.id.v_line);


        // A button is shown only when StringUtil.isNotEmpty accepts its text, so leaving both
        // texts unset removes both buttons.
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
        if (StringUtil.isNotEmpty(dialogTitle)) {
            mTv_dialog_title.setVisibility(View.VISIBLE);
            mTv_dialog_title.setText(dialogTitle);
        } else {
            mTv_dialog_title.setVisibility(View.GONE);
        }


        if (StringUtil.isNotEmpty(mDialogcontent)) {
            mTvTipsContent.setText(mDialogcontent);
        }
        // Bound after the plain string, so a Spanned set through setDialogContent(Spanned) wins
        // over setDialogContent(String).
        if (mSpanned != null) {
            mTvTipsContent.setText(mSpanned);
        }
        // The second line is only ever made visible here; when its text is empty, its visibility
        // stays as the layout defines it.
        if (StringUtil.isNotEmpty(mDialogcontent2)) {
            mTvTipsContent2.setVisibility(View.VISIBLE);
            mTvTipsContent2.setText(mDialogcontent2);
        }
        if (!isShowDialogImg) {
            mIvDialogImg.setVisibility(View.GONE);
        }

        // A drawable id of 0 means no image was set, leaving the ImageView as the layout or
        // hideDialogImg left it. Otherwise Glide decodes the resource as a bitmap and shows the
        // color_333333 placeholder while loading. It applies a corner radius of 8 dp converted to
        // pixels for this screen, using the corner choice set through setNeedCorner.
        if (mDrawRes != 0) {
            RoundedCornersTransform transform = new RoundedCornersTransform(mContext, ScreenUtils.dip2px(mContext, 8));
            transform.setNeedCorner(true, true, false, false);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.color.color_333333)
                    .transform(transform);
            Glide.with(mContext)
                    .asBitmap()
                    .load(mDrawRes)
                    .apply(requestOptions)
                    .into(mIvDialogImg);
        }
        // The divider is hidden only when OK is the sole button; if both buttons are gone it keeps
        // its layout visibility.
        if (mTvTipsCancel.getVisibility() == View.GONE && mTvTipsOk.getVisibility() == View.VISIBLE) {
            mVLine.setVisibility(View.GONE);
        }

        mTvTipsCancel.setOnClickListener(this);
        mTvTipsOk.setOnClickListener(this);
    }

    public ImgTxtDialog setDialogTitle(String text) {
        dialogTitle = text;
        return this;
    }

    public ImgTxtDialog hideDialogImg() {
        isShowDialogImg = false;
        return this;
    }

    public ImgTxtDialog setDialogContent(String text) {
        mDialogcontent = text;
        return this;
    }

    public ImgTxtDialog setDialogContent(Spanned txt) {
        mSpanned = txt;
        return this;
    }

    public ImgTxtDialog setDialogContent2(String text) {
        mDialogcontent2 = text;
        return this;
    }

    public ImgTxtDialog setDialogImg(@DrawableRes int dialogImg) {
        mDrawRes = dialogImg;
        return this;
    }

    public ImgTxtDialog setOkText(String okText) {
        this.mOkText = okText;
        return this;
    }

    public ImgTxtDialog setCancelText(String cancelText) {
        this.mCancelText = cancelText;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Without a listener the tap is logged and ignored, and the dialog stays open.
        if (mOnCloseListener == null) {
            Log.e("p2ps", "===============please set OnCloseListener===================");
            return;
        }
        if (view == mTvTipsCancel)
            mOnCloseListener.onClick(ImgTxtDialog.this, false);
        else if (view == mTvTipsOk)
            mOnCloseListener.onClick(ImgTxtDialog.this, true);
    }
}
