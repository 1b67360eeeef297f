/*
 * Wraps a map view so that drags inside it move the map instead of scrolling an enclosing
 * scrollable parent, by blocking ancestor interception for the length of each gesture.
 */
package com.sellevik.s2p.P2PSBase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MapContainer extends RelativeLayout {

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 重写onInterceptTouchEvent以便我们决断此次触屏是拦截在scrollView上还是传给mapView
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ev.getAction == MotionEvent.ACTION_UP 表示 当手指离开屏幕 那一刻
        // 这样scrollView会继续接收后续的 行为 不会被拦截
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            requestDisallowInterceptTouchEvent(false);
        } else {
            // 其他动作（如ACTION_DOWN、ACTION_MOVE）禁止父布局拦截
            requestDisallowInterceptTouchEvent(true);
        }

        return false; // 在此方法return false事件会向下传递，mapView可以接收到事件；如果return true，则由自己（地图容器）处理
    }

    // 在onTouchEvent中永远return true以便自己来处理这些事件，避免传给mapView被拖放过去
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events reach here only when no child consumed them; returning true stops them from
        // bubbling up to the parent.
        return true;
    }
}
