/*
 * Shows the order-confirmation screen for a list of ShopOrder items passed in the launching
 * Intent, and submits them as one ShopTrade. refreshData builds the trade and then fetches the
 * default address asynchronously. That reply chains a request for the delivery types of that
 * address, and each reply ends in refreshView, which recomputes goods total, delivery fee, coupon
 * discount and amount due from the shared fields. Coupons and delivery choices arrive as EventBus
 * events, while address and invoice title arrive through onActivityResult. Submitting validates
 * address and delivery, posts the trade, removes the matching cart items and opens the payment
 * list with finalPay.
 */
package com.cydelio.shoes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.mine.GetCouponActivity2;
import com.cydelio.shoes.data.DeliverType;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.ShopOrder;
import com.cydelio.shoes.data.ShopReceiveAddress;
import com.cydelio.shoes.data.ShopTrade;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.data.bean.QueryCouponListBean;
import com.cydelio.shoes.data.bean.QueryMyCouponListBean;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.manager.ShopCartManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.view.SPArrowRowView;
import com.cydelio.shoes.view.SwitchButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.order_confirm_order)
public class SPConfirmOrderActivity extends SimpleActionActivity {

	private String TAG = "SPConfirmOrderActivity";

	@ViewById(R.id.order_consignee_txtv)
	TextView consigneeTxtv;
	// 收货地址信息
	@ViewById(R.id.order_address_txtv)
	TextView addressTxtv;
	@ViewById(R.id.product_list_gallery_lyaout)
	LinearLayout mGallery;
	@ViewById(R.id.order_product_count_txtv)
	TextView productCountTxtv;
	// 选择配送方式
	@ViewById(R.id.order_deliver_aview)
	SPArrowRowView deliverAview;
	// 选择发票
	@ViewById(R.id.order_invoce_aview)
	SPArrowRowView invoceAview;
	// 金额信息
	@ViewById(R.id.fee_goods_total)
	TextView feeGoodsTotal;
	// 配送费用
	@ViewById(R.id.fee_deliver)
	TextView feeDeliver;
	// 优惠券抵扣
	@ViewById(R.id.fee_cut)
	TextView feeCoupon;
	@ViewById(R.id.fee_cut_container)
	LinearLayout feeCouponContainer;
	// 实付
	@ViewById(R.id.fee_amount_txtv)
	TextView feeAmountTxtv;
	// 应付
	@ViewById(R.id.payfee_txtv)
	TextView payfeeTxtv;
	// 余额
	@ViewById(R.id.order_balance_sth)
	SwitchButton bananceSth;
	@ViewById(R.id.order_balance_txtv)
	TextView balanceTxtv;
	// 积分
	@ViewById(R.id.order_point_sth)
	SwitchButton pointSth;
	@ViewById(R.id.order_point_txtv)
	TextView pointTxtv;

	// 购买时间
	@ViewById(R.id.buy_time_txtv)
	TextView buyTimeTxtv;

	ShopReceiveAddress shopReceiveAddress;

	/**
	 * Built in refreshData and used by every later step; refreshView and orderCommint dereference
	 * it, so refreshData must run before either.
	 */
	ShopTrade shopTrade = null;

	/**
	 * Filled from the Intent in refreshData and handed to shopTrade; the thumbnail gallery and the
	 * item count read it.
	 */
	private final List<ShopOrder> shopOrderList = new ArrayList<ShopOrder>();

	/**
	 * Delivery options for the current address, replaced wholesale on each successful
	 * getDeliverType reply and handed to the logistics chooser.
	 */
	private final List<DeliverType> deliverTypeList = new ArrayList<DeliverType>();

	/**
	 * Coupon passed at launch or replaced by a single-item coupon event; in refreshView it
	 * outranks couponInfo2 and selectList.
	 */
	@Extra("couponInfo")
	QueryCouponListBean.ListBean couponInfo;
	QueryMyCouponListBean.ListBean couponInfo2;
	private ArrayList<QueryMyCouponListBean.ListBean> selectList = new ArrayList<>();

	/**
	 * Built by getSelectIds after a coupon-list event; it is still null when passed to the payment
	 * screen if no such event arrived.
	 */
	private String couponIds;// 被选中的优惠券id

	/**
	 * Amount due after the coupon discount, clamped at zero in refreshView; this, not the
	 * displayed 应付 value, goes to the payment screen.
	 */
	private int finalPay;// 实际支付金额
	/**
	 * The raw list read from the Intent, passed as-is to GetCouponActivity2 when the coupon row is
	 * tapped.
	 */
	private List<ShopOrder> listOrder = new ArrayList<>();

	private void showView() {
		buildProductGallery();
		refreshView();
	}

