/*
 * Shows a list of address maps in a RecyclerView, remembers the entry the user last tapped and
 * hands it to an OnDialogItemListener2 together with which button was pressed. onCreate inflates
 * widget_dialog_list, then findView looks up the views and wires both buttons to this dialog.
 * configView then binds the list and the stored texts and image. The selection lives only in the
 * client field, so a button press before any tap passes null, and later taps simply replace the
 * earlier choice.
 */
package com.sellevik.s2p.P2PSBase.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sellevik.s2p.P2PSBase.callback.OnDialogItemListener2;
import com.sellevik.s2p.P2PSBase.callback.OnItemClickListener;
import com.sellevik.s2p.P2PSBase.utils.ScreenUtils;
import com.sellevik.s2p.P2PSBase.widget.adapter.MulAddressDialogAdapter;
import com.sellevik.s2p.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * List dialog for picking one entry from client_address_list. The list, title, second content line,
 * button texts and image are bound in onCreate, so set them before the first show.
 */
public class MulAddressDialog extends AppCompatDialog implements View.OnClickListener {
    private Context mContext;
    private P2PSRecyclerView mRclDialogList;
    /**
     * Starts empty; the three-argument constructor replaces it with the caller's own list object,
     * and the adapter binds that same list in configView.
     */
    private ArrayList<Map<String, Object>> client_address_list = new ArrayList<>();
    //回传数据
    private Object client = null;
    private TextView mTvCancel;
    private TextView mTvSubmit;
    private View mBottomView;
    private OnDialogItemListener2 mOnDialogItemListener;
    private String mCancelText;
    private String mOkText;
    private TextView mDialogTitle;
    private TextView mTvWidgetContent2;
    private String mTitle, mDialogcontent2;
    private ImageView mIvWidgetDialogImg;
    private int mDrawRes;
    private boolean isShowDialogImg = true;

    public MulAddressDialog(Context context) {
        // Unlike the other constructors this one passes no theme resource, so the dialog's theme
        // comes from the context.
        super(context);
        mContext = context;
    }

    public MulAddressDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;

    }

    public MulAddressDialog(Context context, int themeResId, ArrayList<Map<String, Object>> address) {
        super(context, themeResId);
        mContext = context;
        client_address_list = address;

    }

    protected MulAddressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_dialog_list);
        findView();
        configView();
    }

    /**
     * Unlike the text setters, this applies immediately to the dialog instead of being stored, so
     * it works before or after the dialog is shown.
     */
    public MulAddressDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);//这句代码可以指定是否可以返回键取消加载框，默认是可以
        setCanceledOnTouchOutside(cancelable);//设置false.点击布局外不关闭加载框，true则可以关闭加载框
        return this;
    }

    private void findView() {
        mDialogTitle = findViewById(R.id.tv_widget_dialog_title);
        mRclDialogList = findViewById(R.id.rcl_widget_dialog_list);
        mBottomView = findViewById(R.id.ll_widget_bottom_view);
        mTvWidgetContent2 = findViewById(R.id.tv_widget_dialog_img_txt_content2);
        mTvCancel = findViewById(R.id.tv_widget_dialog_txt_cancel);
        mTvSubmit = findViewById(R.id.tv_widget_dialog_txt_ok);
        mIvWidgetDialogImg = findViewById(R.id.iv_widget_dialog_img);
        // The image container is forced visible on every create; whether the image inside it shows
        // is decided later in configView by isShowDialogImg.
        LinearLayout view = findViewById(R.id.ll_dialog_img);
        view.setVisibility(View.VISIBLE);
        mTvCancel.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    private void configView() {
        mBottomView.setVisibility(View.VISIBLE);
        // A new adapter is built on each create, so the list shown is whatever client_address_list
        // holds at that moment.
        MulAddressDialogAdapter mulAddressDialogAdapter = new MulAddressDialogAdapter(mContext);

        mRclDialogList.setLayoutManager(new LinearLayoutManager(mContext));
        mulAddressDialogAdapter.bindData(client_address_list);
        mRclDialogList.setAdapter(mulAddressDialogAdapter);

        // Only the callback's third argument is kept as the selection; pos is ignored.
        mulAddressDialogAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, Object o) {
                client = o;
            }
        });

        // Title and button texts overwrite the layout's own text only when non-empty, so unset
        // values keep the layout defaults rather than hiding the views.
        if (!TextUtils.isEmpty(mTitle)) {
            mDialogTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mOkText)) {
            mTvSubmit.setText(mOkText);
        }
        if (!TextUtils.isEmpty(mCancelText)) {
            mTvCancel.setText(mCancelText);
        }
        // The second line is the only text that is hidden when empty.
        if (!TextUtils.isEmpty(mDialogcontent2)) {
            mTvWidgetContent2.setText(mDialogcontent2);
            mTvWidgetContent2.setVisibility(View.VISIBLE);
        } else {
            mTvWidgetContent2.setVisibility(View.GONE);
        }
        if (isShowDialogImg) {
            mIvWidgetDialogImg.setVisibility(View.VISIBLE);
        } else {
            mIvWidgetDialogImg.setVisibility(View.GONE);
        }
        // An id of 0 means no image was set. Otherwise Glide decodes the resource as a bitmap with
        // the color_333333 placeholder and an 8 dp corner radius converted to pixels, using the
        // corner choice set through setNeedCorner.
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
                    .into(mIvWidgetDialogImg);
        }
    }

    public MulAddressDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public MulAddressDialog setDialogContent2(String text) {
        mDialogcontent2 = text;
        return this;
    }

    public MulAddressDialog setDialogImg(@DrawableRes int dialogImg) {
        mDrawRes = dialogImg;
        return this;
    }

    public MulAddressDialog setOkText(String okText) {
        this.mOkText = okText;
        return this;
    }

    public MulAddressDialog setCancelText(String cancelText) {
        this.mCancelText = cancelText;
        return this;
    }

    public MulAddressDialog setDialogClickListener(OnDialogItemListener2 listener) {
        mOnDialogItemListener = listener;
        return this;
    }

    public MulAddressDialog hideDialogImg() {
        isShowDialogImg = false;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Without a listener the tap is logged and ignored. The dialog is not dismissed here in
        // either case, so the listener must close it.
        if (mOnDialogItemListener == null) {
            Log.e("p2ps", "===============please set OnCloseListener===================");
            return;
        }
        if (view == mTvCancel)
            mOnDialogItemListener.onClick(MulAddressDialog.this, false, client);
        else if (view == mTvSubmit)
            mOnDialogItemListener.onClick(MulAddressDialog.this, true, client);
    }
}
