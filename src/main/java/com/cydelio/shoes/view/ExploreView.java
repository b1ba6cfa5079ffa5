/*
 * Shows a paged feed of published goods in a pull-to-refresh, load-more list and lets a logged-in
 * user favorite, add to cart, comment on, share or buy each entry. Both onRefresh and onLoadMore
 * send the one reused request object to the repository, and the results are mapped into
 * explorerGoodsList, the same list instance the adapter renders, before onDataChanged ends the
 * refresh and load-more spinners and redraws. Per-item actions change the favorite and cart flags
 * on the shared list entries, and EventBus events from elsewhere clear those flags again. A
 * successful share asks for a coupon and shows it in one reused dialog.
 */
package com.cydelio.shoes.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.CommentActivity;
import com.cydelio.shoes.activity.PublishNineActivity;
import com.cydelio.shoes.activity.SPProductDetailActivity_;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.activity.mine.MineCouponActivity;
import com.cydelio.shoes.activity.release.PublishShowActivity;
import com.cydelio.shoes.data.AppModel;
import com.cydelio.shoes.data.CollectInfo;
import com.cydelio.shoes.data.DataCallback;
import com.cydelio.shoes.data.ExploreGoods;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.GoodsProperty;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.ShopCart;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.data.UserInfo;
import com.cydelio.shoes.data.bean.ShareAcquireCouponBean;
import com.cydelio.shoes.data.release.MyReleaseReq;
import com.cydelio.shoes.dialog.CouponDialog;
import com.cydelio.shoes.dialog.photoview.ShowImagesDialog;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.manager.ShopCartManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppConst;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.utils.ShareSDKUtils;
import com.cydelio.shoes.utils.SizeUtils;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own loading listener, so the list calls onRefresh and onLoadMore here; it also
 * subscribes itself to EventBus for favorite and cart removals.
 */
public class ExploreView extends BaseNetworkView implements SuperRecyclerView.LoadingListener {
    private ImageButton ibPub;
    private PopupWindow mPopupWindow;
    /**
     * One image adapter instance is shared by the nine-image grid of every row, so it must keep no
     * per-row state.
     */
    private NineGridAdapter nineAdapter = new NineGridAdapter();

    /**
     * Parses each item's create time for display; the pattern must match the server's time
     * strings, or convertDate falls back to 0.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private SuperRecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Reused by refresh and load-more, so load-more sends the filters refresh last reset, changing
     * only page and goodsId.
     */
    private MyReleaseReq mMyReleaseReq = new MyReleaseReq();
    /**
     * Passed by reference to the adapter, so code mutates this list and then calls
     * notifyDataSetChanged rather than handing the adapter a new list.
     */
    private final List<ExploreGoods> explorerGoodsList = new ArrayList<>();

    /**
     * Page numbers are 1-based: refresh resets to 1 and each load-more asks for the next one.
     */
    private int currentPage = 1;