	/**
	 * Runs after the view fields are bound, so the refreshView calls inside refreshData can write
	 * to them.
	 */
	@AfterViews
	public void init() {
		// 设置标题
		setTitle("确认订单");

		refreshData();
	}

	public void refreshData() {
		// Unchecked cast: the extra must have been stored as a Serializable List<ShopOrder>, as
		// startConfirmOrderActivity does; a missing or empty list closes the screen at once.
		listOrder = (List<ShopOrder>) getIntent()
				.getSerializableExtra("shopOrderList");
		if (AppUtils.isEmpty(listOrder)) {
			finish();
			return;
		}
		shopOrderList.addAll(listOrder);

		shopTrade = new ShopTrade();
		shopTrade.setOrderList(shopOrderList);
		// Starts with a blank DeliverType so refreshView can dereference getDeliverType() before
		// any delivery types have loaded.
		shopTrade.setDeliverType(new DeliverType());
		shopTrade.setCreateTime(AppUtils.getCurrentTime());

		showProgress();
		// On success the address is stored first and makeDeliverPay chains the delivery-type
		// request, because the fee options depend on the address.
		RepoDataSource.getInstance().getDefaultShopAddress(
				new SimpleCallback<ShopReceiveAddress>(this) {

					@Override
					public void onSuccess(ShopReceiveAddress address) {
						shopReceiveAddress = address;
						makeDeliverPay(shopReceiveAddress);
						hideProgress();
						showView();
					}

					@Override
					public void onError(Exception e) {
						hideProgress();
					}

				});

		// Renders immediately with the placeholder address text; the success callback renders
		// again once the address arrives.
		showView();
	}

	private void makeDeliverPay(ShopReceiveAddress shopReceiveAddress) {
		// Without an address no delivery request is made, and orderCommint refuses to submit until
		// one is chosen.
		if (shopReceiveAddress == null) {
			return;
		}
		showProgress();
		RepoDataSource.getInstance().getDeliverType(
				shopReceiveAddress.getAddress(),
				new SimpleCallback<List<DeliverType>>(this) {

					@Override
					public void onSuccess(List<DeliverType> result) {
						if (result == null) {
							hideProgress();
							return;
						}
						// Replacing rather than appending keeps options from a previous address
						// out of the list.
						deliverTypeList.clear();
						deliverTypeList.addAll(result);

						changeSelectedDeliverType();
						hideProgress();
					}

					@Override
					public void onError(Exception e) {
						hideProgress();
					}

				});

	}

	/**
	 * Keeps the current selection if its name matches a loaded option, otherwise falls back to the
	 * first; e.g. options [A, B] with current B keep B, with current C switch to A. Only a change
	 * triggers refreshView here.
	 */
	private void changeSelectedDeliverType() {
		if (AppUtils.isEmpty(deliverTypeList)) {
			return;
		}
		if (shopTrade.getDeliverType() == null) {
			shopTrade.setDeliverType(deliverTypeList.get(0));
			refreshView();
			return;
		}
		for (DeliverType item : deliverTypeList) {
			// item.getDeliverType() is dereferenced, so every loaded option needs a non-null name.
			if (item.getDeliverType().equals(
					shopTrade.getDeliverType().getDeliverType())) {
				return;
			}
		}
		shopTrade.setDeliverType(deliverTypeList.get(0));
		refreshView();
	}

	// 构建购买商品缩略图列表
	private void buildProductGallery() {
		if (AppUtils.isEmpty(shopOrderList)) {
			return;
		}
		// Cleared first so repeated calls from showView do not stack thumbnails; orders whose
		// goods are null get no thumbnail.
		mGallery.removeAllViews();

		for (int i = 0; i < shopOrderList.size(); i++) {
			if (shopOrderList.get(i).getGoods() == null) {
				continue;
			}

			String url = AppUtils.getGoodsThumlUrl(shopOrderList.get(i)
					.getGoods());

			View view = LayoutInflater.from(this).inflate(
					R.layout.activity_index_gallery_item, mGallery, false);
			ImageView image = view
					.findViewById(R.id.id_index_gallery_item_image);
			ResourceManager.getInstance().displayImage(image, url,
					ResourceManager.getInstance().getGoodsImageOptions());

			mGallery.addView(view);

		}
	}

