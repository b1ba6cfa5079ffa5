/*
 * Shows the coupons for the user id held by UserManager under two tabs, usable and all. Each tab
 * has its own RecyclerView and adapter, and the two share one empty view. onCreate reads the uid,
 * sends a first query for the usable tab and builds the views. Each tab tap sets type, recolors
 * the two tab labels and sends a new query. Every query reports to the same callback, which uses
 * type to pick the adapter that gets the list and the view that is shown. The inner adapter turns
 * each coupon into an amount, a description and a date.
 */
package com.cydelio.shoes.activity.mine;

import android.os.Bundle;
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
import com.cydelio.shoes.data.bean.QueryMyCouponListBean;
import com.cydelio.shoes.manager.UserManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:个人中心优惠券
 */
public class MineCouponActivity extends SimpleActionActivity implements View.OnClickListener {

    private TextView mTvUsableCoupon;
    private TextView mTvAllCoupon;
    private RecyclerView mRecycleViewUsableCoupon;
    private RecyclerView mRecycleViewAllCoupon;

    private CouponAdapter mUsableAdapter;
    private CouponAdapter mAllAdapter;

    /**
     * User id, read once in onCreate and sent as text with every query.
     */
    private int uid;
    /**
     * One placeholder shared by both tabs; it is shown in place of both lists when a query fails
     * or returns no coupons.
     */
    private View mEmptyView;
    private int type = 1;    //可用优惠券1， 全部优惠券2

