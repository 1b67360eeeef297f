/*
 * A RecyclerView with no added behaviour. Its three constructors forward to RecyclerView's, so it
 * can be created in code or inflated from XML with or without a default style attribute.
 */
package com.sellevik.s2p.P2PSBase.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 项目统一使用的 RecyclerView, 可直接写在布局中
 */
public class P2PSRecyclerView extends RecyclerView {

    public P2PSRecyclerView(Context context) {
        super(context);
    }

    public P2PSRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public P2PSRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
