/*
 * Lists address maps with a radio-style marker: the chosen row holds "select" under the key
 * select, and the other rows hold "unselect". A tap on a row's ll_click area rewrites the flag on
 * every row and refreshes the list. When a selected row is bound, the adapter calls the listener,
 * so the listener hears about the selection each time that row is drawn, not at the moment of the
 * tap.
 */
package com.sellevik.s2p.P2PSBase.widget.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.sellevik.s2p.P2PSBase.callback.OnItemClickListener;
import com.sellevik.s2p.P2PSBase.core.BaseAdapter;
import com.sellevik.s2p.P2PSBase.utils.StringUtil;
import com.sellevik.s2p.R;

import java.util.ArrayList;
import java.util.Map;

public class MulAddressDialogAdapter extends BaseAdapter {
    private ArrayList<Map<String, Object>> client_address_list = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MulAddressDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    @Override
    public <T> T bindData(T t) {
        // The row maps are kept by reference, so the flags written on a tap change the caller's
        // maps. This method does not refresh the view, so the caller must do that.
        client_address_list = (ArrayList<Map<String, Object>>) t;
        return null;
    }

    @Override
    public int getChildrenCount(int section) {
        return client_address_list == null ? 0 : client_address_list.size();
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder baseViewHolder, int section, final int childPosition) {
        ImageView mIvVisitAddress;
        mIvVisitAddress = baseViewHolder.get(R.id.iv_visit_address);
        // String concatenation turns a missing address into the text "null".
        baseViewHolder.setText(R.id.tv_visit_address, "" + client_address_list.get(childPosition).get("address"));

        // A missing flag becomes "null", which does not equal "select", so a row without a flag
        // shows the default icon.
        if ("select".equals(StringUtil.checkVal("" + client_address_list.get(childPosition).get("select")))) {
            mIvVisitAddress.setBackgroundResource(R.drawable.icon_attendance_record_blue);
            if (mOnItemClickListener != null) {
                // This call runs during binding, with the icon view and the row map as arguments.
                mOnItemClickListener.onItemClick(mIvVisitAddress, childPosition, client_address_list.get(childPosition));
            }
        } else {
            mIvVisitAddress.setBackgroundResource(R.drawable.icon_single_election_default);
        }

        // 单选框被选中之后，选中该条数据，其余数据变为unselect
        baseViewHolder.get(R.id.ll_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with three rows and a tap on index 1, the flags become unselect,
                // select, unselect. The refresh then rebinds the rows, and binding row 1 fires the
                // listener.
                for (int i = 0; i < client_address_list.size(); i++) {
                    if (i == childPosition) {
                        client_address_list.get(i).put("select", "select");
                    } else {
                        client_address_list.get(i).put("select", "unselect");
                    }
                }
                notifyDataChanged();
            }
        });
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_dialog_mul_address;
    }
}
