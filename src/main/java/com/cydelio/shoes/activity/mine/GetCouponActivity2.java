/*
 * Lets the user pick one or more of their own coupons for a set of shop orders and hands the picks
 * back. The starter checks login and passes the orders as a Serializable extra. onCreate collects
 * each order's goods brand type and goods id, then queries the user's coupons and builds the list.
 * A tap checks the coupon's scope against those collected values and toggles it through
 * switchCheck, which keeps each item's check flag and selectList in step and asks isOk to enforce
 * the overlay rule. The right-hand action posts selectList on the default EventBus and finishes.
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
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.ShopOrder;
import com.cydelio.shoes.data.bean.QueryMyCouponListBean;
import com.cydelio.shoes.manager.UserManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GetCouponActivity2 extends SimpleActionActivity {

    private MyCouponAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mViewEmpty;
    private ArrayList<QueryMyCouponListBean.ListBean> list = new ArrayList<>();
    /**
     * Coupons currently checked. Every entry was added with its flag set true and is removed when
     * unchecked, so it mirrors the checked rows.
     */
    private ArrayList<QueryMyCouponListBean.ListBean> selectList = new ArrayList<>();
    private List<ShopOrder> shopOrders = new ArrayList<ShopOrder>();
    private QueryMyCouponListBean.ListBean mItemBean;
    /**
     * brandTypeList and goodsIdList are filled together from each order that has goods, so index i
     * in both comes from the same goods; duplicates are kept.
     */
    private List<String> brandTypeList = new ArrayList<String>();
    private List<Integer> goodsIdList = new ArrayList<Integer>();

    public static boolean startGetCouponActivity(Context context, List<ShopOrder> shopOrders) {
        if (!UserManager.getInstance().isLogin()) {
            LoginActivity.startLogin(context);
            return false;
        }
        Intent intent = new Intent(context, GetCouponActivity2.class);
        // The cast succeeds only when the runtime list class implements Serializable, as ArrayList
        // does; otherwise it throws ClassCastException.
        intent.putExtra("ShopOrder", (Serializable) shopOrders);
        context.startActivity(intent);
        return true;
    }

    @Override
    public void onAction() {
        super.onAction();
        // Posts the selection list itself, which is empty if nothing was picked, and then closes
        // the screen.
        EventBus.getDefault().post(selectList);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coupon);
        // The extra is read back under the same "ShopOrder" key the starter wrote.
        shopOrders = (List<ShopOrder>) getIntent().getSerializableExtra("ShopOrder");
        // Null orders and orders without goods add nothing to either lookup list.
        for (int i = 0; i < shopOrders.size(); i++) {
            ShopOrder shopOrder = shopOrders.get(i);
            if (shopOrder != null) {
                Goods goods = shopOrder.getGoods();
                if (goods != null) {
                    String brandType = goods.getBrandType();
                    int goodsid = goods.getGoodsId();
                    brandTypeList.add(brandType);
                    goodsIdList.add(goodsid);
                }
            }
        }
        setTitle("可领取优惠券");
        setActionRight("确定");
        initData();
        initView();
    }

    private void initData() {
        int uid = UserManager.getInstance().getUid();
        // Only the current user's coupons are fetched; which ones apply to these orders is decided
        // per tap, not by the query.
        RepoDataSource.getInstance().queryMyCouponCardList(String.valueOf(uid), "1", null, mDataCallback);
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
                mItemBean = (QueryMyCouponListBean.ListBean) adapter.getItem(position);
                if (mItemBean != null) {
                    boolean ischeck = mItemBean.isCheck();
                    String overlay = mItemBean.getOverlay();//是否支持叠加
                    int scope = mItemBean.getScope();
                    String scopeSource = mItemBean.getScopeSource();
                    mItemBean.getScopeSourcename();
                    // Scope 0 accepts any coupon. Scope 1 needs scopeSource among the orders'
                    // brand types. Scope 2 parses scopeSource as a goods id that must be in
                    // goodsIdList. Any other scope ignores the tap. For example, scope 2 with
                    // scopeSource "15" is selectable only if some order's goods id is 15.
                    switch (scope) {
                        case 0:
                            switchCheck(ischeck, overlay);
                            break;
                        case 1:
                            if (brandTypeList != null && brandTypeList.size() > 0 && brandTypeList.contains(scopeSource)) {
                                switchCheck(ischeck, overlay);
                            } else {
                                ToastUtils.showShort("不属于该商品的优惠券不可选");
                            }
                            break;
                        case 2:
                            // contains compares boxed Integers with equals, so ids match by value;
                            // a non-numeric scopeSource makes parseInt throw
                            // NumberFormatException.
                            if (goodsIdList != null && goodsIdList.size() > 0 && goodsIdList.contains(Integer.parseInt(scopeSource))) {
                                switchCheck(ischeck, overlay);
                            } else {
                                ToastUtils.showShort("不属于该商品的优惠券不可选");
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Works on the mItemBean field, so it runs right after the tap has set it; ischeck is the flag
     * as it was before the toggle.
     */
    private void switchCheck(boolean ischeck, String overlay) {
        if (ischeck) {
            mItemBean.setCheck(false);
            // Unchecking needs no overlay test and only shrinks the selection; the full refresh
            // redraws the select icon from the changed flag.
            mAdapter.notifyDataSetChanged();
            selectList.remove(mItemBean);
        } else {
            // A refused coupon keeps its flag, and the selection stays unchanged.
            if (isOk(overlay)) {
                selectList.add(mItemBean);
                mItemBean.setCheck(true);
                mAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShort("该优惠券不支持叠加");
            }
        }
    }

    // A coupon may join the selection if nothing is selected yet or its overlay value matches a selected one
    private boolean isOk(String overlay) {
        // The first pick is always allowed and each later one must match an existing pick, so
        // every selected coupon shares one overlay value. For example, with a selected coupon
        // whose overlay is "x", another "x" is accepted and a "y" is refused.
        if (selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {
                if (overlay.equals(selectList.get(i).getOverlay())) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    private DataCallback<QueryMyCouponListBean> mDataCallback = new DataCallback<QueryMyCouponListBean>() {
        @Override
        public void onDataSuccess(QueryMyCouponListBean resouce) {
            // This local list shadows the field of that name. A null list, an empty list or a
            // failed request hides the list and shows the empty view.
            List<QueryMyCouponListBean.ListBean> list = resouce.getList();
            if (list != null && list.size() != 0) {
                mAdapter.replaceData(list);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.setVisibility(View.VISIBLE);
                mViewEmpty.setVisibility(View.GONE);
            } else {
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

    private class MyCouponAdapter extends BaseQuickAdapter<QueryMyCouponListBean.ListBean, BaseViewHolder> {
        public MyCouponAdapter(int layoutResId, @Nullable List<QueryMyCouponListBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, QueryMyCouponListBean.ListBean item) {
            String description = item.getDescription();
            String discountType = item.getDiscountType();
            int money = item.getDiscountValue();
            // Types "1" and "3" print the whole value with a 元 suffix; other or empty types leave
            // the amount text unchanged.
            if (!TextUtils.isEmpty(discountType)) {
                switch (discountType) {
                    case "1":
                        helper.setText(R.id.tv_money_coupon_get, money + "元");
                        break;
                    case "2":
                        double discount = money;
                        // The value is the percent taken off, so 10 is shown as "9.0折".
                        helper.setText(R.id.tv_money_coupon_get, ((100 - discount) / 10) + "折");
                        break;
                    case "3":
                        helper.setText(R.id.tv_money_coupon_get, money + "元");
                        break;
                }
            }
            if (!TextUtils.isEmpty(description)) {
                helper.setText(R.id.tv_type_coupon_get, description);
            }
            // This screen always shows the selection icon in the shared item_coupon row and draws
            // it from the item's check flag, so each notifyDataSetChanged after a toggle repaints
            // it.
            helper.setVisible(R.id.iv_coupon_get_select, true);
            if (item.isCheck()) {
                helper.setImageResource(R.id.iv_coupon_get_select, R.drawable.selected);
            } else {
                helper.setImageResource(R.id.iv_coupon_get_select, R.drawable.unselect);
            }
        }
    }
}
