/*
 * Shows a single-choice dialog over a list of SelectorModel entries, either as a one-column list
 * or as a two-column radio grid. The setters only store values and return the dialog so calls can
 * be chained. onCreate inflates the layout, findView looks up the views, and configView then
 * builds the adapter for the chosen style and routes clicks to the OnDialogItemListener. In radio
 * style the current choice lives in select_bundle: it is seeded from models already marked
 * selected and replaced on each click. When the OK and cancel buttons are shown, item clicks only
 * update that choice, and the buttons report it with true or false.
 */
package com.sellevik.s2p.P2PSBase.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sellevik.s2p.P2PSBase.callback.OnDialogItemListener;
import com.sellevik.s2p.P2PSBase.callback.OnItemClickListener;
import com.sellevik.s2p.P2PSBase.model.SelectorModel;
import com.sellevik.s2p.P2PSBase.utils.StringUtil;
import com.sellevik.s2p.P2PSBase.widget.adapter.SingleDialogAdapter;
import com.sellevik.s2p.P2PSBase.widget.adapter.SingleDialogRadioAdapter;
import com.sellevik.s2p.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 单选的popup工具类
 */
public class SingleDialog extends AppCompatDialog {
    private TextView mDialogTitle;
    private P2PSRecyclerView mRclDialogList;
    private View mBottomView;
    private OnDialogItemListener mOnDialogItemListener;
    private String mTitle;
    private View mView_no_title;
    private LinearLayout mLl_widget_bottom_view;
    private TextView mTv_widget_dialog_txt_cancel;
    private TextView mTv_widget_dialog_txt_ok;
    /**
     * mStyle and is_show_ok_cancelBtn are read only in configView, which runs from onCreate. Set
     * them before the dialog is first shown, because later changes do not alter the views already
     * built.
     */
    private style mStyle = style.LIST;
    private boolean is_show_ok_cancelBtn = false;
    private ArrayList<SelectorModel> mSelectorModels;
    /**
     * Holds the radio-style choice as a map with the keys title, id, id2 and index. It starts
     * empty, so pressing OK before any click, with no model marked selected, delivers an empty
     * map.
     */
    private Map<String, Object> select_bundle = new LinkedHashMap<>();
    private Context mContext;

    /**
     * LIST binds SingleDialogAdapter in a single column; RADIO_BUTTON binds
     * SingleDialogRadioAdapter in a two-column grid.
     */
    public enum style {
        LIST,
        RADIO_BUTTON
    }

    public SingleDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public SingleDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    /**
     * Drops every model whose title StringUtil.isEmpty reports as empty. mSelectorModels is the
     * same list object as models, so the removal also changes the caller's list, and models must
     * not be null. Example: titles ["A", "", "", "B"]: at i=1 the first blank is removed and i
     * steps back, the second blank is then removed at index 1, and the result is ["A", "B"].
     */
    public SingleDialog(Context context, int themeResId, ArrayList<SelectorModel> models, OnDialogItemListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.mOnDialogItemListener = listener;
        this.mSelectorModels = models;
        for (int i = 0; i < models.size(); i++) {
            if (StringUtil.isEmpty(models.get(i).getTitle())) {
                mSelectorModels.remove(models.get(i));
                // the list shrank, so check this index again
                i--;
            }
        }
    }

