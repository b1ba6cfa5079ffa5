/*
 * Acts as the ItemTouchHelper callback over the very list the adapter shows. onMove reorders
 * images, onChildDraw tracks whether the dragged item has reached the delete bar, and
 * onSelectedChanged removes the item on release while it is over that bar. clearView resets the
 * drag state and reports to the DragListener. Each change to images is paired with a notify call.
 */
package com.cydelio.shoes.utils;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.cydelio.shoes.R;
import com.cydelio.shoes.adapter.PostArticleImgAdapter;

import java.util.List;

/**
 * Drags the pictures of a PostArticleImgAdapter grid: moves them among each other (never the
 * "add" tile) and removes one released over the delete bar at the bottom of the RecyclerView.
 */
public class MyCallBack extends ItemTouchHelper.Callback {

    private final PostArticleImgAdapter adapter;
    /**
     * Must be the list the adapter shows, since adapter positions index it directly.
     */
    private final List<String> images;
    private DragListener dragListener;
    private RecyclerView.ViewHolder dragged;
    /**
     * Changes only when the bar's edge is crossed, so deleteState fires on each change and not on
     * every frame.
     */
    private boolean overDelete;

    public MyCallBack(PostArticleImgAdapter adapter, List<String> images) {
        this.adapter = adapter;
        this.images = images;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    private boolean isAdd(RecyclerView.ViewHolder holder) {
        int pos = holder.getAdapterPosition();
        // getAdapterPosition gives -1 for a holder not bound to a row, and the range check turns
        // that into false.
        return pos >= 0 && pos < images.size() && PostArticleImgAdapter.PATH_ADD.equals(images.get(pos));
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (isAdd(viewHolder)) {
            return 0;
        }
        // Swipe flags are 0, so onSwiped never runs.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    /** Drags start from the screen's long-press handler (ItemTouchHelper.startDrag). */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // No picture can be dropped onto the add tile, so it keeps its place.
        return !isAdd(target);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < 0 || to < 0 || isAdd(target)) {
            return false;
        }
        // Removes, then inserts: moving [a, b, c] from 0 to 1 gives [b, c], then [b, a, c].
        images.add(to, images.remove(from));
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            dragged = viewHolder;
            overDelete = false;
            if (dragListener != null) {
                dragListener.dragState(true);
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && dragged != null && overDelete) {
            // Released over the delete bar: hidden at once, so it does not fly back before going.
            int pos = dragged.getAdapterPosition();
            // A holder no longer bound gives -1, and nothing is removed.
            if (pos >= 0) {
                dragged.itemView.setVisibility(View.INVISIBLE);
                images.remove(pos);
                adapter.notifyItemRemoved(pos);
                if (dragListener != null) {
                    dragListener.onRemoved();
                }
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Only frames under the finger count, so the settle animation after release leaves
        // overDelete as it was at release.
        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG || !isCurrentlyActive) {
            return;
        }
        // Bar top in px from the RecyclerView's top: a height of 1600 and a bar of 120 give 1480.
        float barTop = recyclerView.getHeight() - recyclerView.getResources().getDimension(R.dimen.publish_delete_bar_height);
        // Layout bottom plus drag offset: 1400 + 90 = 1490 reaches 1480, so the item counts as
        // over the bar.
        boolean over = viewHolder.itemView.getBottom() + dY >= barTop;
        if (over != overDelete) {
            overDelete = over;
            if (dragListener != null) {
                dragListener.deleteState(over);
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        dragged = null;
        overDelete = false;
        // The listener is told in this order: not over the bar, drag ended, view cleared.
        if (dragListener != null) {
            dragListener.deleteState(false);
            dragListener.dragState(false);
            dragListener.clearView();
        }
    }

    public interface DragListener {
        /** True while the dragged picture is over the delete bar. */
        void deleteState(boolean isDelete);

        void dragState(boolean isStart);

        void clearView();

        /**
         * Called after a picture has left the list and the adapter has been notified.
         */
        void onRemoved();
    }
}