    public ExploreView(@NonNull Context context,
                       @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflates with attachToRoot true, so the layout's views become children of this view and
        // are looked up from it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_explore, this, true);
        ibPub = view.findViewById(R.id.btn_pub);
        recyclerView = view.findViewById(R.id.explorer_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLoadingListener(this);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        adapter = new SuperExploreAdapter(getContext(), explorerGoodsList);
        recyclerView.setAdapter(adapter);
        // Starts the view in the refreshing state when it is built.
        recyclerView.setRefreshing(true);
        recyclerView.setNestedScrollingEnabled(false);
        initListener();
        // This registration is paired with the unregister in onDetachedFromWindow;
        // onAttachedToWindow registers again after a re-attach.
        EventBus.getDefault().register(this);
    }

    /**
     * Clears the favorite mark on the first loaded entry whose goodsId matches the removed
     * favorite; only the "DEL" action is handled, and other actions or events without goods are
     * ignored.
     */
    @Subscribe
    public void onEventMainThread(AppEvent.CollectEvent event) {
        AppUtils.log("CollectEvent delete");
        if (event.info == null) {
            return;
        }
        if (event.info.getGoods() == null) {
            return;
        }
        if ("DEL".equals(event.action)) {
            ExploreGoods removed = null;
            for (ExploreGoods goods : explorerGoodsList) {
                // goodsId is compared with ==, so this matches by numeric id; if no loaded entry
                // matches, nothing is redrawn.
                if (goods.getGoodsId() == event.info.getGoods().getGoodsId()) {
                    removed = goods;
                    break;
                }
            }
            if (removed != null) {
                removed.setIsFavorite(0);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same matching as the favorite handler, but clears the in-cart flag; cartItem posts a
     * ShopCartEvent too, which also reaches this handler and only changes a row when it carries
     * goods and the "DEL" action.
     */
    @Subscribe
    public void onEventMainThread(AppEvent.ShopCartEvent event) {
        AppUtils.log("CollectEvent delete");
        if (event.shopCart == null) {
            return;
        }
        if (event.shopCart.getGoods() == null) {
            return;
        }
        if ("DEL".equals(event.action)) {
            ExploreGoods removed = null;
            for (ExploreGoods goods : explorerGoodsList) {
                if (goods.getGoodsId() == event.shopCart.getGoods().getGoodsId()) {
                    removed = goods;
                    break;
                }
            }
            if (removed != null) {
                removed.setIsAddShoppingCar(0);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checked first because the constructor has already registered, and a second register of
        // the same subscriber would throw in EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Whitelisted users (whitelist == 1) get a popup with two publish choices; everyone else,
     * including a null user, goes straight to the show-publishing screen.
     */
    private void initListener() {
        ibPub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo != null && userInfo.getWhitelist() == 1) {
                    openPopupWindow(ibPub);
                } else {
                    PublishShowActivity.startPublishShowActivityNine(getContext(), null, null);
                }
            }
        });
    }

    /**
     * Returns early while the popup is on screen so a second tap cannot stack another window;
     * otherwise a fresh popup is built each time.
     */
    private void openPopupWindow(View button) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }

        final View layout = LayoutInflater.from(getContext()).inflate(R.layout.popupwindowlayout, null, false);
        LinearLayout llHairShow = layout.findViewById(R.id.ll_hair_show);
        LinearLayout llReleaseGoods = layout.findViewById(R.id.ll_release_goods);

        llHairShow.setOnClickListener(mOnClickListener);
        llReleaseGoods.setOnClickListener(mOnClickListener);

        /**
         * 建议使用ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT
         * 写死width也请参照Android提供的api
         */
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        /*对弹出窗口的大小进行重新的设定**/
        mPopupWindow.setWidth(SizeUtils.dp2px(100));
        mPopupWindow.setHeight(SizeUtils.dp2px(100));
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup on platform versions that need one for this.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        /**
         * 设置为true则PopupWidow里面的内容可以被点击，类似于Dialog
         * 如果为false，点击PopupWidow里面的内容，没有响应
         */
        mPopupWindow.setFocusable(true);
        /**
         * 设置点击窗口外边窗口消失
         */
        mPopupWindow.setOutsideTouchable(true);
        /**
         * 设置PopupWindow可以响应点击事件
         */
        mPopupWindow.setTouchable(true);

        // Anchored directly below the publish button with no offset.
        mPopupWindow.showAsDropDown(button, 0, 0);
    }

    public void refresh() {
        recyclerView.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        // Without network, shows the no-network view and still calls onDataChanged so the refresh
        // spinner stops.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            showNoNetworkView();
            onDataChanged();
            return;
        }
        hideNoNetworkView();
        // Refresh always starts again from page 1 with every filter cleared and goodsId 0.
        currentPage = 1;
        mMyReleaseReq.setPage(currentPage);
        mMyReleaseReq.setSize(AppConst.NORMAL_DATA_SIZE);
        mMyReleaseReq.setBrandType("");
        mMyReleaseReq.setGoodsType(null);
        mMyReleaseReq.setGoodsId(0);
        mMyReleaseReq.setKeyStr("");
        mMyReleaseReq.setPersonType("");
        RepoDataSource.getInstance().getGoodsLists(mMyReleaseReq, new SimpleCallback<List<Goods>>(getContext()) {
            @Override
            public void onSuccess(List<Goods> data) {
                // An empty or null result keeps the old entries on screen instead of clearing the
                // list; only a non-empty page replaces them and re-enables load-more.
                if (!AppUtils.isEmpty(data)) {
                    recyclerView.setNoMore(false);
                    explorerGoodsList.clear();
                    explorerGoodsList.addAll(AppModel.fromGoodsList(data));
                }
                onDataChanged();
            }

            @Override
            public void onError(Exception e) {
                showToast(e);
                onDataChanged();
            }
        });

    }

