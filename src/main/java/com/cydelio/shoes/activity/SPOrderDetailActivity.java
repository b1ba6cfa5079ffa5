/*
 * Shows one shop trade passed in the launching intent: receiver, address, trade id, product
 * thumbnails, fee breakdown, paid amount, creation time and a row of action buttons. init runs
 * once the generated subclass has bound the views. It reads the "shopTrade" and "state" extras,
 * closes the screen when the trade is missing, then wires listeners and fills the views. Every
 * thumbnail, action button and the count text share one click listener that dispatches on view id
 * and integer tag, and the tags come from getOrderButtonModelByOrder. Cancel and receipt go
 * through the repository and end in TradeChangedCallback, while pay and track open other
 * activities.
 */
package com.cydelio.shoes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.order.TrackActivity;
import com.cydelio.shoes.data.OrderButtonModel;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.ShopOrder;
import com.cydelio.shoes.data.ShopTrade;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppDialog;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.utils.SPConfirmDialog;
import com.cydelio.shoes.view.SPArrowRowView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * Layout inflation and field binding for these annotations happen in the generated
 * SPOrderDetailActivity_, so that subclass is the one to start, as startOrderDetail does.
 */
@EActivity(R.layout.order_details)
public class SPOrderDetailActivity extends BaseActivity {
    private String TAG = "SPOrderDetailActivity";
    @ViewById(R.id.order_address_txtv)
    TextView addressTxtv;
    @ViewById(R.id.fee_amount_txtv)
    TextView feeAmountTxtv;
    @ViewById(R.id.fee_cut)
    TextView feeCouponTxtv;
    @ViewById(R.id.fee_deliver)
    TextView feeShoppingTxtv;
    @ViewById(R.id.fee_goods_total)
    TextView feeGoodsFeeTxtv;
    @ViewById(R.id.product_list_gallery_lyaout)
    LinearLayout mGallery;
    @ViewById(R.id.order_button_gallery_lyaout)
    LinearLayout mButtonGallery;
    @ViewById(R.id.order_product_scrollv)
    HorizontalScrollView mScroll;

    @ViewById(R.id.order_consignee_txtv)
    TextView consigneeTxtv;
    @ViewById(R.id.order_product_count_txtv)
    TextView productCountTxtv;
    /**
     * Uses the same id as productCountTxtv; the binding subclass copies that reference, so both
     * fields name one TextView.
     */
    @ViewById(R.id.order_product_count_txtv)
    TextView orderPorductCountTxtv;
    @ViewById(R.id.order_deliver_aview)
    SPArrowRowView deliverAview;
    @ViewById(R.id.order_coupon_aview)
    SPArrowRowView couponAview;
    @ViewById(R.id.order_invoce_aview)
    SPArrowRowView invoceAview;
    @ViewById(R.id.order_ordersn_txtv)
    TextView orderSnTxtv;
    @ViewById(R.id.order_status_txtv)
    TextView orderStatusTxtv;
    @ViewById(R.id.order_address_arrow_imgv)
    ImageView orderAddressArrowImgv;
    @ViewById(R.id.buy_time_txtv)
    TextView buyTimeTxtv;
    @ViewById(R.id.payfee_txtv)
    TextView payfeeTxtv;

    /**
     * Set once in init from the "shopTrade" extra and read by every click branch; it is never
     * reloaded, so the screen shows the trade as it was at launch.
     */
    ShopTrade shopTrade;
    /**
     * Starts empty and stays non-null after init even when the extra is absent.
     */
    String state = "";
    String detailAddress;
    /**
     * Assigned in buildProductGallery and again in showTradeView from the same getter.
     */
    List<ShopOrder> shopOrderList;

    @Click(R.id.order_product_scrollv)
    public void onViewClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is set before super.onCreate; the binding subclass calls setContentView, and
        // through it init, only after this method returns.
        setTitle(getString(R.string.title_detail));
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    public void init() {
        // Runs from the subclass's onViewChanged after setContentView, so every view field is
        // already bound here.
        shopTrade = (ShopTrade) getIntent().getSerializableExtra("shopTrade");
        state = getIntent().getStringExtra("state");
        if (shopTrade == null) {
            // finish only schedules closing, so the return is what keeps listener wiring and view
            // filling from running without a trade.
            finish();
            return;
        }
        if (state == null) {
            state = "";
        }
        bindListener();
        showTradeView();
    }

