// Stand-in for SuperRecyclerView: a RecyclerView with pull-to-refresh above its rows and load-more below them.
package com.superrecycleview.superlibrary.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The adapter given to setAdapter is wrapped: position 0 is the refresh row and the last position
 * the load-more row, both of zero height unless they have something to say.
 */
public class SuperRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH = Integer.MIN_VALUE;
    private static final int TYPE_MORE = Integer.MIN_VALUE + 1;

    private final TextView refreshView;
    private final TextView moreView;
    private final float pullDistance;
    private LoadingListener listener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float downY = -1;
    private float startY;
    private boolean draggedUp;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshView = row(context);
        moreView = row(context);
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                // A drag toward the end that stopped there.
                if (state == SCROLL_STATE_IDLE && draggedUp) {
                    loadMoreIfAtEnd();
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Scrolled to the end (by a drag, scrollBy or scrollToPosition): not a list that just fits.
                if (!atTop()) {
                    loadMoreIfAtEnd();
                }
            }
        });
    }

    private static TextView row(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    /** Shows the row with the text, or collapses it for null. */
    private static void show(TextView row, CharSequence text) {
        row.setText(text);
        ViewGroup.LayoutParams params = row.getLayoutParams();
        params.height = text == null ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        row.setLayoutParams(params);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            show(moreView, null);
        }
    }

    /** The library picks a spinner style here; this stand-in's indicators are plain text. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    /** true starts a refresh (onRefresh) when refresh is enabled and a listener is set; false ends it. */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            completeRefresh();
        } else if (refreshEnabled && listener != null) {
            this.refreshing = true;
            show(refreshView, "正在刷新...");
            listener.onRefresh();
        }
    }

    public void completeRefresh() {
        refreshing = false;
        show(refreshView, null);
    }

    public void completeLoadMore() {
        loadingMore = false;
        show(moreView, noMore ? "没有更多了" : null);
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        completeLoadMore();
    }

    /** The refresh row (position 0) is laid out at the top: the list shows its beginning. */
    private boolean atTop() {
        return refreshView.getParent() == this && refreshView.getTop() >= getPaddingTop();
    }

    private void loadMoreIfAtEnd() {
        LayoutManager manager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (!loadMoreEnabled || noMore || loadingMore || refreshing || listener == null
                || adapter == null || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        // The last item row sits just before the load-more row.
        if (((LinearLayoutManager) manager).findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
            loadingMore = true;
            show(moreView, "正在加载...");
            listener.onLoadMore();
        }
    }

    /** A downward pull from the top shows the refresh row; released far enough, it refreshes. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                downY = refreshEnabled && !refreshing && atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && ev.getY() > downY) {
                    show(refreshView, ev.getY() - downY >= pullDistance ? "释放立即刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggedUp = ev.getY() < startY;
                if (downY >= 0) {
                    boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - downY >= pullDistance;
                    downY = -1;
                    if (release) {
                        setRefreshing(true);
                    } else {
                        completeRefresh();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH;
            }
            return position == getItemCount() - 1 ? TYPE_MORE : inner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH || viewType == TYPE_MORE) {
                return new ViewHolder(viewType == TYPE_REFRESH ? refreshView : moreView) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type != TYPE_REFRESH && type != TYPE_MORE) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }

        /** The wrapped adapter sees the RecyclerView, so it may set its own span lookup (in wrapped positions). */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }
    }
}