    /**
     * Starting data handed to the adapters in initView; results reach the adapters through
     * replaceData, not by adding to these lists.
     */
    private ArrayList<QueryMyCouponListBean.ListBean> mAllList = new ArrayList<>();
    private ArrayList<QueryMyCouponListBean.ListBean> mUsableList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_mine);
        setTitle("优惠卷");
        // Read before initData so the first query carries the id.
        uid = UserManager.getInstance().getUid();
        initData();
        initView();
    }

    private void initData() {
        // The first query matches the default type of 1 by passing "1" as the second argument, as
        // a tap on the usable tab does. The callback touches the adapters and views made in
        // initView, so they must exist by the time a result is delivered.
        RepoDataSource.getInstance().queryMyCouponCardList(String.valueOf(uid), "1", null, mDataCallback);
    }

    /**
     * Every query in this class reports here. The target list is chosen from type as it stands
     * when the result arrives, not from the request that produced it.
     */
    private DataCallback<QueryMyCouponListBean> mDataCallback = new DataCallback<QueryMyCouponListBean>() {
        @Override
        public void onDataLoading(int status) {
        }

        @Override
        public void onDataSuccess(QueryMyCouponListBean data) {
            // A null result returns at once and leaves the lists and the empty view as they were.
            if (data == null) {
                return;
            }
            final List<QueryMyCouponListBean.ListBean> list = data.getList();
            if (list != null && list.size() > 0) {
                // type 2 fills the all list; any other value, including the default 1, fills the
                // usable list. The chosen list is shown and the other list and the empty view are
                // hidden, so only one of the three is visible.
                if (type == 2) {
                    mAllAdapter.replaceData(list);
                    mAllAdapter.notifyDataSetChanged();
                    mRecycleViewUsableCoupon.setVisibility(View.GONE);
                    mRecycleViewAllCoupon.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mUsableAdapter.replaceData(list);
                    mUsableAdapter.notifyDataSetChanged();
                    mRecycleViewUsableCoupon.setVisibility(View.VISIBLE);
                    mRecycleViewAllCoupon.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                }
            } else {
                // An empty or null list hides both lists whichever tab is selected, and the
                // adapters keep their earlier rows.
                mRecycleViewUsableCoupon.setVisibility(View.GONE);
                mRecycleViewAllCoupon.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDataError(Exception e) {
            // A failure is shown the same way as an empty result; the exception itself is not
            // used.
            mRecycleViewUsableCoupon.setVisibility(View.GONE);
            mRecycleViewAllCoupon.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    };

    private void initView() {
        mTvUsableCoupon = findViewById(R.id.tv_usable_coupon);
        mTvUsableCoupon.setOnClickListener(this);
        mTvAllCoupon = findViewById(R.id.tv_all_coupon);
        mTvAllCoupon.setOnClickListener(this);
        mRecycleViewUsableCoupon = findViewById(R.id.recycleView_unable_coupon);
        mRecycleViewAllCoupon = findViewById(R.id.recycleView_all_coupon);
        mEmptyView = findViewById(R.id.empty_mine_coupon);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecycleViewUsableCoupon.setLayoutManager(linearLayoutManager);

        // A LayoutManager can be attached to only one RecyclerView, so each list gets its own.
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        mRecycleViewAllCoupon.setLayoutManager(linearLayoutManager2);

        mUsableAdapter = new CouponAdapter(R.layout.activity_coupon_mine_item, mUsableList);
        mAllAdapter = new CouponAdapter(R.layout.activity_coupon_mine_item, mAllList);
        mRecycleViewUsableCoupon.setAdapter(mUsableAdapter);
        mRecycleViewAllCoupon.setAdapter(mAllAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tap sends a fresh query, even for the tab already selected. The tapped label
            // takes _ff3366 and the other takes _999999.
            case R.id.tv_usable_coupon:
                type = 1;
                mTvUsableCoupon.setTextColor(getResources().getColor(R.color._ff3366));
                mTvAllCoupon.setTextColor(getResources().getColor(R.color._999999));
                RepoDataSource.getInstance().queryMyCouponCardList(String.valueOf(uid), "1", null, mDataCallback);
                break;
            case R.id.tv_all_coupon:
                type = 2;
                mTvUsableCoupon.setTextColor(getResources().getColor(R.color._999999));
                mTvAllCoupon.setTextColor(getResources().getColor(R.color._ff3366));
                // Same call as the usable tab, but with null instead of "1" as the second
                // argument.
                RepoDataSource.getInstance().queryMyCouponCardList(String.valueOf(uid), null, null, mDataCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Binds one coupon per row; both lists use it and differ only in the data they hold.
     */
    private class CouponAdapter extends BaseQuickAdapter<QueryMyCouponListBean.ListBean, BaseViewHolder> {

        public CouponAdapter(int layoutResId, @Nullable List<QueryMyCouponListBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, QueryMyCouponListBean.ListBean item) {
            // Types "1" and "3" show the whole value followed by 元. Type "2" takes the value as
            // the percent taken off and shows the rate left, in tenths, followed by 折. An empty
            // or unknown type leaves the amount text unchanged.
            String discountType = item.getDiscountType();
            int discountValue = item.getDiscountValue();
            if (!TextUtils.isEmpty(discountType)) {
                switch (discountType) {
                    case "1":
                        helper.setText(R.id.tv_money_coupon_mine_item, discountValue + "元");
                        break;
                    case "2":
                        // Dividing by a double keeps the fraction: 15 becomes 8.5 and shows as
                        // "8.5折". Integer division would give 8.
                        double value = (100 - discountValue) / 10.0;
                        helper.setText(R.id.tv_money_coupon_mine_item, value + "折");
                        break;
                    case "3":
                        helper.setText(R.id.tv_money_coupon_mine_item, discountValue + "元");
                        break;
                    default:
                        break;
                }
            }

            //优惠券描述
            String description = item.getDescription();
            // An empty description leaves the row's text as it was.
            if (!TextUtils.isEmpty(description)) {
                helper.setText(R.id.tv_type_coupon_mine_item, description);
            }

            //优惠券时间
            String expirationtime = item.getExpirationtime();
            if (!TextUtils.isEmpty(expirationtime)) {
                // Keeps the first ten characters of the expiry value, so a non-empty value must be
                // at least that long.
                String time = expirationtime.substring(0, 10);
                helper.setText(R.id.tv_time_coupon_mine_item, time);
            }

        }
    }
}
