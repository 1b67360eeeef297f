/*
 * Shows a bottom sheet with a title, one text field, left and right buttons and an optional row of
 * labels. Setters store values that onCreate applies once: initEvent wires the buttons, the
 * optional draft saving and the labels, and then configVal fills in content, hint, length limit
 * and button texts. Each button dismisses the sheet before it reports through OnPopupListener. The
 * left button reports false with null, and the right button reports true with the typed text. With
 * saving switched on, each edit is written to SharedPreferences under preName and preKey and read
 * back on the next create, and confirming clears it.
 */
package com.sellevik.s2p.P2PSBase.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.internal.LinkedTreeMap;
import com.sellevik.s2p.P2PSBase.callback.OnPopupListener;
import com.sellevik.s2p.P2PSBase.core.BaseApplication;
import com.sellevik.s2p.P2PSBase.utils.JsonUtils;
import com.sellevik.s2p.P2PSBase.utils.SharePreUtil;
import com.sellevik.s2p.P2PSBase.utils.StringUtil;
import com.sellevik.s2p.R;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.Map;

public class BottomInputPopup extends BottomPopupView {
    private TextView mPtvPopupLeft;
    private TextView mPtvPopupRight;
    private AppCompatEditText mEtPopupContent;
    private TextView mTv_popup_title;
    private LabelsView mLabel_view_bottom_input;
    private LinearLayout mLl_label_view;

    private int mHint = 0;
    private String mHintStr;
    private int mMaxEms = 0;
    private String mContent;
    private String mOkText;
    private String mCancelText;
    private String mTitle;
    private String preName, preKey;
    /**
     * Last value written by setInputReplaceContent; it starts empty, so the first replacement
     * happens only while the field is empty.
     */
    private String lastStr = "";
    private boolean sharePreOnOff = false;
    private OnPopupListener mOnPopupListener;
    /**
     * Default is an empty map, so the label row stays hidden unless setLabels passes a map that
     * has a "dataList" key.
     */
    private Map<String, Object> labels = new LinkedTreeMap<>();
    private OnGetLabelViewCallBack mOnGetLabelViewCallBack;

