/*
 * Lists the coupons that can be claimed for one product and claims the one the user taps. The
 * static starter opens login instead when nobody is signed in; otherwise it forwards the caller's
 * bundle. onCreate reads "brandType" and "goodid" from that bundle and fires the coupon query
 * before building the views. mListDataCallback fills the adapter or swaps in the empty view. A tap
 * stores the coupon in mItemBean and requests to use its card, and mUseDataCallback posts that
 * same coupon on the default EventBus and closes the screen.
 */
package com.cydelio.shoes.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.SimpleActionActivity;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.data.DataCallback;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.bean.QueryCouponListBean;
import com.cydelio.shoes.data.bean.SimpleBean;
import com.cydelio.shoes.manager.UserManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GetCouponActivity extends SimpleActionActivity {
    private MyCouponAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mViewEmpty;
    /**
     * Empty list handed to the adapter at construction; loaded coupons arrive later through
     * replaceData.
     */
    private ArrayList<QueryCouponListBean.ListBean> list = new ArrayList<>();
    /**
     * Set on each tap and read again when the use request succeeds, so the posted coupon is
     * whichever one was tapped last.
     */
    private QueryCouponListBean.ListBean mItemBean;
    private String brandtype;
    /**
     * A boxed Integer: it stays null when the intent has no extras, while extras without a
     * "goodid" key give 0 from getInt.
     */
    private Integer goodid;

    /**
     * Returns false after opening login for a signed-out user, and true once this screen has been
     * started with the given extras.
     */
    public static boolean startGetCouponActivity(Context context, Bundle bundle) {
        if (!UserManager.getInstance().isLogin()) {
            LoginActivity.startLogin(context);
            return false;
        }
        Intent intent = new Intent(context, GetCouponActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coupon);

        setTitle("可领取优惠券");
        // initData fires the query before initView creates mAdapter and the views, so
        // mListDataCallback relies on its reply arriving after initView has run.
        initData();
        initView();

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                brandtype = bundle.getString("brandType");
                goodid = bundle.getInt("goodid");
            }
        }
        // The query is sent even when no extras arrived, with brandtype and goodid still null.
        RepoDataSource.getInstance().queryCouponCardList(goodid, brandtype, mListDataCallback);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycleView_get_coupon);
        mViewEmpty = findViewById(R.id.empty_get_coupon);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MyCouponAdapter(R.layout.item_coupon, list);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mItemBean = (QueryCouponListBean.ListBean) adapter.getItem(position);
                // A null item makes the tap do nothing.
                if (mItemBean != null) {
                    int cardId = mItemBean.getId();
                    int uid = UserManager.getInstance().getUid();
                    // Both ids are sent as strings; the outcome arrives in mUseDataCallback.
                    RepoDataSource.getInstance().useCouponCard(String.valueOf(uid), String.valueOf(cardId), mUseDataCallback);
                }
            }
        });
    }

    private DataCallback<SimpleBean> mUseDataCallback = new DataCallback<SimpleBean>() {

        @Override
        public void onDataSuccess(SimpleBean resouce) {
            ToastUtils.showShort("领取成功");
            // Subscribers to the coupon bean type receive the claimed item before this screen
            // finishes.
            EventBus.getDefault().post(mItemBean);
            finish();
        }

        @Override
        public void onDataError(Exception e) {
            // Every failure, whatever the exception, shows this one fixed message.
            ToastUtils.showShort("此优惠券不可重复领取");
        }

        @Override
        public void onDataLoading(int progress) {

        }
    };

    private DataCallback<QueryCouponListBean> mListDataCallback = new DataCallback<QueryCouponListBean>() {
        @Override
        public void onDataSuccess(QueryCouponListBean resouce) {
            // This local list shadows the field named list.
            List<QueryCouponListBean.ListBean> list = resouce.getList();

            if (list != null && list.size() != 0) {
                mAdapter.replaceData(list);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.setVisibility(View.VISIBLE);
                mViewEmpty.setVisibility(View.GONE);
            } else {
                // Null-list, empty and failed results all end with the list hidden and the empty
                // view shown.
                mRecyclerView.setVisibility(View.GONE);
                mViewEmpty.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDataError(Exception e) {
            mRecyclerView.setVisibility(View.GONE);
            mViewEmpty.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDataLoading(int progress) {

        }
    };

    private class MyCouponAdapter extends BaseQuickAdapter<QueryCouponListBean.ListBean, BaseViewHolder> {
        public MyCouponAdapter(int layoutResId, @Nullable List<QueryCouponListBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, QueryCouponListBean.ListBean item) {
            String description = item.getDescription();

            String discountType = item.getDiscountType();

            int money = item.getDiscountValue();

            // Types "1" and "3" both print the whole value with a 元 suffix, so 20 becomes "20元".
            // Any other or empty type leaves the amount text as the recycled row last had it.
            if (!TextUtils.isEmpty(discountType)) {
                switch (discountType) {
                    case "1":
                        helper.setText(R.id.tv_money_coupon_get, money + "元");
                        break;
                    case "2":
                        double discount = money;
                        // The value is the percent taken off (as AppUtils.getCouponFee charges), so
                        // the rate is what is left in tenths: 10 becomes (100 - 10) / 10, "9.0折".
                        helper.setText(R.id.tv_money_coupon_get, ((100 - discount) / 10) + "折");
                        break;
                    case "3":
                        helper.setText(R.id.tv_money_coupon_get, money + "元");
                        break;
                }
            }

            // An empty description likewise leaves the type text view unchanged.
            if (!TextUtils.isEmpty(description)) {
                helper.setText(R.id.tv_type_coupon_get, description);
            }
        }
    }
}