	// 一些刷新操纵
	public void refreshView() {
		if (shopReceiveAddress != null) {
			consigneeTxtv.setText(shopReceiveAddress.getName() + "  "
					+ shopReceiveAddress.getContact());
			// 地址信息
			addressTxtv.setText(AppUtils.getFullAddress(shopReceiveAddress));
		} else {
			consigneeTxtv.setText("请设置默认地址");
			addressTxtv.setText("暂无");
		}
		// The count is the number of ShopOrder entries in the list.
		productCountTxtv.setText("共" + shopOrderList.size() + "件商品");

		// 配送方式信息
		if (!AppUtils.isEmpty(shopTrade.getDeliverType().getDeliverType())) {
			deliverAview.setSubText(shopTrade.getDeliverType().getDeliverPay()
					+ "元（" + shopTrade.getDeliverType().getDeliverType() + "）");

		}

		feeDeliver.setText(String.valueOf(shopTrade.getDeliverType()
				.getDeliverPay()));
		// Cast to int, so all of the fee arithmetic below works in whole units.
		int total = (int) AppUtils.getGoodsPay(shopTrade.getOrderList());
		/**
		 * 我的优惠券
		 */
		int couponPay = 0;
		// Only one coupon source applies: couponInfo first, then couponInfo2, then the sum over
		// selectList; e.g. if getCouponFee2 yields 20 and 30 for two selected coupons, couponPay
		// is 50.
		if (couponInfo != null) {
			couponPay = AppUtils.getCouponFee(couponInfo, total);

		} else if (couponInfo2 != null) {
			couponPay = AppUtils.getCouponFee2(couponInfo2, total);

		} else if (selectList != null && selectList.size() > 0) {
			for (int i = 0; i < selectList.size(); i++) {
				couponPay += AppUtils.getCouponFee2(selectList.get(i), total);
			}

		}

		int deliverPay;
		if (shopTrade.getDeliverType() == null) {
			deliverPay = 0;
		} else {
			deliverPay = shopTrade.getDeliverType().getDeliverPay();

		}

		feeCoupon.setText(AppUtils.getCouponText(couponPay));
		feeGoodsTotal.setText("" + total);

		// Example: total 300, delivery 10, coupon 50 gives pay 260 and finalPay 260; with a coupon
		// of 400, pay is -90, the 应付 line shows -90 and finalPay becomes 0.
		int pay = total + deliverPay - couponPay;

		if (pay > 0) {
			finalPay = pay;
		} else {
			finalPay = 0;
		}

		// 实付款信息

		String amountText = "实付款:¥" + finalPay;
		// 应付款
		payfeeTxtv.setText("应付：¥" + pay);

		int textlength = amountText.length();
		SpannableString spanString = new SpannableString(amountText);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources()
				.getColor(R.color.light_red));

		// Index 4 is the ¥ sign in "实付款:¥", so the red colour covers the currency sign and the
		// amount.
		spanString.setSpan(span, 4, textlength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		feeAmountTxtv.setText(spanString);

		// 购买时间
		AppUtils.getCurrentTime();
		// Shows the time stored when the trade was built in refreshData, not the time of this
		// refresh.
		buyTimeTxtv.setText("下单时间:" + shopTrade.getCreateTime());
	}

	@Click({ R.id.order_confirm_consignee_layout,
			R.id.order_deliver_aview, R.id.order_invoce_aview,
			R.id.pay_btn, R.id.order_product_flayout,
			R.id.fee_cut_container })
	public void onButtonClick(View view) {
		switch (view.getId()) {
		//点击店铺优惠券
		case R.id.fee_cut_container:
			GetCouponActivity2.startGetCouponActivity(this, listOrder);
			break;
		case R.id.order_confirm_consignee_layout:
			// 显示收货地址
			Intent intent = new Intent(this, SPConsigneeAddressListActivity_.class);
			intent.putExtra("getAddress", "1");
			// onActivityResult switches on resultCode: 102 from the address list, RESULT_OK from
			// the invoice text screen.
			startActivityForResult(intent, 102);

			break;

		case R.id.order_deliver_aview:
			// 显示配送方式
			SPChooseLogisticActivity.startChooseLogisticActivity(this,
					deliverTypeList, shopTrade.getDeliverType());

			break;
		case R.id.order_invoce_aview:
			// 发票抬头
			Intent invoiceIntent = new Intent(this, SPTextFieldViewActivity_.class);
			invoiceIntent.putExtra("placeHolder", "请输入发票抬头");
			invoiceIntent.putExtra("validate", "例如:办公用品");
			// Request code 100 is not checked; the returned title is handled by the RESULT_OK
			// branch of onActivityResult.
			startActivityForResult(invoiceIntent, 100);
			break;
		case R.id.pay_btn:
			orderCommint();

			break;

		}
	}

	@Subscribe
	// 单个商品领券
	public void onEventMainThread(QueryCouponListBean.ListBean coupon) {
		if (coupon == null) {
			return;
		}
		couponInfo = coupon;
		refreshView();
	}

