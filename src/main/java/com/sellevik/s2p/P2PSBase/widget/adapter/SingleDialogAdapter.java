/*
 * Binds SelectorModel entries as vertical rows. Each row shows the title, a tick and highlight
 * when selected, and an arrow when the model's data map holds a non-empty list under the key list.
 * On a clickable row, a tap builds a bundle, marks that model as the only selected one, notifies
 * the listener and then refreshes. A non-clickable row gets grey text and no click handler.
 */
package com.sellevik.s2p.P2PSBase.widget.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.sellevik.s2p.P2PSBase.callback.OnItemClickListener;
import com.sellevik.s2p.P2PSBase.core.BaseAdapter;
import com.sellevik.s2p.P2PSBase.model.SelectorModel;
import com.sellevik.s2p.P2PSBase.utils.JsonUtils;
import com.sellevik.s2p.P2PSBase.utils.StringUtil;
import com.sellevik.s2p.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SingleDialogAdapter extends BaseAdapter {
    private ArrayList<SelectorModel> mSelectorModels;
    private OnItemClickListener mOnItemClickListener;

    public SingleDialogAdapter(Context context) {
        super(context);
    }


    @Override
    public <T> T bindData(T t) {

        // The list is kept by reference. SingleDialog passes its own mSelectorModels here, so the
        // select flags set on a click land on the same model objects.
        mSelectorModels = (ArrayList<SelectorModel>) t;
        notifyDataChanged();
        return t;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getChildrenCount(int section) {
        // The section argument is ignored, and a null list gives zero rows.
        return mSelectorModels == null ? 0 : mSelectorModels.size();
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder baseViewHolder, int section, final int childPosition) {
        LinearLayout mLlWidgetTextVerItem;
        mLlWidgetTextVerItem = baseViewHolder.get(R.id.ll_widget_text_ver_item);
        View mVWidgetClick = baseViewHolder.get(R.id.v_widget_click);
        baseViewHolder.setText(R.id.tv_widget_list_img_text, StringUtil.checkVal(mSelectorModels.get(childPosition).getTitle()));

        if (mSelectorModels.get(childPosition).isSelect()) {
            baseViewHolder.setVisible(R.id.ictv_widget_item_dialog_select, View.VISIBLE);
            baseViewHolder.setTextColor(R.id.tv_widget_list_img_text, mContext.getResources().getColor(R.color.base_text_blue_color));
            mLlWidgetTextVerItem.setBackgroundColor(mContext.getResources().getColor(R.color.base_bg_blue));
        } else {
            baseViewHolder.setVisible(R.id.ictv_widget_item_dialog_select, View.GONE);
            mLlWidgetTextVerItem.setBackgroundResource(R.drawable.widget_ripple_bg);
            baseViewHolder.setTextColor(R.id.tv_widget_list_img_text, mContext.getResources().getColor(R.color.base_text_dark_grey_color));
        }

        // The divider is hidden only above the first row.
        baseViewHolder.setVisible(R.id.v_widget_line, childPosition == 0 ? View.GONE : View.VISIBLE);

        // A null data map is replaced by an empty map so that the containsKey checks below can
        // run.
        final Map<String, Object> dataMap = mSelectorModels.get(childPosition).getDataMap() == null ? new LinkedTreeMap<String, Object>() : mSelectorModels.get(childPosition).getDataMap();
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        if (dataMap.containsKey("list")) {
            list = JsonUtils.getArray(dataMap, "list");
        }
        // The arrow appears only when the list has at least one entry.
        baseViewHolder.setVisible(R.id.ictv_widget_item_dialog_next, list.size() <= 0 ? View.GONE : View.VISIBLE);
        final ArrayList<Map<String, Object>> finalList = list;

        if (mSelectorModels.get(childPosition).isClick()) {
            mVWidgetClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        // The bundle always has title, id, id2 and index, and then either list or
                        // dataMap. Example: a tap on row 2 whose data map contains list gives a
                        // bundle with list and without dataMap.
                        Map<String, Object> bundle = new LinkedHashMap<>();
                        bundle.put("title", mSelectorModels.get(childPosition).getTitle());
                        bundle.put("id", mSelectorModels.get(childPosition).getId());
                        bundle.put("id2", mSelectorModels.get(childPosition).getSecondId());
                        bundle.put("index", childPosition);
                        if (dataMap.containsKey("list")) {
                            bundle.put("list", finalList);
                        } else {
                            bundle.put("dataMap", dataMap);
                        }

                        // The select flags change only when a listener is set. A tap on a row with
                        // no listener changes nothing.
                        for (int i = 0; i < mSelectorModels.size(); i++) {
                            if (i == childPosition) {
                                mSelectorModels.get(i).setSelect(true);
                            } else {
                                mSelectorModels.get(i).setSelect(false);
                            }
                        }

                        //listView的三个参数依次为this view，点击的位置和item数据
                        mOnItemClickListener.onItemClick(v, childPosition, bundle);
                        // This refresh runs after the listener, so during the callback the flags
                        // are already updated but the views still show the old selection.
                        notifyDataChanged();
                    }
                }
            });
        } else {
            mVWidgetClick.setOnClickListener(null);
            // This runs after the colour chosen above, so grey wins on non-clickable rows, even
            // selected ones.
            baseViewHolder.setTextColor(R.id.tv_widget_list_img_text, mContext.getResources().getColor(R.color.base_text_grey_color));
        }
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.widget_item_text_img_ver_center;
    }
}
