/*
 * Shows one product's detail screen for the goods id passed in the launching intent. The
 * @AfterViews hook loads the product through GoodsRepoManager and caches it in goodsDetail;
 * showView then redraws every view from goodsDetail and the current shopOrder selection. From
 * there the user can pick size and colour, buy, add to the cart, save a favourite, open coupons,
 * comments or instructions, or share. EventBus events update the chosen coupon, the cart badge
 * after login and the cart button after a cart deletion. Most handlers check for a null
 * goodsDetail, because it stays null until the load succeeds.
 */
package com.cydelio.shoes.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.cydelio.shoes.R;
import com.cydelio.shoes.SPMobileApplication;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.activity.mine.GetCouponActivity;
import com.cydelio.shoes.data.AppModel;
import com.cydelio.shoes.data.CollectInfo;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.GoodsDetail;
import com.cydelio.shoes.data.GoodsProperty;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.ShopCart;
import com.cydelio.shoes.data.ShopOrder;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.data.bean.QueryCouponListBean;
import com.cydelio.shoes.dialog.photoview.ShowImagesDialog;
import com.cydelio.shoes.manager.GoodsRepoManager;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.manager.ShopCartManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppDialog;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.utils.CouponUtil;
import com.cydelio.shoes.utils.ShareSDKUtils;
import com.cydelio.shoes.view.FloatCartView;
import com.cydelio.shoes.view.SPArrowRowView;
import com.cydelio.shoes.view.SPPageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.next.slidebottompanel.SlideBottomPanel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Product detail activity
 */
@EActivity(R.layout.product_detail_font)
public class SPProductDetailActivity extends BaseActivity implements SPPageView.PageListener {

    private String TAG = SPProductDetailActivity.class.getSimpleName();
    @ViewById(R.id.action_title_product_detail)
    TextView mActionTitleProductDetail;
    @ViewById(R.id.action_back_product_detail)
    TextView mActionBackProductDetail;
    @ViewById(R.id.action_ok_product_detail)
    TextView mActionOkProductDetail;
    /**
     * Its sub-text shows either the "点击领取" prompt set in showView or the discount of the coupon
     * that arrives through the coupon event.
     */
    @ViewById(R.id.product_row_coupon)
    SPArrowRowView couponView;
    @ViewById(R.id.product_row_comment)
    SPArrowRowView commentARView;
    @ViewById(R.id.product_spec_aview)
    SPArrowRowView specAview;
    @ViewById(R.id.product_number)
    TextView tvNumber;
    @ViewById(R.id.product_tv_color)
    TextView tvColor;

    @ViewById(R.id.banner_lyaout)
    LinearLayout mGallery;
    @ViewById(R.id.banner_slayout)
    SPPageView mScroll;
    @ViewById(R.id.pageindex_txtv)
    TextView pageindexTxtv;
    @ViewById(R.id.details_name_txtv)
    TextView nameTxtv;
    @ViewById(R.id.details_keywords_txtv)
    TextView keywordsTxtv;
    @ViewById(R.id.details_orignal_price_txtv)
    TextView orignalPriceTxtv;
    @ViewById(R.id.details_now_price_txtv)
    TextView nowPriceTxtv;
    @ViewById(R.id.product_float_cart)
    FloatCartView floatCartView;
    @ViewById(R.id.sbv)
    SlideBottomPanel sbottomPanel;

    /**
     * Zero-based position of the visible gallery page; the indicator adds one before showing it.
     */
    private int galleryIndex;
    private int gallerySize;

    /**
     * Taken from the "goodsID" intent extra and 0 when the extra is absent, which addShopCart and
     * collectGoods reject as invalid.
     */
    private int mGoodsID;
    /**
     * Sent with comment lookups, favourites and the order's goods entry; the detail request in
     * initData passes its own "common" literal instead.
     */
    private String goodsType = "common";
    /**
     * Stays null until initData's callback gets a non-null detail, so handlers that read it return
     * early or show a toast before then.
     */
    GoodsDetail goodsDetail = null;
    /**
     * Holds the chosen size, colour, price and count; the options dialog replaces it with the item
     * it returns, and toTradeDetail sends it to order confirmation.
     */
    private ShopOrder shopOrder = new ShopOrder();
    //优惠券信息
    private QueryCouponListBean.ListBean couponInfo;

