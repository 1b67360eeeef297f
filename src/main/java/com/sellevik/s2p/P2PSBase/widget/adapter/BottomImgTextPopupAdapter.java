/*
 * Adapter for a popup list of map rows, drawn in one of two modes chosen by listType: image plus
 * text, or centred text. bindData replaces the row list and refreshes the view. Both
 * getChildLayout and onBindChildViewHolder read listType, so it must be set before rows are
 * created. A tap on a row passes the view, the position and that row's map to the registered
 * listener.
 */
package com.sellevik.s2p.P2PSBase.widget.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.sellevik.s2p.P2PSBase.callback.OnItemClickListener;
import com.sellevik.s2p.P2PSBase.core.BaseAdapter;
import com.sellevik.s2p.P2PSBase.core.BaseApplication;
import com.sellevik.s2p.P2PSBase.utils.IconUtils;
import com.sellevik.s2p.P2PSBase.utils.JsonUtils;
import com.sellevik.s2p.R;

import java.util.ArrayList;
import java.util.Map;

public class BottomImgTextPopupAdapter extends BaseAdapter {
    private ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Values other than 1 and 2 still inflate the image-text layout, but onBindChildViewHolder
     * binds nothing for them.
     */
    private int listType = 1;

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public <T> T bindData(T t) {
        // t must be an ArrayList of maps, because the cast is unchecked. The method always returns
        // null. A null list shows zero rows through getChildrenCount.
        dataList = (ArrayList<Map<String, Object>>) t;
        notifyDataChanged();
        return null;
    }

    public BottomImgTextPopupAdapter(Context context) {
        super(context);
    }

    @Override
    public int getChildrenCount(int section) {
        // The section argument is ignored, so every section reports the full list size.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getChildLayout(int viewType) {
        switch (listType) {
            case 1:
                return R.layout.item_widget_bottom_imgtext;
            case 2:
                return R.layout.widget_item_text_center;
            default:
                return R.layout.item_widget_bottom_imgtext;
        }
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder baseViewHolder, int section, final int childPosition) {
        // The row map and childPosition are final so that the click listeners below capture the
        // values as they stood at bind time.
        final Map data = dataList.get(childPosition);
        if (listType == 1) {
            LinearLayout mLlItem;
            ImageView mImTextListImg;
            TextView mTvImageTextListTxt;
            mLlItem = baseViewHolder.get(R.id.ll_widget_bottom_imgtext);
            mImTextListImg = baseViewHolder.get(R.id.qmiv_widget_img_text);
            mTvImageTextListTxt = baseViewHolder.get(R.id.ictv_widget_img_text);
            //判断菜单中连接图片为url还是一个资源文件id
            if (data.containsKey("image_url")) {
                IconUtils.setPic(mImTextListImg, JsonUtils.getMapStr(data, "image_url"));
            }

            if (data.containsKey("image_int")) {
                // The cast unboxes the value, so image_int must hold an Integer resource id.
                int image_int = (int) data.get("image_int");

                RequestOptions options = new RequestOptions();
                // Glide shows error_load_fail if the resource cannot be loaded.
                options.error(R.drawable.error_load_fail);
                Glide.with(BaseApplication.getGlobalContext()).load(image_int).apply(options).into(mImTextListImg);
            }

            mTvImageTextListTxt.setText(JsonUtils.getMapStr(data, "text"));

            mLlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //listView的三个参数依次为this view，点击的位置和item数据
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(v, childPosition, data);
                    }
                }
            });
        }

        if (listType == 2) {
            final TextView mName = baseViewHolder.get(R.id.tv_widget_list_center_text);
            mName.setText(JsonUtils.getMapStr(data, "name"));

            // 为item项绑定事件
            mName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //listView的三个参数依次为this view，点击的位置和item数据
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(v, childPosition, data);
                    }
                }
            });

        }

    }


    /**
     * 设置界面列表样式
     * 1.图文
     * 2.文字居中
     */
    public void setListType(int listType) {
        this.listType = listType;
    }
}
