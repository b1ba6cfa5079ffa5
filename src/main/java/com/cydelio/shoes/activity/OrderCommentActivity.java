/*
 * Lets the user rate and review the goods of one order. The star mark and text are checked, then
 * sent with the trade id and the first goods id; on success the screen broadcasts an order-status
 * event and closes.
 */
package com.cydelio.shoes.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.ShopTrade;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.view.StarBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_order_comment)
public class OrderCommentActivity extends SimpleActionActivity {

    @ViewById(R.id.order_comment_star)
    StarBar starBar;

    @ViewById(R.id.order_comment_content)
    EditText etContent;

    /**
     * Trade being reviewed, filled from the intent extra named shopTrade; the key must match the
     * one used by startOrderCommentActivity.
     */
    @Extra("shopTrade")
    ShopTrade shopTrade;

    /**
     * Runs once views are bound; without a trade there is nothing to review, so the screen closes.
     */
    @AfterViews
    void onLoad() {
        setTitle("发表评论");
        setActionRight("发布", 0xFFFF3366);
        if (shopTrade == null) {
            finish();
        }
    }

    /**
     * Text is checked before stars, so an empty review reports the text first. Any failure
     * reaching the first order's goods id, such as no orders or null goods, aborts with a toast
     * instead of sending goods id 0.
     */
    @Override
    public void onAction() {
        super.onAction();
        float starMark = starBar.getStarMark();
        String content = etContent.getText().toString();
        if (AppUtils.isEmpty(content)) {
            showToast("请输入内容！");
            return;
        }
        if (starMark <= 0) {
            showToast("请评分！");
            return;
        }
        int uid = UserManager.getInstance().getUid();
        int goodsId = 0;
        try {
            goodsId = shopTrade.getOrderList().get(0).getGoods().getGoodsId();
        } catch (Exception e) {
            showToast("要评论的商品不存在！");
            return;
        }
        RepoDataSource.getInstance().commentOrder(uid, content, shopTrade.getTradeId(),
                goodsId, starMark, new SimpleCallback<String>(this) {
                    @Override
                    public void onSuccess(String result) {
                        hideProgress();
                        // 刷新订单状态
                        EventBus.getDefault().post(new AppEvent.OrderStatusEvent());
                        finish();
                    }

                    @Override
                    public void onError(Exception e) {
                        hideProgress();
                        showToast(e);
                    }
                });
    }


    /**
     * Launches the OrderCommentActivity_ subclass, which binds the views and reads the shopTrade
     * extra; starting OrderCommentActivity directly would leave them unset.
     */
    public static void startOrderCommentActivity(Context context, ShopTrade shopTrade) {
        Intent intent = new Intent(context, OrderCommentActivity_.class);
        intent.putExtra("shopTrade", shopTrade);
        context.startActivity(intent);
    }


}
