/*
 * Shows the signed-in user's messages in a vertical list. onCreate inflates the layout, connects a
 * RecyclerView to the nested adapter, then requests the message list for the current uid. A
 * non-empty reply replaces the adapter's data. The adapter binds each MessageBean's title,
 * formatted creation time, content and optional picture into an item_message row.
 */
package com.cydelio.shoes.activity.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.SimpleActionActivity;
import com.cydelio.shoes.data.DataCallback;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.message.MessageBean;
import com.cydelio.shoes.manager.UserManager;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class MessageActivity extends SimpleActionActivity {

    private RecyclerView mRvMessage;
    private MessageAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // initView runs before reqData because the request's callback writes into mAdapter, which
        // initView creates.
        initView();
        reqData();
    }

    private void initView() {
        setTitle("消息");
        setActionRight("设置");

        mRvMessage = findViewById(R.id.rv_message);
        mRvMessage.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MessageAdapter(R.layout.item_message);
        mRvMessage.setAdapter(mAdapter);
    }

    private void reqData() {
        // The uid comes from the stored user info, so a signed-in user with loaded info is
        // expected when this screen opens.
        int uid = UserManager.getInstance().getUserInfo().getUid();
        RepoDataSource.getInstance().getMessageList(String.valueOf(uid), 1, 500, new DataCallback<List<MessageBean>>() {
            @Override
            public void onDataSuccess(List<MessageBean> resouce) {
                // A null or empty reply leaves the current rows in place, and errors and loading
                // progress are ignored, so a failed request shows the list as it was, which is
                // empty on first load.
                if (resouce != null && resouce.size() > 0) {
                    mAdapter.replaceData(resouce);
                }
            }

            @Override
            public void onDataError(Exception e) {

            }

            @Override
            public void onDataLoading(int progress) {

            }
        });
    }

    private class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

        /**
         * One formatter serves every row of this adapter; with no zone given it prints in the
         * device's default time zone on a 24-hour clock.
         */
        private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public MessageAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, MessageBean item) {
            // A null item returns before any view is set, so its recycled row keeps whatever it
            // last showed.
            if (item == null) return;

            // Rows are recycled, so a field the message lacks is cleared, not left as it was.
            helper.setText(R.id.tv_item_message_title, item.getTitle());

            long time = item.getCreatetime();
            // createtime is formatted as epoch milliseconds; zero or negative values show no time
            // text.
            if (time > 0) {
                String strTime = mSimpleDateFormat.format(time);
                helper.setText(R.id.tv_item_message_time, strTime);
            } else {
                helper.setText(R.id.tv_item_message_time, "");
            }

            helper.setText(R.id.tv_item_message_msg, item.getContent());

            ImageView imageView = helper.getView(R.id.iv_item_message);
            if (!TextUtils.isEmpty(item.getPicture())) {
                Glide.with(mContext).load(item.getPicture()).into(imageView);
            } else {
                // Cancels the row's last load and empties the image.
                Glide.clear(imageView);
            }
        }
    }
}
