/*
 * A ScrollView that takes over a touch gesture only when it moves mainly vertically, leaving
 * horizontal moves to its children.
 */
package com.cydelio.shoes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 处理水平和垂直滚动的冲突
 */
public class InterceptionEventScrollView extends ScrollView {
    private float mLastInterceptX, mLastInterceptY;

    public InterceptionEventScrollView(Context context) {
        super(context);
    }

    public InterceptionEventScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptionEventScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                intercepted = false;
                // The DOWN point stays the reference for the whole gesture; MOVE does not update
                // it.
                mLastInterceptX = ev.getX();
                mLastInterceptY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float deltaX = Math.abs(ev.getX() - mLastInterceptX);
                float deltaY = Math.abs(ev.getY() - mLastInterceptY);
                // Intercepts once vertical travel exceeds horizontal and is over 5 pixels: 2
                // across and 8 down is taken, 8 across and 6 down is not.
                if (deltaX < deltaY && deltaY > 5f) {
                    intercepted = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                intercepted = false;
                break;
            }
        }
        // ScrollView still sees every event to keep its own drag tracking, but its answer is
        // ignored.
        super.onInterceptTouchEvent(ev);
        return intercepted;
    }
}