    /**
     * Every request path ends here, on success or error, so both spinners stop and the adapter
     * redraws whatever the list now holds.
     */
    private void onDataChanged() {
        recyclerView.completeRefresh();
        recyclerView.completeLoadMore();
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onLoadMore() {
        // The last loaded goodsId is sent along with the page number; with an empty list it stays
        // 0, as on refresh.
        int lastGoodsId = 0;
        if (explorerGoodsList.size() > 0) {
            lastGoodsId = explorerGoodsList.get(explorerGoodsList.size() - 1).getGoodsId();
        }
        mMyReleaseReq.setGoodsId(lastGoodsId);
        // currentPage advances before the request is sent, and steps back if it fails.
        currentPage++;
        mMyReleaseReq.setPage(currentPage);
        RepoDataSource.getInstance().getGoodsLists(mMyReleaseReq, new SimpleCallback<List<Goods>>(getContext()) {
            @Override
            public void onSuccess(List<Goods> data) {
                if (!AppUtils.isEmpty(data)) {
                    // A page shorter than NORMAL_DATA_SIZE is treated as the last one, turning
                    // load-more off; for example with a size of 10, a reply of 7 items appends
                    // them and sets no-more.
                    if (data.size() < AppConst.NORMAL_DATA_SIZE) {
                        recyclerView.setNoMore(true);
                    }
                    // New entries are appended after the existing ones, unlike refresh, which
                    // replaces them.
                    explorerGoodsList.addAll(AppModel.fromGoodsList(data));
                }
                onDataChanged();
            }

            @Override
            public void onError(Exception e) {
                // The page was not loaded, so the next load-more asks for it again.
                currentPage--;
                showToast(e);
                onDataChanged();
            }
        });
    }

    @Override
    public void onReload() {
        super.onReload();
        refresh();
    }

    /**
     * Returns epoch milliseconds for a string in the sdf pattern; a null or badly formatted string
     * throws inside the try and yields 0.
     */
    private long convertDate(String time) {
        try {
            return sdf.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public void onResult(int requestCode, Intent data) {

    }

    public void setFragment(Fragment fragment) {

    }

    /**
     * Binds each row and handles its button clicks; every button carries its row's item as the
     * view tag so the single onClick can tell which entry was tapped.
     */
    private class SuperExploreAdapter extends SuperBaseAdapter<ExploreGoods> implements View.OnClickListener, GridImageView.GridItemListener {
        public SuperExploreAdapter(Context context, List<ExploreGoods> data) {
            super(context, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ExploreGoods item, int position) {

            ImageView headImage = helper.getView(R.id.explore_head);
            // Shows the publisher's avatar from the item's header image.
            ResourceManager.getInstance().displayImage(headImage, item.getPublisherHeader());

            // An empty publisher name falls back to a fixed placeholder name.
            if (AppUtils.isEmpty(item.getPublisherName())) {
                helper.setText(R.id.explore_user_name, "匿名君");
            } else {
                helper.setText(R.id.explore_user_name, item.getPublisherName());
            }

            String shopType = item.getGoodsType();
            // Items of type "show" hide the row that holds the favorite, cart and buy controls;
            // any other or empty type shows it.
            if (!TextUtils.isEmpty(shopType) && shopType.equals("show")) {
                helper.setVisible(R.id.ll_explore_collect, false);
            } else {
                helper.setVisible(R.id.ll_explore_collect, true);
            }
            // The create time goes string to milliseconds to display text; an unparsable time
            // becomes 0 before formatting.
            helper.setText(R.id.explore_item_time, AppUtils.convertTimeToFormat(convertDate(item.getCreateTime())));
            helper.setText(R.id.explore_tv_price, AppUtils.getPriceSpan(item));
            helper.setText(R.id.explore_tv_comment, item.getGoodsDesc());
            final TextView copyView = helper.getView(R.id.explore_tv_comment);
            // Long-press copies the description text to the clipboard; returning false leaves the
            // long press unconsumed.
            copyView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cm = (ClipboardManager) ExploreView.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(copyView.getText().toString());
                    return false;
                }
            });
            helper.setTag(R.id.explore_tv_collect, item);
            NineGridImageView nineGridView = helper.getView(R.id.nine_grid);
            nineGridView.setAdapter(nineAdapter);
            nineGridView.setImagesData(item.getGoodsImageList());
            // The grid is tagged with its item so the grid click handler can get the item's images
            // back.
            nineGridView.setTag(item);
            helper.setTag(R.id.explore_tv_cart, item);
            helper.setOnClickListener(R.id.explore_tv_collect, this);

            helper.setTag(R.id.explore_tv_cart, item);
            helper.setOnClickListener(R.id.explore_tv_cart, this);

            helper.setTag(R.id.explore_tv_buy, item);
            helper.setOnClickListener(R.id.explore_tv_buy, this);

            helper.setTag(R.id.explore_ib_message, item);
            helper.setOnClickListener(R.id.explore_ib_message, this);

            helper.setTag(R.id.explore_ib_share, item);
            helper.setOnClickListener(R.id.explore_ib_share, this);
            // Selected state mirrors the flags, so a row recycled from another item always gets
            // both states set again.
            if (item.getIsFavorite() == 1) {
                helper.getView(R.id.explore_tv_collect).setSelected(true);
            } else {
                helper.getView(R.id.explore_tv_collect).setSelected(false);
            }
            if (item.getIsAddShoppingCar() == 1) {
                helper.getView(R.id.explore_tv_cart).setSelected(true);
            } else {
                helper.getView(R.id.explore_tv_cart).setSelected(false);
            }
        }

        @Override
        protected int getItemViewLayoutId(int viewType, ExploreGoods data) {
            return R.layout.item_explore;
        }

        /**
         * Checks run in order: a user who is not logged in is sent to login, then a missing
         * network shows the no-network view; only then is the item from the tag routed by the
         * button id.
         */
        @Override
        public void onClick(View v) {
            if (!UserManager.getInstance().isLogin()) {
                LoginActivity.startLogin(ExploreView.this.getContext());
                return;
            }
            if (!AppUtils.isNetworkAvailable(ExploreView.this.getContext())) {
                showNoNetworkView();
                return;
            }
            ExploreGoods goods = (ExploreGoods) v.getTag();
            switch (v.getId()) {
                case R.id.explore_tv_collect:
                    collectItem(goods);
                    break;
                case R.id.explore_tv_cart:
                    cartItem(goods);
                    break;
                case R.id.explore_ib_message:
                    commentGoods(goods);
                    break;
                case R.id.explore_ib_share:
                    shareGoods(goods);
                    break;
                case R.id.explore_tv_buy:
                    buyItem(goods);
                    break;
                default:
                    break;
            }
        }


        /**
         * Opens the full-screen image viewer at the tapped position, using the item stored on the
         * grid's tag; a missing item or empty image list does nothing.
         */
        @Override
        public void onClick(GridImageView parent, int position) {
            ExploreGoods goods = (ExploreGoods) parent.getTag();
            if (goods == null) {
                return;
            }
            List<String> images = goods.getGoodsImageList();
            if (AppUtils.isEmpty(images)) {
                return;
            }
            ArrayList<String> list = (ArrayList<String>) images;
            new ShowImagesDialog(ExploreView.this.getContext(), list, position).show();
        }
    }

    /**
     * Sharing needs a thumbnail URL; without one a failure toast is shown and nothing is shared.
     */
    private void shareGoods(ExploreGoods goods) {
        if (goods == null) {
            return;
        }
        String imageUrl = AppUtils.getGoodsThumlUrl(goods);
        if (AppUtils.isEmpty(imageUrl)) {
            showToast("内容不全，分享失败！");
            return;
        }
        // The share link carries the goods id and type as query parameters.
        String url = "http://203.0.113.1/shoe/goods/share.html?goodsId=" + goods.getGoodsId() + "&goodsType=" + goods.getGoodsType();
        ShareSDKUtils.showShare(imageUrl, goods.getGoodsName(), goods.getGoodsDesc(), url, getContext(), platformActionListener);

    }

    /**
     * Shared by every share; only a completed share goes on to ask the repository for a coupon.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            showToast("分享成功");
            int uid = UserManager.getInstance().getUid();
            // The coupon request uses the current uid as a string; a failed request is ignored
            // silently and no dialog appears.
            RepoDataSource.getInstance().getShareCouponCard(String.valueOf(uid), new DataCallback<ShareAcquireCouponBean>() {
                @Override
                public void onDataSuccess(ShareAcquireCouponBean data) {
                    showCouponDialog(data);
                }

                @Override
                public void onDataError(Exception e) {

                }

                @Override
                public void onDataLoading(int progress) {

                }
            });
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

    /**
     * Opens the comment screen for this goods id with the fixed "special" type.
     */
    private void commentGoods(ExploreGoods goods) {
        if (goods == null) {
            return;
        }
        CommentActivity.startGoodsComment(getContext(), goods.getGoodsId(), "special");
    }

    /**
     * Opens the product detail screen, passing the goods id under the "goodsID" extra.
     */
    private void buyItem(ExploreGoods exploreGoods) {
        Intent intent = new Intent(getContext(), SPProductDetailActivity_.class);
        intent.putExtra("goodsID", exploreGoods.getGoodsId());
        getContext().startActivity(intent);
    }

    private void cartItem(final ExploreGoods goods) {
        // A missing item, a non-positive id or an empty property list is rejected before any
        // request, since the cart entry is built from the first property.
        if (goods == null || goods.getGoodsId() <= 0 || AppUtils.isEmpty(goods.getPropertyList())) {
            showToast("加入失败");
            return;
        }
        // An item already flagged as in the cart is not added again.
        if (goods.getIsAddShoppingCar() == 1) {
            showToast("已经在购物车中");
            return;
        }
        int uid = UserManager.getInstance().getUserInfo().getUid();
        // The cart entry always takes count 1 and the color, size and price of the first property
        // entry.
        ShopCart shopCart = AppModel.createShopCart();
        shopCart.setGoods(goods);
        GoodsProperty property = goods.getPropertyList().get(0);
        shopCart.setColor(property.getColor());
        shopCart.setCount(1);
        shopCart.setSize(property.getSize());
        shopCart.setPrice(property.getPrice());

        ShopCartManager.getInstance().addShopCart(uid, shopCart, new SimpleCallback<Integer>(getContext()) {
            @Override
            public void onSuccess(Integer data) {
                showToast("已经加入购物车");
                // The local flag is set only after the server accepts, then the row redraws and
                // other listeners are told the cart changed.
                goods.setIsAddShoppingCar(1);
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new AppEvent.ShopCartEvent());
            }

            @Override
            public void onError(Exception e) {
                showToast(e);
            }
        });

    }

