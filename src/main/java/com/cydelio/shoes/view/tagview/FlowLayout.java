/*
 * Lays out children in rows, left to right, wrapping to a new row when the next child would cross
 * the right padding. Child and row gaps are 8 dp. onMeasure measures the children and then runs
 * flow() without placing them to get its own size. onLayout runs the same flow() over the final
 * width and places each child, so both passes wrap at the same points when the widths match.
 * Children must carry this class's LayoutParams, because flow() reads their margins.
 */
package com.cydelio.shoes.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places its children left to right and starts a new row when the next one does not fit, with
 * an 8dp gap between children and rows.
 */
public class FlowLayout extends ViewGroup {
    /**
     * The gap in pixels, fixed at construction; at density 2 it is 16 px.
     */
    private final int spacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children are measured against the parent's spec, and their margins and this
                // view's padding are taken off, so a child is never wider than the row.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        // Under UNSPECIFIED width the limit is effectively infinite, so every child stays on one
        // row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int[] size = flow(maxWidth, false);
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the measured child sizes from onMeasure; the returned size is not needed here.
        flow(r - l, true);
    }

    /**
     * Walks the measured children row by row within maxWidth (padding included), laying them out
     * when layout is set. Returns the width and height used, padding included.
     */
    private int[] flow(int maxWidth, boolean layout) {
        // The rightmost x a child may reach, so the right padding is never crossed.
        int right = maxWidth - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A wrap happens only when the row already holds a child. A child wider than the row
            // therefore sits alone on its own row instead of leaving an empty row behind. Example:
            // width 200, no padding, 16 px gap, two children 100 wide. The first ends at x 116,
            // and 116 + 100 > 200, so the second starts a new row at y = first height + 16.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (layout) {
                int left = x + lp.leftMargin;
                int top = y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            // Uses x + w, not the advanced x, so the trailing gap after the last child is not
            // counted in the width.
            widest = Math.max(widest, x + w);
            rowHeight = Math.max(rowHeight, h);
            x += w + spacing;
        }
        // With no visible children this is just the padding on each axis.
        return new int[]{widest + getPaddingRight(), y + rowHeight + getPaddingBottom()};
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Together with the generateLayoutParams overrides, this makes addView convert foreign
        // params, so the cast in flow() holds.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
