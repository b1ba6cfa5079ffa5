/*
 * Shows the comments for one product in a recycler view with pull-to-refresh and load-more, plus a
 * button that opens the comment editor. The product id and type come from the launching intent and
 * are passed to every request. Both paging calls write into commentInfoList, which the adapter
 * displays directly, and each one finishes through onComplete, which redraws the list and stops
 * the indicators. Refresh asks from cursor 0 and replaces the list, while load more passes the
 * last shown comment's id and appends. An AppEvent.Comment arriving through EventBus triggers a
 * refresh.
 */
package com.cydelio.shoes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.CommentInfo;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.view.BaseActionView;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.super_refresh)
public class CommentActivity extends BaseActivity implements SuperRecyclerView.LoadingListener {

    @ViewById(R.id.action_bar)
    BaseActionView actionView;

    @ViewById(R.id.recycleView)
    SuperRecyclerView recyclerView;

    @ViewById(R.id.comment_btn_reply)
    Button btnReply;

    private SuperCommentAdapter mAdapter;

    /**
     * Shared with mAdapter by reference and changed only in place, so the adapter always sees the
     * current contents.
     */
    private final List<CommentInfo> commentInfoList = new ArrayList<>();
    private int goodId;
    private String goodType;

    private class SuperCommentAdapter extends SuperBaseAdapter<CommentInfo> implements View.OnClickListener {

        public SuperCommentAdapter(Context context, List<CommentInfo> data) {
            super(context, data);
        }


        @Override
        protected void convert(BaseViewHolder holder, CommentInfo commentInfo, int position) {
            ImageView imageView = holder.getView(R.id.comment_circle_head);
            ResourceManager.getInstance().displayImage(imageView, commentInfo.getUserHead());

            holder.setText(R.id.comment_tv_name, commentInfo.getUserName());
            holder.setText(R.id.comment_tv_time, commentInfo.getTime());
            holder.setText(R.id.comment_tv_content, commentInfo.getContent());

            holder.setOnClickListener(R.id.comment_tv_send, this);

            // The send view is shown only when goodType is exactly "special"; because the literal
            // comes first, a null goodType just hides it.
            if ("special".equals(goodType)) {
                holder.setVisible(R.id.comment_tv_send, true);
            } else {
                holder.setVisible(R.id.comment_tv_send, false);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.comment_tv_send) {
                showToast("要实现");
            }
        }

        @Override
        protected int getItemViewLayoutId(int position, CommentInfo item) {
            return R.layout.item_comment;
        }
    }

    @AfterViews
    void onLoad() {
        actionView.setTitle("商品评论");
        // initData runs before the adapter exists because convert reads goodType and every request
        // reads goodId.
        initData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new SuperCommentAdapter(this, commentInfoList);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLoadingListener(this);

        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setRefreshing(true);
    }

    private void initData() {
        if (getIntent() == null) return;
        // Missing extras leave goodId at 0 and goodType null.
        goodId = getIntent().getIntExtra("goodsId", 0);
        goodType = getIntent().getStringExtra("goodType");
    }
    @Override
    public void onRefresh() {
        RepoDataSource.getInstance().getGoodsCommentList(goodId, goodType, 0, new SimpleCallback<List<CommentInfo>>(this) {
            @Override
            public void onSuccess(List<CommentInfo> data) {
                if (data == null) return;
                commentInfoList.clear();
                commentInfoList.addAll(data);
                // Pull-to-refresh is switched off after the first successful load; later reloads
                // of the first page arrive through onEvent.
                recyclerView.setRefreshEnabled(false);
                onComplete();
            }

            @Override
            public void onError(Exception e) {
                showToast(e);
                onComplete();
            }
        });
    }

    /**
     * Stops both indicators because this method serves refresh and load more alike, including
     * their error paths.
     */
    private void onComplete() {
        mAdapter.notifyDataSetChanged();
        recyclerView.completeRefresh();
        recyclerView.completeLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The paging cursor is the last shown comment's id: if the list ends at id 57, 57 is sent.
        // An empty list sends 0, like a refresh, but the result is still appended.
        int commentId = 0;
        if (commentInfoList.size() > 0) {
            commentId = commentInfoList.get(commentInfoList.size() - 1).getGoodsCommentId();
        }
        RepoDataSource.getInstance().getGoodsCommentList(goodId, goodType, commentId, new SimpleCallback<List<CommentInfo>>(this) {
            @Override
            public void onSuccess(List<CommentInfo> data) {
                if (data == null)  return;
                commentInfoList.addAll(data);
                onComplete();
            }

            @Override
            public void onError(Exception e) {
                showToast(e);
                onComplete();
            }
        });
    }

    @Click(R.id.comment_btn_reply)
    void onClick(View view) {
        CommentEditActivity.startCommentEditActivity(this, goodId, goodType);
    }

    /**
     * CommentEditActivity posts this after a comment is added. MAIN mode lets onRefresh update the
     * views, and the full reload shows the new comment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent.Comment event) {
        onRefresh();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without that call EventBus would keep this activity
        // and keep delivering events to it after destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void startGoodsComment(Context context, int goodId, String goodType) {
        // When toLogin returns true, nothing is started.
        if (UserManager.getInstance().toLogin(context)) return;
        // Launches CommentActivity_, the subclass that sets the layout, binds the @ViewById fields
        // and calls onLoad.
        Intent intent = new Intent(context, CommentActivity_.class);
        intent.putExtra("goodsId", goodId);
        intent.putExtra("goodType", goodType);
        context.startActivity(intent);
    }
}
