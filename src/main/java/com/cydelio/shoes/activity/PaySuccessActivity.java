/*
 * Confirmation screen for a paid trade, filled from the ShopTrade passed in the "shopTrade" extra.
 * After the views are bound, onLoad sets the title and showView copies the receiver details, trade
 * id, total, remark and delivery fee into text views. It also builds a row of product thumbnails
 * from the order list and shows the item count. It then removes the trade's items from the
 * shopping cart through ShopCartManager. If the extra is missing, showView returns at once, so
 * nothing is filled in and the cart is left alone. startPaySuccessActivity refuses a null trade
 * and reports whether it started the screen.
 */
package com.cydelio.shoes.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.ShopOrder;
import com.cydelio.shoes.data.ShopTrade;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.manager.ShopCartManager;
import com.cydelio.shoes.utils.AppUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pay_success)
public class PaySuccessActivity extends SimpleActionActivity {
  @ViewById(R.id.pay_success_tv_address)
  protected TextView tvAddress;
  @ViewById(R.id.pay_success_tv_name)
  protected TextView tvUserName;
  @ViewById(R.id.pay_success_tv_order)
  protected TextView tvOrder;
  @ViewById(R.id.pay_success_tv_phone)
  protected TextView tvPhone;
  @ViewById(R.id.pay_success_tv_remark)
  protected TextView tvProductRemark;
  @ViewById(R.id.pay_success_tv_transport_fee)
  protected TextView tvTransportFee;
  @ViewById(R.id.product_list_gallery_lyaout)
  LinearLayout mGallery;
  @ViewById(R.id.order_product_count_txtv)
  TextView productCountTxtv;
  @ViewById(R.id.pay_success_tv_all)
  protected TextView tvPayAll;
  /**
   * The subclass injects this extra before onCreate and before the layout is set, so it is already
   * assigned when onLoad runs.
   */
  @Extra("shopTrade")
  protected ShopTrade shopTrade;

  @AfterViews
  protected void onLoad() {
    setTitle("支付结果");
    showView();
  }



  private void showView() {
    if (shopTrade == null) {
      return;
    }
    tvAddress.setText(shopTrade.getReceiverAddress());
    tvUserName.setText(shopTrade.getReceiverName());
    tvOrder.setText(shopTrade.getTradeId());
    tvPhone.setText(shopTrade.getReceiverPhone());
    // The total text comes from AppUtils.getTotalPayFormat with "元" appended.
    tvPayAll.setText(AppUtils.getTotalPayFormat(shopTrade) + "元");
    buildProductGallery(shopTrade.getOrderList());
    tvProductRemark.setText(getRemarkText(shopTrade.getLeaveMessage()));
    tvTransportFee.setText(getDeleverPay(shopTrade));
    // The count is the number of entries in the order list, including orders without goods that
    // the gallery skips. For example, three orders with one missing its goods show two thumbnails
    // under "共3件商品".
    productCountTxtv.setText("共" + shopTrade.getOrderList().size() + "件商品");
    // This runs each time showView completes, so the cart deletion repeats whenever onLoad runs
    // again.
    ShopCartManager.getInstance().deleteShopCartWithEvent(shopTrade);
  }



  private String getRemarkText(String remark) {
    // An empty remark is shown as "无" instead of a blank line.
    return AppUtils.isEmpty(remark) ? "无" : remark;
  }



  /**
   * A missing trade or a missing delivery type both produce the free-shipping text. Otherwise the
   * result is the delivery fee followed by "元".
   */
  private String getDeleverPay(ShopTrade shopTrade) {
    if (shopTrade == null) {
      return "免运费";
    }
    if (shopTrade.getDeliverType() == null) {
      return "免运费";
    }
    return shopTrade.getDeliverType().getDeliverPay() + "元";
  }



  /**
   * 动态更新商品截图
   */
  private void buildProductGallery(List<ShopOrder> datas) {
    // An empty list returns before removeAllViews, so any thumbnails already in the gallery stay
    // as they are.
    if (AppUtils.isEmpty(datas)) {
      return;
    }
    // Clearing first stops a repeated call from adding duplicate thumbnails.
    mGallery.removeAllViews();
    for (int i = 0; i < datas.size(); i++) {
      if (datas.get(i).getGoods() != null) {
        String productUrl = AppUtils.getGoodsThumlUrl(datas.get(i).getGoods());
        // The view is inflated with attachToRoot false, so it receives the gallery's layout params
        // but is added explicitly below.
        View view =
            LayoutInflater.from(this).inflate(R.layout.activity_index_gallery_item, mGallery, false);
        ImageView imageView = view.findViewById(R.id.id_index_gallery_item_image);

        ResourceManager.getInstance().displayImage(imageView, productUrl,
            ResourceManager.getInstance().getGoodsImageOptions());
        mGallery.addView(view);
      }
    }
  }



  /**
   * Builds a summary from the first order's goods name and the order count. For example, a first
   * product named "X" with three orders gives "X等3件产品". A null trade, an empty list, or a first
   * order without goods each return an empty string.
   */
  protected String getProductName(ShopTrade shopOrder) {
    if (shopOrder == null) {
      return "";
    }
    if (AppUtils.isEmpty(shopOrder.getOrderList())) {
      return "";
    }
    if (shopOrder.getOrderList().get(0).getGoods() == null) {
      return "";
    }
    return shopOrder.getOrderList().get(0).getGoods().getGoodsName()
        + "等" + shopOrder.getOrderList().size() + "件产品";
  }



  /**
   * Returns false without starting anything when shopTrade is null, and otherwise true after the
   * start request.
   */
  public static boolean startPaySuccessActivity(Context context, ShopTrade shopTrade) {
    if (shopTrade == null) {
      return false;
    }
    Intent intent = new Intent(context, PaySuccessActivity_.class);
    intent.putExtra("shopTrade", shopTrade);
    context.startActivity(intent);
    return true;
  }
}
