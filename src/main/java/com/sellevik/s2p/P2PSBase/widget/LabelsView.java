/*
 * A row of labels, one padded TextView per list item. setLabels clears the old views, then adds
 * each label with a right margin and takes its text from a LabelTextProvider. The provider also
 * receives the TextView, so it can style it.
 */
package com.sellevik.s2p.P2PSBase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevik.s2p.P2PSBase.utils.ScreenUtils;
import com.sellevik.s2p.R;

import java.util.List;

/**
 * 标签行: 每个数据项一个标签, 文字由 LabelTextProvider 给出
 */
public class LabelsView extends LinearLayout {

    public LabelsView(Context context) {
        super(context);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置标签, 替换已有标签; 每个标签的 tag 为其数据
     */
    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        // Views are cleared before the null check, so passing null empties the row.
        removeAllViews();
        if (labels == null) {
            return;
        }
        // 8dp in pixels serves as the horizontal padding, the gap between labels and, halved, the
        // vertical padding.
        int padding = ScreenUtils.dip2px(getContext(), 8);
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(getContext());
            label.setPadding(padding, padding / 2, padding, padding / 2);
            label.setBackgroundResource(R.drawable.widget_label_bg);
            label.setTag(labels.get(i));
            // The provider is called after padding, background and tag are set, so it can still
            // change them; it must be non-null whenever the list has items.
            label.setText(provider.getLabelText(label, i, labels.get(i)));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, padding, 0);
            addView(label, params);
        }
    }

    /**
     * 标签文字提供者
     */
    public interface LabelTextProvider<T> {
        /**
         * position is the item's index in the list passed to setLabels.
         */
        CharSequence getLabelText(TextView label, int position, T data);
    }
}
