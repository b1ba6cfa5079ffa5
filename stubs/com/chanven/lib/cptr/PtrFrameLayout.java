// Stand-in for chanven CommonPullToRefresh's PtrFrameLayout: pull-to-refresh over one content view, with load-more at the list's end.
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

/**
 * The header sits above the content (the child from the layout). A pull down from the content's
 * top, released far enough, calls the handler's onRefreshBegin until refreshComplete.
 */
public class PtrFrameLayout extends LinearLayout {
    final PtrClassicDefaultHeader header;
    private final float pullDistance;
    private final int touchSlop;
    private PtrHandler ptrHandler;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullEnabled = true;
    private boolean horizontalMoveDisables;
    private boolean refreshing;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private boolean hasMore = true;
    private boolean watching;
    private boolean pulling;
    private boolean draggedUp;
    private float downX;
    private float downY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        header = new PtrClassicDefaultHeader(context);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    /** false keeps pulls from refreshing until it is set true again. */
    public void setPullToRefresh(boolean pullToRefresh) {
        // In the library, false only makes a refresh start on release instead of during the pull.
        // Here false stops pulls from refreshing at all.
        pullEnabled = pullToRefresh;
    }

    /** true lets a mostly sideways move end the gesture's pull. */
    public void disableWhenHorizontalMove(boolean disable) {
        horizontalMoveDisables = disable;
    }

    public void refreshComplete() {
        refreshing = false;
        // This stub hides the header at once, while the library scrolls it back out of view.
        header.show(null);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (enable && !watching) {
            watchScroll();
        }
    }

    /** Ends a load-more; with hasMore false no further one starts. */
    public void loadMoreComplete(boolean hasMore) {
        // No footer row shows loading or no-more text in this stub, unlike the library's load-more
        // footer.
        loadingMore = false;
        this.hasMore = hasMore;
    }

    /** The list or scroll view in the content, else the content itself. */
    private View scrollTarget() {
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        View found = content == null ? null : findScrollable(content);
        return found != null ? found : content;
    }

    private static View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof RecyclerView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findScrollable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Load-more fires when a scroll brings the list's last row in, or a drag toward the end stops there. */
    private void watchScroll() {
        View target = scrollTarget();
        if (target instanceof AbsListView) {
            watching = true;
            ((AbsListView) target).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int state) {
                    if (state == SCROLL_STATE_IDLE && draggedUp) {
                        loadMoreIfAtEnd(view.getLastVisiblePosition(), view.getCount());
                    }
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (view.canScrollVertically(-1)) {
                        loadMoreIfAtEnd(first + visible - 1, total);
                    }
                }
            });
        } else if (target instanceof RecyclerView) {
            watching = true;
            ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int state) {
                    if (state == RecyclerView.SCROLL_STATE_IDLE && draggedUp) {
                        loadMoreIfAtEnd(view);
                    }
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (view.canScrollVertically(-1)) {
                        loadMoreIfAtEnd(view);
                    }
                }
            });
        }
    }

    private void loadMoreIfAtEnd(RecyclerView view) {
        if (view.getLayoutManager() instanceof LinearLayoutManager && view.getAdapter() != null) {
            loadMoreIfAtEnd(((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition(),
                    view.getAdapter().getItemCount());
        }
    }

    private void loadMoreIfAtEnd(int last, int count) {
        if (loadMoreEnable && hasMore && !loadingMore && !refreshing && loadMoreListener != null
                && count > 0 && last >= count - 1) {
            loadingMore = true;
            loadMoreListener.loadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                View target = scrollTarget();
                pulling = pullEnabled && !refreshing && ptrHandler != null && target != null
                        && ptrHandler.checkCanDoRefresh(this, target, header);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pullEnabled || horizontalMoveDisables && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    endPull();
                } else if (pulling && dy > touchSlop) {
                    // Only the header's text and visibility change in this stub, while the library
                    // moves the header and the content down with the finger.
                    header.show(dy >= pullDistance ? "释放刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
                draggedUp = dy < 0;
                if (pulling && pullEnabled && dy >= pullDistance) {
                    pulling = false;
                    refreshing = true;
                    header.show("正在刷新...");
                    ptrHandler.onRefreshBegin(this);
                } else {
                    endPull();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endPull();
                break;
            default:
                break;
        }
        boolean pull = pulling;
        // Keeps the gesture coming here while it may still become a pull.
        return super.dispatchTouchEvent(ev) || pull;
    }

    private void endPull() {
        if (pulling && !refreshing) {
            header.show(null);
        }
        pulling = false;
    }
}
