/*
 * Shows the user's point total and a list of point records. onCreate builds the list and its
 * adapter first, then asks RepoDataSource for the records of the user id taken from UserManager.
 * The callback either fills the total and the list or swaps the list for the empty view. The inner
 * adapter formats each record's date, signed amount and source label.
 */
package com.cydelio.shoes.activity.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.SimpleActionActivity;
import com.cydelio.shoes.data.DataCallback;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.bean.QueryIntegralBean;
import com.cydelio.shoes.manager.UserManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:我的积分
 */
public class MineIntegralActivity extends SimpleActionActivity {

    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private TextView mTvIntegralMine;
    /**
     * Starts empty; replaceData in the callback supplies the rows.
     */
    private ArrayList<QueryIntegralBean.IntegrallistBean> mList = new ArrayList<>();
    private View mViewEmpty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        setTitle("积分");
        // initView runs first so the views and adapter that the callback uses already exist when
        // the query is sent.
        initView();
        initData();
    }

    private void initData() {
        final UserManager manager = UserManager.getInstance();
        final int uid = manager.getUid();
        RepoDataSource.getInstance().queryIntegral(String.valueOf(uid), mDataCallback);
    }

    private DataCallback<QueryIntegralBean> mDataCallback = new DataCallback<QueryIntegralBean>() {
        @Override
        public void onDataLoading(int status) {

        }

        @Override
        public void onDataSuccess(QueryIntegralBean data) {
            // Null data, a null list and an empty list all end here. The total text is then not
            // updated, so a sum is only shown together with at least one record.
            if (data == null || data.getIntegrallist() == null || data.getIntegrallist().size() == 0) {
                mViewEmpty.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                return;
            }
            final int sum = data.getSum();
            mTvIntegralMine.setText(String.valueOf(sum));
            final List<QueryIntegralBean.IntegrallistBean> integrallist = data.getIntegrallist();
            mAdapter.replaceData(integrallist);
            mAdapter.notifyDataSetChanged();
            mViewEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDataError(Exception e) {
            // On failure the empty view replaces the list; the total and the adapter's rows are
            // left as they were.
            mViewEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    };

    private void initView() {
        mTvIntegralMine = findViewById(R.id.tv_integral_mine);
        mViewEmpty = findViewById(R.id.empty_mine_integral);
        mRecyclerView = findViewById(R.id.rv_integral_mine);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MyAdapter(R.layout.item_integral, mList);
        mRecyclerView.setAdapter(mAdapter);

    }

    private class MyAdapter extends BaseQuickAdapter<QueryIntegralBean.IntegrallistBean, BaseViewHolder> {

        public MyAdapter(int layoutResId, @Nullable List<QueryIntegralBean.IntegrallistBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, QueryIntegralBean.IntegrallistBean item) {
            // A null item binds nothing and leaves the row as it was.
            if (item != null) {

                String operationtime = item.getCreationtime();
                if (!TextUtils.isEmpty(operationtime)) {
                    // Takes the first ten characters of the creation time, so a non-empty value
                    // must be at least that long.
                    helper.setText(R.id.tv_integral_mine_item_time, operationtime.substring(0, 10));
                }

                int gradeValue = item.getAddvalue();
                // Zero counts as a gain. For example, 5 shows "+5", 0 shows "+0", and -3 shows
                // "-3", because the minus sign is put back in front of the absolute value.
                if (gradeValue >= 0) {
                    helper.setText(R.id.tv_integral_mine_item_num, "+" + gradeValue);
                } else {
                    helper.setText(R.id.tv_integral_mine_item_num, "-" + Math.abs(gradeValue));
                }

                String approach = item.getApproach();
                // Only "1" and "2" set a title. Any other value leaves the title empty, as rows
                // are recycled.
                helper.setText(R.id.tv_integral_mine_item_title, "");
                if (!TextUtils.isEmpty(approach)) {
                    switch (approach) {
                        case "1":
                            helper.setText(R.id.tv_integral_mine_item_title, "微信");
                            break;
                        case "2":
                            helper.setText(R.id.tv_integral_mine_item_title, "支付宝");
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