    /**
     * A null order list keeps the count text and the paid amount at their layout defaults.
     */
    private void showTradeView() {
        if (shopTrade == null) {
            return;
        }
        // buildProductGallery appends to mGallery without clearing it, whereas the button row
        // below is cleared before it is rebuilt.
        buildProductGallery();
        consigneeTxtv.setText(shopTrade.getReceiverName() + "  " + shopTrade.getReceiverPhone());
        detailAddress = shopTrade.getReceiverAddress();
        addressTxtv.setText(detailAddress);
        orderSnTxtv.setText("订单编号:" + shopTrade.getTradeId());
        shopOrderList = shopTrade.getOrderList();
        if (shopOrderList != null && shopOrderList.size() > 0) {
            // The count is the number of list entries: three orders give "共3件商品".
            productCountTxtv.setText("共" + shopOrderList.size() + "件商品");
        }
        orderStatusTxtv.setText(AppUtils.getOrderStateText(state));
        // With no deliver type, the deliver row subtext here and the shipping fee below keep their
        // layout text.
        if (shopTrade.getDeliverType() != null) {
            deliverAview.setSubText(shopTrade.getDeliverType().toString());
        }
        feeGoodsFeeTxtv.setText("¥" + shopTrade.getSumMoney());
        if (shopTrade.getDeliverType() != null) {
            feeShoppingTxtv.setText("¥" + shopTrade.getDeliverType().getDeliverPay());
        }
        // The discount is printed as stored, while the paid amount below uses its absolute value.
        feeCouponTxtv.setText("¥" + shopTrade.getDiscountMoney());

        if (shopOrderList != null && shopOrderList.size() > 0) {
            int preLen = 4;     //前面的 实付款: 四个字符
            // Paid amount is sum minus the absolute discount, floored at zero: a sum of 120 with a
            // discount of -20 or 20 gives 100, and a sum of 10 with a discount of 30 gives 0
            // rather than -20.
            String itemString = "实付款:" + "¥" + Math.max(0, shopTrade.getSumMoney() - Math.abs(shopTrade.getDiscountMoney()));
            int itemLen = itemString.length();
            SpannableString ss = new SpannableString(itemString);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.light_red));
            // The span runs from index 4, just after the prefix, to the end of the text, so only
            // the currency sign and the amount are tinted light_red.
            ss.setSpan(foregroundColorSpan, preLen, itemLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            feeAmountTxtv.setText(ss);
        }
        buyTimeTxtv.setText("下单时间:" + shopTrade.getCreateTime());

