package com.cydelio.shoes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal pager over page views as wide as itself. Pages go into its single child row (a
 * LinearLayout from XML, or one made here); a swipe of more than a sixth of the width moves one
 * page, and the listener hears the new 0-based page.
 */
public class SPPageView extends HorizontalScrollView {
    private PageListener pageListener;
    private int page;

    public SPPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void addPage(View view) {
        if (getChildCount() == 0) {
            addView(new LinearLayout(getContext()));
        }
        ((ViewGroup) getChildAt(0)).addView(view);
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        int width = getWidth();
        if ((action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) || width == 0
                || getChildCount() == 0) {
            return handled;
        }
        int dx = getScrollX() - page * width;
        int target = page;
        if (dx > width / 6) {
            target++;
        } else if (dx < -width / 6) {
            target--;
        }
        int last = ((ViewGroup) getChildAt(0)).getChildCount() - 1;
        target = Math.max(0, Math.min(target, last));
        // Replaces the fling that super started with a snap to the page.
        smoothScrollTo(target * width, 0);
        if (target != page) {
            page = target;
            if (pageListener != null) {
                pageListener.page(page);
            }
        }
        return true;
    }

    public interface PageListener {
        void page(int index);
    }
}