    protected SingleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;

    }

    /**
     * Order matters: the content view must exist before findView can look up ids, and configView
     * reads the fields that findView fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_dialog_list);
        findView();
        configView();
    }

    /**
     * One flag controls both the back-key cancel and the cancel on a touch outside the dialog.
     */
    public SingleDialog setDialogCancelable(boolean cancelable) {
        this.setCancelable(cancelable);
        this.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public SingleDialog setStyle(style style) {
        mStyle = style;
        return this;
    }

    public SingleDialog setShowOk_CancelBtn(boolean is_show_ok_cancelBtn) {
        this.is_show_ok_cancelBtn = is_show_ok_cancelBtn;
        return this;
    }

    private void findView() {
        mDialogTitle = findViewById(R.id.tv_widget_dialog_title);
        mRclDialogList = findViewById(R.id.rcl_widget_dialog_list);
        mBottomView = findViewById(R.id.v_widget_bottom_view);
        mView_no_title = findViewById(R.id.view_no_title);
        mLl_widget_bottom_view = findViewById(R.id.ll_widget_bottom_view);
        mTv_widget_dialog_txt_cancel = findViewById(R.id.tv_widget_dialog_txt_cancel);
        mTv_widget_dialog_txt_ok = findViewById(R.id.tv_widget_dialog_txt_ok);

        // The shared layout holds this view, but the dialog never shows it.
        View tv_widget_dialog_content2 = findViewById(R.id.tv_widget_dialog_img_txt_content2);
        tv_widget_dialog_content2.setVisibility(View.GONE);
    }


    /**
     * Reads mStyle, is_show_ok_cancelBtn and mTitle once, so later calls to the setters do not
     * change the views it has built.
     */
    private void configView() {
        if (mStyle == style.LIST) {
            SingleDialogAdapter adapter = new SingleDialogAdapter(mContext);
            mRclDialogList.setLayoutManager(new LinearLayoutManager(mContext));
            mRclDialogList.setAdapter(adapter);
            adapter.bindData(mSelectorModels);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position, Object data) {
                    if (null != mOnDialogItemListener) {
                        // In list style every click reports true with the adapter's bundle
                        // straight away, whether or not the OK and cancel buttons are shown.
                        // Nothing here dismisses the dialog; the listener receives the dialog and
                        // can do that itself.
                        mOnDialogItemListener.onClick(SingleDialog.this, true, data);
                    }
                }
            });
        }
        if (mStyle == style.RADIO_BUTTON) {
            SingleDialogRadioAdapter adapter = new SingleDialogRadioAdapter(mContext);
            mRclDialogList.setLayoutManager(new GridLayoutManager(mContext, 2));
            mRclDialogList.setAdapter(adapter);
            adapter.bindData(mSelectorModels);

            // If several models are marked selected, the last one wins, because each put
            // overwrites the same keys. Example: models 0 and 2 are selected, so index ends as 2.
            for (int i = 0; i < mSelectorModels.size(); i++) {
                if (mSelectorModels.get(i).isSelect()) {
                    select_bundle.put("title", mSelectorModels.get(i).getTitle());
                    select_bundle.put("id", mSelectorModels.get(i).getId());
                    select_bundle.put("id2", mSelectorModels.get(i).getSecondId());
                    select_bundle.put("index", i);
                }
            }
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position, Object data) {
                    if (null != mOnDialogItemListener) {
                        // The stored choice is replaced only when a listener is set. Without the
                        // buttons the click is reported at once; with them it waits for OK.
                        select_bundle = (Map) data;
                        if (!is_show_ok_cancelBtn) {
                            mOnDialogItemListener.onClick(SingleDialog.this, true, data);
                        }
                    }
                }
            });
        }
        // The button bar takes the place of the plain bottom spacer, and only one of the two is
        // visible at a time.
        if (is_show_ok_cancelBtn) {
            mBottomView.setVisibility(View.GONE);
            mLl_widget_bottom_view.setVisibility(View.VISIBLE);
            mTv_widget_dialog_txt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK reports true and cancel reports false, both carrying the last stored
                    // choice. Neither button dismisses the dialog.
                    mOnDialogItemListener.onClick(SingleDialog.this, true, select_bundle);
                }
            });

            mTv_widget_dialog_txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnDialogItemListener.onClick(SingleDialog.this, false, select_bundle);
                }
            });
        } else {
            mBottomView.setVisibility(View.VISIBLE);
            mLl_widget_bottom_view.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats both null and "" as no title, and in that case a spacer view
        // takes the title's place.
        if (!TextUtils.isEmpty(mTitle)) {
            mDialogTitle.setText(mTitle);
            mDialogTitle.setVisibility(View.VISIBLE);
            mView_no_title.setVisibility(View.GONE);
        } else {
            mDialogTitle.setVisibility(View.GONE);
            mView_no_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is a String overload, separate from the CharSequence setTitle on Dialog. It only stores
     * the text for configView, so it must be called before the dialog is first shown.
     */
    public SingleDialog setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }
}