	@Subscribe
	// 店铺以及优惠券领取
	public void onEventMainThread2(QueryMyCouponListBean.ListBean coupon) {
		if (coupon == null) {
			return;
		}
		couponInfo2 = coupon;
		refreshView();
	}
	@Subscribe
	//获取选中的优惠券实体类
	public void onEventMainThread3(ArrayList<QueryMyCouponListBean.ListBean> list) {
		// A null or empty list is ignored, so the previous selection is kept; couponIds is rebuilt
		// only after the refresh.
		if (list == null || list.size() == 0) {
			return;
		}
		selectList = list;
		refreshView();
		couponIds = getSelectIds();
	}

	/**
	 * 获取当前优惠券id
	 * @return
	 */
	private String getSelectIds() {
		// Joins coupon ids with commas, e.g. ids 3, 7 and 9 give "3,7,9"; an empty list gives "".
		StringBuilder sb = new StringBuilder();
		if(selectList.size()>0){
			QueryMyCouponListBean.ListBean coupon;
			for(int i = 0;i <selectList.size();i++){
				coupon = selectList.get(i);
				if(coupon != null){
					int couponId = coupon.getCouponId();
					if(i == selectList.size()-1){
						sb.append(couponId);
					}else{
						sb.append(couponId);
						sb.append(",");
					}
				}

			}
		}
		return sb.toString();
	}

	public void orderCommint() {

		// Both checks run before showProgress, so a refusal leaves no progress indicator open.
		if (shopReceiveAddress == null) {
			showToast("请选择收货地址!");
			return;
		}
		if (shopTrade.getDeliverType() == null
				|| AppUtils.isEmpty(shopTrade.getDeliverType().getDeliverType())) {
			showToast("请选择运送方式!");
			return;
		}

		showProgress();
		final int uid = UserManager.getInstance().getUserInfo().getUid();
		shopTrade.setUid(uid);
		shopTrade.setLeaveMessage("");
		shopTrade.setReceiverAddress(shopReceiveAddress.getAddress());
		shopTrade.setReceiverName(shopReceiveAddress.getName());
		shopTrade.setReceiverPhone(shopReceiveAddress.getContact());
		// The discount is parsed back from feeCoupon's displayed text, so getCouponText must
		// produce a plain integer string or parseInt throws.
		shopTrade.setDiscountMoney(Integer.parseInt(feeCoupon.getText()
				.toString().trim()));
		// sumMoney is computed by AppUtils.getTotalPay from the trade itself, separately from
		// finalPay.
		shopTrade.setSumMoney((int) AppUtils.getTotalPay(shopTrade));

		RepoDataSource.getInstance().addShopTrade(shopTrade,
				new SimpleCallback<ShopTrade>(this) {

					@Override
					public void onSuccess(ShopTrade trade) {
						hideProgress();
						if (trade == null) {
							showToast("提交失败，稍后重试");
							return;
						}

						// The server-assigned trade id is copied onto the local trade before it is
						// passed on to payment.
						shopTrade.setTradeId(trade.getTradeId());
						// 发起支付，跳转到支付页面
						startUpPay(shopTrade);
					}

					@Override
					public void onError(Exception e) {
						showToast(e);
						hideProgress();
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent res) {
		switch (resultCode) {
		// 获取收货地址
		case 102:
			// Assumes the address screen returned data with result code 102, carrying the chosen
			// address under "consignee".
			shopReceiveAddress = (ShopReceiveAddress) res
					.getSerializableExtra("consignee");
			makeDeliverPay(shopReceiveAddress);
			refreshView();
			break;
		// 获取发票抬头
		case RESULT_OK:
			invoice = res.getStringExtra("value");
			invoceAview.setSubText(invoice);
			break;
		}

	}

	String invoice;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the activity's whole lifetime, so the coupon and delivery subscribers
		// keep receiving events while other screens are on top.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DeliverType deliverType) {
		// Replaces the selected delivery option; refreshView then recalculates the fee and the
		// amount due.
		shopTrade.setDeliverType(deliverType);
		refreshView();
	}

	public void startUpPay(ShopTrade trade) {
		// Cart items for the trade are removed before the payment screen opens, not after payment.
		ShopCartManager.getInstance().deleteShopCartWithEvent(shopTrade);
		SPPayListActivity.startUpPayListActivity(this, trade, finalPay, couponIds,couponInfo);
	}


	/**
	 * Launches the generated subclass, which injects couponInfo; shopOrderList must be a
	 * Serializable List such as ArrayList, or the cast throws ClassCastException.
	 */
	public static void startConfirmOrderActivity(
			Context context, List<ShopOrder> shopOrderList,QueryCouponListBean.ListBean couponInfo) {
		Intent intent = new Intent(context, SPConfirmOrderActivity_.class);
		intent.putExtra("shopOrderList", (Serializable) shopOrderList);
		intent.putExtra("couponInfo", couponInfo);
		context.startActivity(intent);
	}

}