        // The button models depend only on the order list, not on state.
        List<OrderButtonModel> itemList = getOrderButtonModelByOrder(shopTrade);
        buildProductButtonGallery(mButtonGallery, itemList);
    }

    public void bindListener() {
        new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return super.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return super.onSingleTapConfirmed(e);
            }
        };

        // Routes clicks on the product count text into the shared listener, where its id selects
        // the first branch.
        orderPorductCountTxtv.setOnClickListener(orderButtonClickListener);
    }

    /**
     * Serves the product count text, each gallery thumbnail and each action button; it tells them
     * apart by view id and, for buttons, by the integer tag set in buildProductButtonGallery.
     */
    public View.OnClickListener orderButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_index_gallery_item_rlayout || v.getId() == R.id.order_product_count_txtv) {

            } else if (v.getId() == R.id.id_index_gallery_item_button) {
                // The tag's string form must parse as an int; a null tag or non-numeric text
                // throws before any case runs.
                int tag = Integer.valueOf(v.getTag().toString());
                switch (tag) {
                    // Cancel waits for the confirmation dialog: the repository call is made only
                    // from clickOk, and 666 is passed to the dialog as the action type.
                    case 666:
                        //取消订单
                        AppDialog.showConfirmDialog(SPOrderDetailActivity.this, "确定取消订单", "订单提醒", new SPConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void clickOk(int actionType) {
                                // Sends the current user id and this trade's id; the outcome is
                                // handled by TradeChangedCallback with the cancel message.
                                RepoDataSource.getInstance().cancelShopTrade(UserManager.getInstance().getUid(), shopTrade.getTradeId(), new TradeChangedCallback("订单已取消"));
                            }
                        }, 666);
                        break;
                    case 667:
                        //支付
                        startActivity(new Intent(SPOrderDetailActivity.this, SPPayListActivity_.class).putExtra("shopTrade", shopTrade));
                        break;
                    case 668:
                        //确认收货
                        RepoDataSource.getInstance().receiveConform(UserManager.getInstance().getUid(), shopTrade.getTradeId(), new TradeChangedCallback("确认收货成功！"));
                        break;
                    case 669:
                        //查看物流
                        if (shopTrade.getDeliverType() == null || AppUtils.isEmpty(shopTrade.getDeliverType().getDeliverNo())) {
                            showToast("没有物流，联系客服！");
                        } else {
                            TrackActivity.startTrackActivity(SPOrderDetailActivity.this, shopTrade.getDeliverType().getDeliverNo());
                        }
                        break;
                    case 11:
                        Intent intent = new Intent(SPOrderDetailActivity.this, SPOrderDetailActivity_.class);
                        intent.putExtra("orderId", shopTrade.getTradeId());
                        startActivity(intent);
                        break;
                }
            }
        }
    };

    /**
     * Ends a cancel or a receipt: every order list reloads and the detail closes.
     */
    private class TradeChangedCallback extends SimpleCallback<String> {
        /**
         * The success message to toast, fixed per action when the callback is created.
         */
        private final String done;

        TradeChangedCallback(String done) {
            super(SPOrderDetailActivity.this);
            this.done = done;
        }

        @Override
        public void onSuccess(String data) {
            // Toast first, then the status event, then finish.
            showToast(done);
            EventBus.getDefault().post(new AppEvent.OrderStatusEvent());
            finish();
        }

        /**
         * On error only a toast is shown: no event is posted and the screen stays open.
         */
        @Override
        public void onError(Exception e) {
            showToast(e);
        }
    }

    /**
     * Adds one thumbnail per order, built from that order's goods; inflating with attachToRoot
     * false and then calling addView lets mGallery's layout params apply.
     */
    private void buildProductGallery() {
        shopOrderList = shopTrade.getOrderList();
        if (shopOrderList != null) {
            for (int i = 0; i < shopOrderList.size(); i++) {
                String url = AppUtils.getGoodsThumlUrl(shopOrderList.get(i).getGoods());
                View itemView = LayoutInflater.from(this).inflate(R.layout.activity_index_gallery_item, mGallery, false);
                ImageView image = itemView.findViewById(R.id.id_index_gallery_item_image);
                // Thumbnail clicks go to the shared listener as well.
                itemView.setOnClickListener(orderButtonClickListener);
                ResourceManager.getInstance().displayImage(image, url, ResourceManager.getInstance().getGoodsImageOptions());
                mGallery.addView(itemView);
            }
        }
    }

    private void buildProductButtonGallery(LinearLayout container, List<OrderButtonModel> itemList) {
        // Cleared first so a rebuild replaces the buttons rather than appending more.
        container.removeAllViews();
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                OrderButtonModel model = itemList.get(i);
                View itemView = LayoutInflater.from(this).inflate(R.layout.order_button_gallery_item, container, false);
                Button button = itemView.findViewById(R.id.id_index_gallery_item_button);
                button.setText(model.getText());
                button.setTag(model.getTag());
                // Highlighted models get the checked background, others the unchecked one.
                if (model.isLight()) {
                    button.setBackgroundResource(R.drawable.tag_button_bg_checked);
                } else {
                    button.setBackgroundResource(R.drawable.tag_button_bg_unchecked);
                }
                button.setOnClickListener(orderButtonClickListener);
                container.addView(itemView);
            }
        } else {
            // With no models, a single unhighlighted fallback button is added instead, so the row
            // is never empty.
            View itemView = LayoutInflater.from(this).inflate(R.layout.order_button_gallery_item, container, false);
            Button button = itemView.findViewById(R.id.id_index_gallery_item_button);
            button.setText("再次购买");
            button.setTag(703);
            button.setBackgroundResource(R.drawable.tag_button_bg_unchecked);
            button.setOnClickListener(orderButtonClickListener);
            container.addView(itemView);
        }

    }

    /**
     * Insertion order is the left-to-right button order. A null or empty order list returns an
     * empty list, which makes the button gallery fall back to "再次购买".
     */
    public List<OrderButtonModel> getOrderButtonModelByOrder(ShopTrade trade) {
        // The trade must be non-null; all four checks test the same size >= 1, so any non-empty
        // list yields all four buttons (pay, cancel, confirm receipt, track) in that order
        // whatever the state.
        List<OrderButtonModel> itemList = new ArrayList<>();
        if (trade.getOrderList() == null) {
            return itemList;
        }
        if (trade.getOrderList().size() >= 1) {
            OrderButtonModel button = new OrderButtonModel("支付", 667, true);
            itemList.add(button);
        }

        if (trade.getOrderList().size() >= 1) {
            OrderButtonModel button = new OrderButtonModel("取消订单", 666, false);
            itemList.add(button);
        }

        if (trade.getOrderList().size() >= 1) {
            OrderButtonModel button = new OrderButtonModel("确认收货", 668, true);
            itemList.add(button);
        }
        if (trade.getOrderList().size() >= 1) {
            OrderButtonModel button = new OrderButtonModel("查看物流", 669, true);
            itemList.add(button);
        }
        return itemList;
    }

    /**
     * 启动该Acivity
     *
     * @param shopTrade
     */
    public static void startOrderDetail(Context context, final ShopTrade shopTrade, final String state) {
        // Returns silently on a null trade or empty state, so the caller gets neither a screen nor
        // an error.
        if (shopTrade == null || AppUtils.isEmpty(state)) {
            return;
        }
        // Targets the generated subclass, which binds the views and calls init; the two extras use
        // the keys init reads.
        Intent intent = new Intent(context, SPOrderDetailActivity_.class);
        intent.putExtra("shopTrade", shopTrade);
        intent.putExtra("state", state);
        context.startActivity(intent);
    }

}