    /**
     * Rejects a missing item or non-positive id, and an item already marked favorite, before
     * sending the request.
     */
    private void collectItem(final ExploreGoods exploreGoods) {
        if (exploreGoods == null || exploreGoods.getGoodsId() <= 0) {
            showToast("收藏失败");
            return;
        }
        if (exploreGoods.getIsFavorite() == 1) {
            showToast("已经收藏");
            return;
        }
        int uid = UserManager.getInstance().getUid();
        RepoDataSource.getInstance().addFavorite(uid, exploreGoods, new SimpleCallback<CollectInfo>(getContext()) {
            @Override
            public void onSuccess(CollectInfo data) {
                showToast("已经收藏");
                // As with the cart, the favorite mark is set only once the request succeeds.
                exploreGoods.setIsFavorite(1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                showToast(e);
            }
        });
    }

    /**
     * Created on first use and kept, so later coupons reuse this dialog and its listener and only
     * change the message.
     */
    private CouponDialog couponDialog;

    /**
     * Maps discountType "1", "2" and "3" to couponType 0, 1 and 2. Types 0 and 2 show the value in
     * 元. Type 1 takes the value as the percent off and shows the rate left in 折, so a value of 15
     * becomes "8.5折". A null bean, an empty list or an unknown type leaves the message empty, and
     * the dialog is still shown.
     */
    private void showCouponDialog(ShareAcquireCouponBean shareAcquireCouponBean) {
        String couponValue = "";
        if (shareAcquireCouponBean != null) {
            List<ShareAcquireCouponBean.ListBean> listBeans = shareAcquireCouponBean.getList();
            if (listBeans != null && listBeans.size() > 0) {
                ShareAcquireCouponBean.ListBean listBean = listBeans.get(0);
                if (listBean != null) {
                    String discountType = listBean.getDiscountType();
                    int discountValue = listBean.getDiscountValue();
                    if (!TextUtils.isEmpty(discountType)) {
                        int couponType = -1;
                        switch (discountType) {
                            case "1":
                                couponType = 0;
                                break;
                            case "2":
                                couponType = 1;
                                break;
                            case "3":
                                couponType = 2;
                                break;
                        }

                        if (couponType == 0) {
                            couponValue = discountValue + "元";
                        } else if (couponType == 1) {
                            couponValue = ((100 - discountValue) / 10.0) + "折";
                        } else if (couponType == 2) {
                            couponValue = discountValue + "元";
                        }
                    }
                }
            }
        }
        // The listener is attached only when the dialog is first created.
        if (couponDialog == null) {
            couponDialog = new CouponDialog(getContext());
            couponDialog.setOnClickCouponListener(new CouponDialog.OnClickCouponListener() {
                @Override
                public void onClickClose() {
                    couponDialog.dismiss();
                }

                @Override
                public void onClickQuery() {
                    // The query button opens the user's coupon list and then closes the dialog.
                    getContext().startActivity(new Intent(getContext(), MineCouponActivity.class));
                    couponDialog.dismiss();
                }
            });
        }
        couponDialog.setMessage(couponValue);
        couponDialog.show();
    }

    /**
     * Displays each grid image from its URL with the goods image options and opens the viewer when
     * an image is tapped.
     */
    private class NineGridAdapter extends NineGridImageViewAdapter<String> {

        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String url) {
            // The URL is kept as the image view's tag alongside the load request.
            imageView.setTag(url);
            ResourceManager.getInstance().displayImage(imageView, url, ResourceManager.getInstance().getGoodsImageOptions());
        }

        @Override
        protected void onItemImageClick(Context context, ImageView imageView, int index, List<String> list) {
            super.onItemImageClick(context, imageView, index, list);
            // The base click handling runs first; an empty list stops before the viewer is opened
            // at the tapped index.
            if (AppUtils.isEmpty(list)) {
                return;
            }
            new ShowImagesDialog(ExploreView.this.getContext(), (ArrayList<String>) list, index).show();
        }
    }

    /**
     * Handles the two popup choices, the show-publishing screen or the goods-publishing screen,
     * then dismisses the popup if it is still open, whichever choice was tapped.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_hair_show:
                    PublishShowActivity.startPublishShowActivityNine(getContext(), null, null);
                    break;
                case R.id.ll_release_goods:
                    PublishNineActivity.startPublishActivityNine(getContext(), null);
                    break;
            }
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    };
}
