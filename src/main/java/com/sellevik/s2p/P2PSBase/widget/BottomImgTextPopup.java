/*
 * Shows a bottom sheet listing items, each item a map, with an optional title row and an optional
 * cancel row. The setters only store values in fields and return this for chaining. onCreate then
 * finds the views and configVal reads those fields once, so every setter must be called before the
 * popup is created. A tap on an item goes through the adapter's listener to the caller's item
 * listener and then dismisses the sheet.
 */
package com.sellevik.s2p.P2PSBase.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sellevik.s2p.P2PSBase.callback.OnItemClickListener;
import com.sellevik.s2p.P2PSBase.callback.OnPopupListener;
import com.sellevik.s2p.P2PSBase.utils.ScreenUtils;
import com.sellevik.s2p.P2PSBase.utils.StringUtil;
import com.sellevik.s2p.P2PSBase.widget.adapter.BottomImgTextPopupAdapter;
import com.sellevik.s2p.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.Map;

public class BottomImgTextPopup extends BottomPopupView {
    private Context mContext;
    private BottomImgTextPopupAdapter mAdapter;
    private P2PSRecyclerView mPrcl_widget_imgtext_pop;
    private TextView mTv_pop_title;
    private LinearLayout mLl_pop_title, mLl_list, mLl_pop_cancel;
    private TextView mTv_pop_cancel;
    private OnPopupListener mOnPopupListener;
    private OnItemClickListener mOnPopupItemClickListener;
    private String title;
    private ArrayList<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * List style handed to the adapter; only value 1 also sets a four-column grid and 15dp margins
     * here, and for any other value this class sets no layout manager or margins.
     */
    private int listType = 1;//默认列表类型 1图文样式--每行四个
    private boolean isShowCancelBtn = false;//默认不显示取消按钮

    public BottomImgTextPopup(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Passes a new instance to XPopup.Builder.asCustom and casts the result back to this type, so
     * callers can chain the setters on it and then show it.
     */
    public static BottomImgTextPopup getInstance(Context context) {
        return (BottomImgTextPopup) new XPopup.Builder(context).asCustom(new BottomImgTextPopup(context));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Views must be found before configVal, which uses them all and reads the setter fields at
        // this moment.
        findView();
        initEvent();
        configVal();
    }

    private void findView() {
        mPrcl_widget_imgtext_pop = findViewById(R.id.prcl_widget_imgtext_pop);
        mTv_pop_title = findViewById(R.id.tv_pop_title);
        mLl_pop_title = findViewById(R.id.ll_pop_title);
        mLl_pop_cancel = findViewById(R.id.ll_pop_cancel);
        mTv_pop_cancel = findViewById(R.id.tv_pop_cancel);
        mLl_list = findViewById(R.id.ll_pop_list);
    }

    private void configVal() {
        // A fresh adapter is built on each create, and it takes its list type and data from the
        // fields as they are now.
        mAdapter = new BottomImgTextPopupAdapter(mContext);
        //设置类型
        if (listType == 1) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Turns 15dp into pixels for the current screen; the same value is used as the margin
            // on all four sides of the list container.
            int padding = ScreenUtils.dip2px(mContext, 15);
            layoutParams.setMargins(padding, padding, padding, padding);
            mLl_list.setLayoutParams(layoutParams);
            mPrcl_widget_imgtext_pop.setLayoutManager(new GridLayoutManager(mContext, 4));
        }
        mPrcl_widget_imgtext_pop.setAdapter(mAdapter);
        mAdapter.setListType(listType);
        // The adapter gets the list held at create time; calling bindData on the popup later only
        // replaces the field and does not reach this adapter.
        mAdapter.bindData(dataList);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                // The sheet closes only when an item listener is set; with none, a tap on an item
                // does nothing and the sheet stays open.
                if (mOnPopupItemClickListener != null) {
                    mOnPopupItemClickListener.onItemClick(view, position, object);
                    dismiss();
                }
            }
        });
        mTv_pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        //控制标题行
        if (StringUtil.isNotEmpty(title)) {
            mLl_pop_title.setVisibility(View.VISIBLE);
            mTv_pop_title.setText(title);
        } else {
            mLl_pop_title.setVisibility(View.GONE);//设置无效则默认不显示
        }
        //控制取消按钮
        if (isShowCancelBtn) {
            mLl_pop_cancel.setVisibility(View.VISIBLE);
        } else {
            mLl_pop_cancel.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
    }

    //绑定数据
    public BottomImgTextPopup bindData(ArrayList<Map<String, Object>> dataList) {
        // Keeps the caller's list object itself, so changes the caller makes to it before create
        // still show up.
        this.dataList = dataList;
        return this;
    }

    public BottomImgTextPopup setOnPopupDismissListener(OnPopupListener onPopupDismissListener) {
        this.mOnPopupListener = onPopupDismissListener;
        return this;
    }

    public BottomImgTextPopup setListType(int listType) {
        this.listType = listType;
        return this;
    }

    public BottomImgTextPopup isShowCancelBtn(boolean isShowCancelBtn) {
        this.isShowCancelBtn = isShowCancelBtn;
        return this;
    }

    public BottomImgTextPopup setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomImgTextPopup setOnPopupItemClickListener(OnItemClickListener onPopupItemClickListener) {
        this.mOnPopupItemClickListener = onPopupItemClickListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.widget_bottom_img_text_pop;
    }
}
