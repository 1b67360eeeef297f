/*
 * Binds SelectorModel entries as centred text rows with a radio icon; SingleDialog lays them out
 * in a two-column grid. The icon reflects isSelect. On a clickable row, a tap builds a bundle with
 * title, id, id2 and index, marks that model as the only selected one, notifies the listener and
 * then refreshes. A non-clickable row gets grey text and no click handler. Unlike the list
 * adapter, it has no divider, no arrow and no data map in the bundle.
 */
package com.sellevik.s2p.P2PSBase.widget.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.sellevik.s2p.P2PSBase.callback.OnItemClickListener;
import com.sellevik.s2p.P2PSBase.core.BaseAdapter;
import com.sellevik.s2p.P2PSBase.model.SelectorModel;
import com.sellevik.s2p.P2PSBase.utils.StringUtil;
import com.sellevik.s2p.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SingleDialogRadioAdapter extends BaseAdapter {
    private ArrayList<SelectorModel> mSelectorModels;
    private OnItemClickListener mOnItemClickListener;

    public SingleDialogRadioAdapter(Context context) {
        super(context);
    }


    @Override
    public <T> T bindData(T t) {
        // The list is kept by reference, so the flags set on a click also change the list
        // SingleDialog holds.
        mSelectorModels = (ArrayList<SelectorModel>) t;
        notifyDataChanged();
        return t;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group position is ignored, and a null list gives zero rows.
        return mSelectorModels == null ? 0 : mSelectorModels.size();
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder baseViewHolder, int section, final int childPosition) {
        LinearLayout mLlWidgetTextVerItem;
        mLlWidgetTextVerItem = baseViewHolder.get(R.id.ll_widget_text_ver_item);
        baseViewHolder.setText(R.id.tv_widget_list_ver_center_text, StringUtil.checkVal(mSelectorModels.get(childPosition).getTitle()));
        ImageView ivRadioPic = baseViewHolder.get(R.id.iv_radio_pic);
        // The pressed or default radio image comes only from the model's select flag.
        if (mSelectorModels.get(childPosition).isSelect()) {
            ivRadioPic.setBackgroundResource(R.drawable.btn_single_election_pressed);
        } else {
            ivRadioPic.setBackgroundResource(R.drawable.btn_single_election_default);
        }

        if (mSelectorModels.get(childPosition).isClick()) {
            mLlWidgetTextVerItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        Map<String, Object> bundle = new LinkedHashMap<>();
                        bundle.put("title", mSelectorModels.get(childPosition).getTitle());
                        bundle.put("id", mSelectorModels.get(childPosition).getId());
                        bundle.put("id2", mSelectorModels.get(childPosition).getSecondId());
                        bundle.put("index", childPosition);
                        // Example: with three models and a tap on index 1, the flags become false,
                        // true, false. This happens only when a listener is set.
                        for (int i = 0; i < mSelectorModels.size(); i++) {
                            if (i == childPosition) {
                                mSelectorModels.get(i).setSelect(true);
                            } else {
                                mSelectorModels.get(i).setSelect(false);
                            }
                        }
                        //listView的三个参数依次为this view，点击的位置和item数据
                        mOnItemClickListener.onItemClick(v, childPosition, bundle);
                        // This refresh runs after the listener, so the new radio state is drawn
                        // only once the callback returns.
                        notifyDataChanged();
                    }
                }
            });
        } else {
            mLlWidgetTextVerItem.setOnClickListener(null);
            // Grey text is set only for non-clickable rows; clickable rows keep the text colour
            // their view already has.
            baseViewHolder.setTextColor(R.id.tv_widget_list_ver_center_text, mContext.getResources().getColor(R.color.base_text_grey_color));
        }
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.widget_item_text_center_radio;
    }
}