    /**
     * Used only after a share completes, to request the share coupon.
     */
    private CouponUtil mCouponUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The id is read in onCreate so it is available when initData sends it to the
            // repository.
            mGoodsID = intent.getIntExtra("goodsID", 0);
        }
        // Registration lasts until onDestroy, so the @Subscribe methods below only receive events
        // while this screen exists.
        EventBus.getDefault().register(this);
        mCouponUtil = new CouponUtil(this,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(QueryCouponListBean.ListBean couponInfo) {
        // A null event is ignored, which keeps any coupon already stored.
        if (couponInfo == null) return;
        this.couponInfo = couponInfo;
        // Types "1" and "3" are both shown as a fixed amount taken off, such as "-10元".
        if ("1".equals(couponInfo.getDiscountType())) {
            couponView.setSubText("-" + couponInfo.getDiscountValue() + "元");
        } else if ("2".equals(couponInfo.getDiscountType())) {
            // Type "2" is the percent taken off (as AppUtils.getCouponFee charges), so the rate
            // left is shown in tenths: a value of 15 is shown as "8.5折".
            couponView.setSubText(((100 - couponInfo.getDiscountValue()) / 10d) + "折");
        } else if ("3".equals(couponInfo.getDiscountType())) {
            couponView.setSubText("-" + couponInfo.getDiscountValue() + "元");
        }
    }

    @Subscribe
    public void onMainEvent(AppEvent.LoginEvent event) {
        // After a login the floating cart reloads its data, since its count depends on the user.
        floatCartView.initData();
    }

    @AfterViews
    public void init() {
        // The bottom panel starts hidden whatever state the layout gives it.
        if (sbottomPanel.isPanelShowing()) {
            sbottomPanel.hide();
        }
        // Back and share use one listener, which dispatches on the view id.
        mActionBackProductDetail.setOnClickListener(mOnClickListener);
        mActionOkProductDetail.setOnClickListener(mOnClickListener);
        // The original price is drawn struck through so it reads as the old price beside the
        // current one; the paint's other flags, anti-aliasing among them, stay.
        orignalPriceTxtv.getPaint().setFlags(orignalPriceTxtv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The pager reports page changes to page(int), which keeps the "n/N" indicator current.
        mScroll.setPageListener(this);
        initData();
        floatCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the cart requires a login; a guest is sent to the login screen.
                if (!UserManager.getInstance().isLogin()) {
                    LoginActivity.startLogin(SPProductDetailActivity.this);
                    return;
                }

                ShopCartActivity.startShopCartActivity(SPProductDetailActivity.this);
            }
        });
    }

    public void initData() {
        // Each callback hides the progress indicator before doing anything else.
        showProgress();
        GoodsRepoManager.getInstance().getGoodsDetailById(mGoodsID, "common",
                new SimpleCallback<GoodsDetail>(SPProductDetailActivity.this) {
                    @Override
                    public void onSuccess(GoodsDetail goodsDetail) {
                        hideProgress();
                        // A null result leaves goodsDetail null and skips showView, so the screen
                        // keeps its layout defaults.
                        if (goodsDetail == null) {
                            showToast("访问商品不存在");
                            return;
                        }
                        SPProductDetailActivity.this.goodsDetail = goodsDetail;
                        showView();
                    }

                    @Override
                    public void onError(Exception e) {
                        hideProgress();
                        showToast(e.getMessage());
                    }
                });
    }

    /**
     * The size row and the colour row open the same options dialog.
     */
    @Click({R.id.product_row_size, R.id.product_color_rl})
    public void onOptionSelect() {
        if (!UserManager.getInstance().isLogin()) {
            LoginActivity.startLogin(this);
            return;
        }
        // The dialog receives the current shopOrder, and its result replaces it. Once both colour
        // and size are set, the listener goes straight on to order confirmation.
        AppDialog.showGoodOptionsDialog(this, goodsDetail, shopOrder, new AppDialog.OnItemSelectedListener<ShopOrder>() {
            @Override
            public void onSelected(ShopOrder item) {
                shopOrder = item;
                showView();
                // checkWithAlert returns true when something is missing, and it has already shown
                // a toast in that case.
                if (!checkWithAlert()) {
                    toTradeDetail();
                }
            }
        });
    }

    @Click(R.id.product_row_coupon)
    public void onCoupon(View view) {
        // Without loaded details there is no goods id or brand type to send, so the tap does
        // nothing.
        if (goodsDetail == null) return;

        Bundle bundle = new Bundle();
        bundle.putInt("goodid", goodsDetail.getGoodsId());
        bundle.putString("brandType", goodsDetail.getBrandType());
        GetCouponActivity.startGetCouponActivity(this, bundle);
    }

    @Click(R.id.product_row_introduction)
    public void onIntroduction(View view) {
        if (goodsDetail == null) {
            showToast("商品异常");
            return;
        }
        if (goodsDetail.getInstruction() == null) {
            showToast("暂无说明");
            return;
        }
        IntroductionActivity.startInstructionActivity(this, goodsDetail.getInstruction());
    }

    @Click(R.id.product_row_comment)
    public void onComment(View view) {
        // Only mGoodsID is needed here, so comments open even before the details have loaded.
        CommentActivity.startGoodsComment(this, mGoodsID, goodsType);
    }

    @Click(R.id.product_row_alike)
    public void onAlike(View view) {
    }

    @Click({R.id.product_buy, R.id.product_collect, R.id.product_shop_cart})
    public void onButtonClick(View view) {
        // All three buttons require a login, which is checked before the id is looked at.
        if (!UserManager.getInstance().isLogin()) {
            showToast("请登录");
            LoginActivity.startLogin(this);
            return;
        }
        switch (view.getId()) {
            case R.id.product_buy:

                toTradeDetail();
                break;
            case R.id.product_shop_cart:
                addShopCart(goodsDetail);
                break;
            case R.id.product_collect:
                collectGoods(mGoodsID);
                break;
        }
    }

    /**
     * Colour is checked before size, so only the first missing option is named; null means both
     * are set.
     */
    private String getMissingOptionHint() {
        if (AppUtils.isEmpty(shopOrder.getColor())) {
            return "请选择颜色";
        }

        if (AppUtils.isEmpty(shopOrder.getSize())) {
            return "请选择大小";
        }

        return null;
    }

    /**
     * A true result means an option is missing, not that the check passed.
     */
    private boolean checkWithAlert() {
        String errMsg = getMissingOptionHint();
        if (errMsg != null) {
            showToast(errMsg);
        }

        return errMsg != null;
    }

    private void toTradeDetail() {


        // A missing option reopens the dialog, and the dialog's listener calls back into
        // toTradeDetail once a choice is made.
        if (checkWithAlert()) {
            onOptionSelect();
            return;
        }

        // A count that was never set becomes 1 before checkout.
        if (shopOrder.getCount() == null) shopOrder.setCount(1);
        List<ShopOrder> shopOrders = new ArrayList<>();
        shopOrders.add(shopOrder);
        // The goods entry is built from the current details at checkout time and attached to the
        // same shopOrder that goes into the list.
        shopOrder.setGoods(AppModel.fromDetail(mGoodsID, goodsType, goodsDetail));
        // A one-item order list is sent together with couponInfo, which may be null.
        SPConfirmOrderActivity.startConfirmOrderActivity(this, shopOrders, couponInfo);
    }

    private void addShopCart(final GoodsDetail goodsDetail) {
        // The first property entry is used below, so a positive id, loaded details and a non-empty
        // property list are all required.
        if (mGoodsID <= 0 || goodsDetail == null || AppUtils.isEmpty(goodsDetail.getPropertyList())) {
            showToast("加入失败");
            return;
        }

        // A flag of 1 means the product is already in the cart, either as reported by the server
        // or as set after an earlier add succeeded here.
        if (this.goodsDetail.getIsAddShoppingCar() == 1) {
            showToast("已经加入");
            return;
        }

        showProgress();

        // The parent is cast to RelativeLayout and used as the container for the fly-to-cart
        // animation of the product image.
        floatCartView.setContainer((RelativeLayout) floatCartView.getParent());
        floatCartView.addShopCart((ImageView) findViewById(R.id.product_cart_src));
        int userId = UserManager.getInstance().getUserInfo().getUid();
        // The cart entry is built from the first property in the list.
        ShopCart shopCart = AppModel.createShopCart(goodsDetail.getPropertyList().get(0), goodsDetail);
        ShopCartManager.getInstance().addShopCart(userId, shopCart, new SimpleCallback<Integer>(SPProductDetailActivity.this) {
            @Override
            public void onSuccess(Integer integer) {
                hideProgress();
                // The button is selected and the flag set to 1, so a repeated tap hits the "已经加入"
                // check above.
                changeButtonState(R.id.product_shop_cart, true);
                SPProductDetailActivity.this.goodsDetail.setIsAddShoppingCar(1);
                showToast("已经加入，请在购物车中查看！");

                // Posting the event lets other cart subscribers refresh.
                EventBus.getDefault().post(new AppEvent.ShopCartEvent());
            }

            @Override
            public void onError(Exception e) {
                hideProgress();
                showToast(e);
            }
        });
    }

    private void changeButtonState(int id, boolean isSelect) {
        // The id must refer to a TextView; its selected state shows whether it is active.
        TextView tv = findViewById(id);
        tv.setSelected(isSelect);
    }

    private void collectGoods(int goodsID) {
        // A 0 from a missing intent extra is rejected here.
        if (goodsID <= 0) {
            showToast("收藏失败");
            return;
        }
        showProgress();

        int userId = UserManager.getInstance().getUserInfo().getUid();
        // The favourite request carries only the goods id and type.
        Goods goods = new Goods();
        goods.setGoodsId(goodsID);
        goods.setGoodsType(goodsType);
        RepoDataSource.getInstance().addFavorite(userId,
                goods, new SimpleCallback<CollectInfo>(SPProductDetailActivity.this) {
                    @Override
                    public void onSuccess(CollectInfo collectInfo) {
                        if (collectInfo == null) {
                            showToast("收藏失败");
                        } else {
                            showToast("已经收藏");
                            // The favorite state changes only when the server returns a
                            // CollectInfo; details still loading read it from the server.
                            if (goodsDetail != null) goodsDetail.setIsFavorite(1);
                            changeButtonState(R.id.product_collect, true);
                        }
                        // Progress is hidden after either toast, so both outcomes end the same
                        // way.
                        hideProgress();
                    }

                    @Override
                    public void onError(Exception e) {
                        showToast(e.getMessage());
                        hideProgress();
                    }
                });
    }

    /**
     * Called after the load, after each option selection and after a matching cart deletion. Each
     * call rebuilds the gallery and resets the page indicator and the coupon text.
     */
    public void showView() {
        if (goodsDetail == null) {
            return;
        }

        nameTxtv.setText(goodsDetail.getGoodsName());
        // The struck-through price is blanked, so only the current price text shows.
        orignalPriceTxtv.setText("");
        // The price comes from the whole property list through AppUtils.getPriceSpan.
        nowPriceTxtv.setText("价格：" + AppUtils.getPriceSpan(goodsDetail.getPropertyList()));
        commentARView.setText("累计评价(" + goodsDetail.getCommentCount() + ")");
        buildProductGallery(goodsDetail.getGoodsImageList());
        // The index is reset to 0 so the indicator reads "1/N" after each rebuild.
        gallerySize = goodsDetail.getGoodsImageList().size();
        galleryIndex = 0;
        refreshGalleryViewData();
        // This replaces any discount text that the coupon event set earlier.
        couponView.setSubText("点击领取");
        tvNumber.setText(goodsDetail.getGoodsNumber());
        if (!AppUtils.isEmpty(shopOrder.getSize()))
            specAview.setText("尺码：" + shopOrder.getSize());
        if (!AppUtils.isEmpty(shopOrder.getColor()))
            tvColor.setText(shopOrder.getColor());
        // The cart and favourite buttons follow the 0/1 flags in goodsDetail on every redraw.
        if (goodsDetail.getIsAddShoppingCar() == 1) {
            changeButtonState(R.id.product_shop_cart, true);
        } else {
            changeButtonState(R.id.product_shop_cart, false);
        }
        if (goodsDetail.getIsFavorite() == 1) {
            changeButtonState(R.id.product_collect, true);
        } else {
            changeButtonState(R.id.product_collect, false);
        }
        // The first size and colour are preset only while nothing is chosen, so a choice made in
        // the options dialog survives this redraw.
        if (AppUtils.isEmpty(shopOrder.getSize()) && !AppUtils.isEmpty(goodsDetail.getPropertyList())) {
            shopOrder.setSize(goodsDetail.getPropertyList().get(0).getSize());
            shopOrder.setPrice(goodsDetail.getPropertyList().get(0).getPrice());
            shopOrder.setColor(goodsDetail.getPropertyList().get(0).getColor());
        }
    }

    /* (non-Javadoc)
     * @see com.cydelio.shoes.view.SPPageView.PageListener#page(int)
     */
    @Override
    public void page(int index) {
        // Called by SPPageView with the zero-based index of the page now shown.
        galleryIndex = index;
        refreshGalleryViewData();
    }

    private void refreshGalleryViewData() {
        // For example, index 2 of 5 images shows "3/5".
        String value = (galleryIndex + 1) + "/" + gallerySize;
        pageindexTxtv.setText(value);
    }

    private void buildProductGallery(final List<String> gallerys) {
        // A null or empty list returns before anything is cleared, so the existing pages stay.
        if (gallerys == null || gallerys.size() < 1) {
            return;
        }
        mGallery.removeAllViews();
        // The image height comes from a dimension resource, truncated to whole pixels; each image
        // spans the full screen width.
        int height = Float.valueOf(getResources().getDimension(R.dimen.dp_220)).intValue();
        DisplayMetrics display = SPMobileApplication.getInstance().getDisplayMetrics();
        for (int i = 0; i < gallerys.size(); i++) {
            String imageUrl = gallerys.get(i);
            ImageView v_gallery = new ImageView(this);
            v_gallery.setLayoutParams(new ViewGroup.LayoutParams(display.widthPixels, height));
            ResourceManager.getInstance().displayImage(v_gallery, imageUrl,
                    ResourceManager.getInstance().getGoodsImageOptions());
            // Each listener keeps its own index, so a tap opens the full-screen viewer at that
            // image.
            final int index = i;
            v_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowImagesDialog dialog = new ShowImagesDialog(SPProductDetailActivity.this, gallerys, index);
                    dialog.show();
                }
            });
            mScroll.addPage(v_gallery);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.action_back_product_detail:
                    SPProductDetailActivity.this.finish();
                    break;
                case R.id.action_ok_product_detail:
                    // Sharing needs loaded details with at least one image; the first image
                    // becomes the share thumbnail.
                    if (goodsDetail == null) {
                        return;
                    }
                    List<String> goodsImagesUrl = goodsDetail.getGoodsImageList();
                    if (goodsImagesUrl == null || goodsImagesUrl.size() <= 0) {
                        return;
                    }
                    // The share link carries the goods id and type as query parameters.
                    String url = "http://203.0.113.10/shoe/goods/share.html" +
                            "?goodsId=" + goodsDetail.getGoodsId() +
                            "&goodsType=" + goodsDetail.getGoodsType();
                    String imagesUrl = goodsImagesUrl.get(0);
                    String name = goodsDetail.getGoodsName();
                    String message = goodsDetail.getGoodsDesc();
                    ShareSDKUtils.showShare(imagesUrl, name, message, url, SPProductDetailActivity.this, mPlatformActionListener);
                    break;
            }
        }
    };

    @Subscribe
    public void onEventMainThread(AppEvent.ShopCartEvent shopCartEvent) {
        AppUtils.log("CollectEvent delete");
        // Events without a cart item or its goods are ignored.
        if (shopCartEvent.shopCart == null) return;
        if (shopCartEvent.shopCart.getGoods() == null) return;
        // Only "DEL" is handled. Deleting this product clears its cart flag and redraws the
        // screen, and any deletion lowers the badge count.
        if ("DEL".equals(shopCartEvent.action)) {
            if (mGoodsID == shopCartEvent.shopCart.getGoods().getGoodsId() && goodsDetail != null) {
                goodsDetail.setIsAddShoppingCar(0);
                showView();
            }
            floatCartView.decCount();
        }
    }

    private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // A completed share triggers the share coupon request through CouponUtil.
            showToast("分享成功");
            //分享获取优惠劵
            mCouponUtil.getShareCouponCard();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            showToast("出错了，请重试！");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            showToast("分享取消");
        }
    };
}
