/*
 * A pull-to-refresh frame that turns the pull flag off when a gesture moves mostly sideways, so
 * horizontal scrolling inside it is not taken as a pull. onInterceptTouchEvent records the DOWN
 * point, checks each MOVE against it, and sets the flag back on at UP or CANCEL. Every event still
 * goes to the parent class, and the touch methods log each action.
 */
package com.cydelio.shoes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.chanven.lib.cptr.PtrClassicFrameLayout;

public class NestedPtrFrameLayout extends PtrClassicFrameLayout {
    /**
     * Horizontal distance in pixels beyond which a mostly sideways move disables pulling for the
     * rest of the gesture.
     */
    private static final int HOR_DIST = 3;

    private float startX;
    private float startY;

    public NestedPtrFrameLayout(Context context) {
        super(context);
    }

    public NestedPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("nested ptr touch", "ACTION:" + event.getAction());
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The start point is reset only on DOWN, so every MOVE of a gesture is measured from it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d("nested ptr", "ACTION_DOWN:" + event.getX()); //记录按下时候的位置：x 和 y
            startX = event.getX();
            startY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Log.d("nested ptr", "ACTION_MOVE:" + event.getX());
            // Travel from the DOWN point; sideways drift during a longer vertical pull is ignored.
            float offsetX = event.getX() - startX;
            // 当横向滑动的距离比较大的时候，不允许下拉刷新
            if (Math.abs(offsetX) > HOR_DIST && Math.abs(offsetX) > Math.abs(event.getY() - startY)) {
                setPullToRefresh(false);
            }
        }
        // Turning the flag back on at gesture end means one sideways move blocks pulling only
        // until the finger lifts or the gesture is cancelled.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            Log.d("nested ptr", "ACTION_UP:" + event.getX());
            setPullToRefresh(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
