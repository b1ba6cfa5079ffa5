/*
 * Routes every touch event the RecyclerView passes to onInterceptTouchEvent into one gesture
 * detector, which turns a finished tap or a long press into a lookup of the row under the finger
 * and a call to the matching abstract method. Returning false from the intercept hook leaves
 * scrolling and the rows' own touch handling working, so the detector only watches. The listener
 * must be added to the same RecyclerView given to the constructor, because that view is used for
 * the hit test.
 */
package com.cydelio.shoes.utils;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView's rows into onItemClick and onItemLongClick.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetectorCompat gestureDetector;

    public OnRecyclerItemClickListener(final RecyclerView recyclerView) {
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on empty space between or after the rows finds no holder, so nothing is
                // reported.
                RecyclerView.ViewHolder vh = holderUnder(recyclerView, e);
                if (vh != null) {
                    onItemClick(vh);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder vh = holderUnder(recyclerView, e);
                if (vh != null) {
                    onItemLongClick(vh);
                }
            }
        });
    }

    private static RecyclerView.ViewHolder holderUnder(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return null;
        }
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
        // A row whose adapter position is NO_POSITION, such as one being removed, yields null so
        // no callback gets a stale holder.
        return vh.getAdapterPosition() == RecyclerView.NO_POSITION ? null : vh;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every intercepted event is fed in, not just downs, so the detector sees the full down-up
        // sequence and can time a long press.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);
}