    public BottomInputPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findView();
        initEvent();
        configVal();
    }

    private void findView() {
        mPtvPopupLeft = findViewById(R.id.ptv_popup_left);
        mPtvPopupRight = findViewById(R.id.ptv_popup_right);
        mEtPopupContent = findViewById(R.id.et_popup_content);
        mTv_popup_title = findViewById(R.id.tv_popup_title);
        mLabel_view_bottom_input = findViewById(R.id.label_view_bottom_input);
        mLl_label_view = findViewById(R.id.ll_label_view);
    }

    private void initEvent() {
        mPtvPopupLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnPopupListener != null) {
                    // A cancel tap does not clear the saved draft, so the next popup with the same
                    // name and key shows the text again.
                    mOnPopupListener.onPopup(BottomInputPopup.this, false, null);
                }
            }
        });
        mPtvPopupRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnPopupListener != null) {
                    //判断是否本地存储
                    if (sharePreOnOff) {
                        // The stored draft is emptied only on a confirm tap with a listener set;
                        // this runs before the listener gets the text.
                        SharePreUtil.putString(preName, BaseApplication.getGlobalContext(), preKey, "");
                    }
                    // Appending "" turns the Editable into a String, so the listener gets the text
                    // as it was when the tap happened.
                    mOnPopupListener.onPopup(BottomInputPopup.this, true, mEtPopupContent.getText() + "");
                }
            }
        });
        //使用SharePreference
        if (sharePreOnOff) {
            // The watcher is added before the draft is restored, so restoring it also writes the
            // same value back. configVal runs later, so a non-empty setContent value replaces the
            // restored draft and is then saved as well.
            mEtPopupContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    SharePreUtil.putString(preName, BaseApplication.getGlobalContext(), preKey, s.toString());
                }
            });
            // Reads the draft saved under the same name and key; it is shown only when non-empty,
            // with the cursor placed at its end.
            String content = SharePreUtil.getString(preName, BaseApplication.getGlobalContext(), preKey);
            if (StringUtil.isNotEmpty(content)) {
                mEtPopupContent.setText(content);
                mEtPopupContent.setSelection(content.length());
            }
        }
        //如果需要展示标签行
        mLl_label_view.setVisibility(GONE);
        if (labels != null && labels.containsKey("dataList")) {
            // Each element is read as a map, and the text of each label is that map's "content"
            // value.
            ArrayList list = JsonUtils.getArray(labels, "dataList");
            mLabel_view_bottom_input.setLabels(list, new LabelsView.LabelTextProvider<Map<String, Object>>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, Map<String, Object> data) {
                    return JsonUtils.getMapStr(data, "content");
                }
            });
            mLl_label_view.setVisibility(VISIBLE);
        }
        //如果需要对标签控件做其他事件，可以通过事件回调，设置其他事件
        if (mLabel_view_bottom_input != null && mOnGetLabelViewCallBack != null) {
            mOnGetLabelViewCallBack.getLabelView(mLabel_view_bottom_input);
        }
    }

    private void configVal() {
        if (StringUtil.isNotEmpty(mContent)) {
            mEtPopupContent.setText(mContent);
            mEtPopupContent.setSelection(mContent.length());
        }
        if (StringUtil.isNotEmpty(mHintStr)) {
            mEtPopupContent.setHint(mHintStr);
        }
        // The resource hint is applied after the string hint, so when both are set the resource
        // hint is the one that shows.
        if (mHint != 0) {
            mEtPopupContent.setHint(mHint);
        }
        // One value drives both the field width in ems and, below, a cap on characters; for
        // example setMaxEms(20) allows at most 20 characters.
        if (mMaxEms != 0) {
            mEtPopupContent.setMaxEms(mMaxEms);
        }
        //设置最大字符数量
        if (mMaxEms != 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(mMaxEms)};
            // setFilters replaces any filters the field already had, and it runs after the initial
            // content was set, so that content is not cut to the cap.
            mEtPopupContent.setFilters(filters);
        }
        if (StringUtil.isNotEmpty(mOkText)) {
            mPtvPopupRight.setText(mOkText);
        }
        if (StringUtil.isNotEmpty(mCancelText)) {
            mPtvPopupLeft.setText(mCancelText);
        }
        if (StringUtil.isNotEmpty(mTitle)) {
            mTv_popup_title.setText(mTitle);
        }
    }

    public BottomInputPopup setOnPopupDismissListener(OnPopupListener onPopupDismissListener) {
        this.mOnPopupListener = onPopupDismissListener;
        return this;
    }

    public BottomInputPopup setHint(String str) {
        this.mHintStr = str;
        return this;
    }

    public BottomInputPopup setHint(int hint) {
        this.mHint = hint;
        return this;
    }

    public BottomInputPopup setMaxEms(int maxEms) {
        this.mMaxEms = maxEms;
        return this;
    }

    public BottomInputPopup setContent(String content) {
        this.mContent = content;
        return this;
    }

    /**
     * ok按钮文字
     */
    public BottomInputPopup setOkText(String okText) {
        this.mOkText = okText;
        return this;
    }

    /**
     * cancel按钮文字
     */
    public BottomInputPopup setCancelText(String cancelText) {
        this.mCancelText = cancelText;
        return this;
    }

    /**
     * 标题文字
     */
    public BottomInputPopup setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    /**
     * 给输入框设置内容
     */
    public void setInputContent(String content) {
        // Uses the view directly, so it works only after onCreate has found the field.
        mEtPopupContent.setText(content);
    }

    /**
     * 给输入框设置输入内容，仅当输入内容为空时
     */
    public void setInputEmptyContent(String content) {
        String currentStr = mEtPopupContent.getText() + "";
        // Fills the field only while it is still empty, so text the user has typed is kept.
        if (StringUtil.isEmpty(currentStr)) {
            mEtPopupContent.setText(content);
        }
    }

    /**
     * 给输入框内容进行校验来判断是否是本次结果
     */
    public void setInputReplaceContent(String content) {
        String destStr = StringUtil.checkVal(content);
        String currentStr = mEtPopupContent.getText() + "";
        // The field is replaced only while it still holds the last value written here. For
        // example, after "abc" is written the user types "abcd", and a later call with "xyz" is
        // then ignored. lastStr stores StringUtil.checkVal(content), while the field gets content
        // itself.
        if (lastStr.equals(currentStr)) {
            mEtPopupContent.setText(content);
            lastStr = destStr;
        }
    }

    /**
     * 设置sharepreference来使用弹出框
     */
    public BottomInputPopup setSharePre(String preName, String preKey) {
        // Name and key are used only after setSharePreOnOff(true); otherwise nothing is read or
        // written.
        this.preName = preName;
        this.preKey = preKey;
        return this;
    }

    public BottomInputPopup setSharePreOnOff(boolean sharePreOnOff) {
        this.sharePreOnOff = sharePreOnOff;
        return this;
    }

    /**
     * 设置标签内容
     * 如果标签内容包含dataList，那么就会展示标签行
     */
    public BottomInputPopup setLabels(Map<String, Object> labels) {
        this.labels = labels;
        return this;
    }

    /**
     * 获取标签控件的引用
     */
    public interface OnGetLabelViewCallBack {
        void getLabelView(LabelsView label_view_bottom_input);
    }

    public void setOnGetLabelViewCallBack(OnGetLabelViewCallBack onGetLabelViewCallBack) {
        this.mOnGetLabelViewCallBack = onGetLabelViewCallBack;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.widget_bottom_input_pop;
    }
}
