/*
 * Fixes a GroupedRecyclerViewAdapter to a single group with no header and no footer, so a subclass
 * only supplies its child rows, its own data binding and its item-click listener. Because
 * hasHeader and hasFooter answer false for the one group, the header and footer layout and bind
 * overrides exist only to satisfy the base class.
 */
package com.sellevik.s2p.P2PSBase.core;

import android.content.Context;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.sellevik.s2p.P2PSBase.callback.OnItemClickListener;

/**
 * 单分组列表适配器基类: 一个分组, 无头无尾, 子类只需给出子项数量、布局与绑定
 */
public abstract class BaseAdapter extends GroupedRecyclerViewAdapter {

    /**
     * mContext 由父类保存
     */
    public BaseAdapter(Context context) {
        super(context);
    }

    /**
     * 绑定数据
     */
    public abstract <T> T bindData(T t);

    /**
     * 设置列表项点击回调
     */
    public abstract void setOnItemClickListener(OnItemClickListener listener);

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        // 0 means no layout; it pairs with hasHeader returning false for the only group.
        return 0;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }
}
