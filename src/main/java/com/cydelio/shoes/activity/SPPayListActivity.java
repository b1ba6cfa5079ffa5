package com.cydelio.shoes.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.AliSignInfo;
import com.cydelio.shoes.data.EmptyCallback;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.ShopTrade;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.data.WXPayInfo;
import com.cydelio.shoes.data.bean.QueryCouponListBean;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Pay screen of one trade: Alipay, WeChat or cash on delivery. Intents target SPPayListActivity_
 * with the trade under "shopTrade"; the amount comes from "finalPay" or else from the trade.
 */
@EActivity(R.layout.pay_list)
public class SPPayListActivity extends SimpleActionActivity {

    /** The server's pay state of a paid trade; anything else is unpaid. */
    static final String PAY_STATE_PAID = "SUCCESS";

    @ViewById(R.id.pay_money_txtv)
    TextView payMoneyText;

    ShopTrade shopTrade;
    // Shop coupons chosen on the confirm screen, used once the trade is paid
    String couponIds;

    @AfterViews
    public void init() {
        setTitle("选择支付方式");
        shopTrade = (ShopTrade) getIntent().getSerializableExtra("shopTrade");
        if (shopTrade == null) {
            finish();
            return;
        }
        couponIds = getIntent().getStringExtra("couponIds");
        // The coupon cut is stored as a signed amount (see getCouponText), so its size is taken.
        int pay = getIntent().getIntExtra("finalPay",
                Math.max(0, shopTrade.getSumMoney() - Math.abs(shopTrade.getDiscountMoney())));
        payMoneyText.setText("¥" + pay);
    }

    @Click({R.id.pay_alipay_aview, R.id.pay_wechat_aview, R.id.pay_cod_aview})
    public void onButtonClick(View view) {
        final String tradeId = shopTrade.getTradeId();
        switch (view.getId()) {
            case R.id.pay_alipay_aview:
                showProgress();
                RepoDataSource.getInstance().getAliPaySign(tradeId, new SimpleCallback<AliSignInfo>(this) {
                    @Override
                    public void onSuccess(AliSignInfo sign) {
                        checkPayState("alipay");
                    }

                    @Override
                    public void onError(Exception e) {
                        hideProgress();
                        showToast(e);
                    }
                });
                break;
            case R.id.pay_wechat_aview:
                showProgress();
                RepoDataSource.getInstance().getPaySign(tradeId, new SimpleCallback<WXPayInfo>(this) {
                    @Override
                    public void onSuccess(WXPayInfo info) {
                        checkPayState("wechat");
                    }

                    @Override
                    public void onError(Exception e) {
                        hideProgress();
                        showToast(e);
                    }
                });
                break;
            case R.id.pay_cod_aview:
                // Cash on delivery: the trade stands as placed and is paid on receipt.
                paid();
                break;
        }
    }

    /** Asks the server whether the trade is paid; only a paid trade leads on. */
    private void checkPayState(String payType) {
        RepoDataSource.getInstance().getWXPayState(shopTrade.getTradeId(), payType, new SimpleCallback<String>(this) {
            @Override
            public void onSuccess(String state) {
                hideProgress();
                if (PAY_STATE_PAID.equals(state)) {
                    paid();
                } else {
                    showToast("订单未支付");
                }
            }

            @Override
            public void onError(Exception e) {
                hideProgress();
                showToast(e);
            }
        });
    }

    private void paid() {
        if (!AppUtils.isEmpty(couponIds)) {
            int uid = UserManager.getInstance().getUid();
            for (String id : couponIds.split(",")) {
                RepoDataSource.getInstance().useCoupon(uid, AppUtils.strToInt(id),
                        AppUtils.strToInt(shopTrade.getTradeId()), new EmptyCallback());
            }
        }
        PaySuccessActivity.startPaySuccessActivity(this, shopTrade);
        finish();
    }

    /**
     * couponInfo, a goods coupon claimed on the product page, names the coupon template and not the
     * user's coupon id, so only the shop coupons in couponIds travel on to be spent.
     */
    public static void startUpPayListActivity(Context context, ShopTrade trade, int finalPay,
                                              String couponIds, QueryCouponListBean.ListBean couponInfo) {
        Intent intent = new Intent(context, SPPayListActivity_.class);
        intent.putExtra("shopTrade", trade);
        intent.putExtra("finalPay", finalPay);
        intent.putExtra("couponIds", couponIds);
        context.startActivity(intent);
    }
}
