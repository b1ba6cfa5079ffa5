/*
 * Shows a pull-to-refresh list of comment rows. The constructor inflates view_comment and wires
 * the SwipeRefreshLayout and a vertical RecyclerView to CommentAdapter. The adapter always reports
 * ten rows built from item_comment, and onBindViewHolder sets no data, so each row shows the
 * layout as inflated. A refresh shows a toast and stops the spinner three seconds later.
 */
package com.cydelio.shoes.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelio.shoes.R;

public class ItemCommentView extends BaseView implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private RecyclerView.Adapter adapter;

    public ItemCommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_comment, this, true);
        initView(view);
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.explorer_recycler);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager llm = new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        adapter = new CommentAdapter();
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onRefresh() {
        showToast("刷新");
        // The spinner is cleared after 3000 ms by a posted runnable; no data is loaded in between.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    public class CommentAdapter extends RecyclerView.Adapter<CommentHolder> {

        public CommentAdapter() {
        }

        @Override
        public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params and leaves the attaching to RecyclerView.
            View view = inflater.inflate(R.layout.item_comment, parent, false);
            return new CommentHolder(view);
        }

        @Override
        public void onBindViewHolder(CommentHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 10;
        }
    }

    private class CommentHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        TextView tvComment;

        public CommentHolder(View itemView) {
            super(itemView);
            // These ids must exist in item_comment, or the fields stay null.
            ivHead = itemView.findViewById(R.id.comment_circle_head);
            tvName = itemView.findViewById(R.id.comment_tv_name);
            tvTime = itemView.findViewById(R.id.comment_tv_time);
            tvComment = itemView.findViewById(R.id.comment_tv_send);
            tvContent = itemView.findViewById(R.id.comment_tv_content);
        }
    }
}
