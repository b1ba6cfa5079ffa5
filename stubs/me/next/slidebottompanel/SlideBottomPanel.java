// Stand-in for next SlideBottomPanel: its last child is a bottom panel that peeks out when hidden and opens when that strip is tapped.
package me.next.slidebottompanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** Hidden, only the panel's top 60dp show; displayPanel and hide move it up and back. */
public class SlideBottomPanel extends FrameLayout {
    private final int peek;
    private boolean showing;

    public SlideBottomPanel(Context context) {
        this(context, null);
    }

    public SlideBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        peek = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    private View panel() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public boolean isPanelShowing() {
        return showing;
    }

    public void displayPanel() {
        showing = true;
        place();
    }

    public void hide() {
        showing = false;
        place();
    }

    private void place() {
        View panel = panel();
        if (panel != null) {
            panel.setTranslationY(showing ? 0 : Math.max(0, panel.getHeight() - peek));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    /** While hidden, a touch on the peeking strip belongs to this view, and its tap opens the panel. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View panel = panel();
        return !showing && panel != null && ev.getY() >= panel.getTop() + panel.getTranslationY()
                || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (showing) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            displayPanel();
        }
        return true;
    }
}
