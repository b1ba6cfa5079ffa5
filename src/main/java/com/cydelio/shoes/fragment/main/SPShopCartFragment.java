/*
 * Shows the signed-in user's shopping cart as a pull-to-refresh, swipe-to-delete list with a fee
 * bar, and lets lines be re-optioned, recounted, checked, deleted or sent to checkout. refreshData
 * loads carts from ShopCartManager into shopCartList. showView then redraws the adapter, totals
 * and empty state, and prefetches each line's GoodsDetail into shopCartGoodsMap.
 * plusProductFromCart reads that map to cap counts at stock. Adapter callbacks change carts in
 * place and end in notifyShopCartChanged, while deletes go to the server and then post a
 * ShopCartEvent that, like a login event, makes the fragment reload. Views must be bound before
 * the adapter is built and before any refresh, because every path touches them.
 */
package com.cydelio.shoes.fragment.main;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.SPConfirmOrderActivity;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.adapter.SPShopcartListAdapter;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.GoodsDetail;
import com.cydelio.shoes.data.GoodsProperty;
import com.cydelio.shoes.data.ShopCart;
import com.cydelio.shoes.data.ShopOrder;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.fragment.BaseNetworkFragment;
import com.cydelio.shoes.manager.GoodsRepoManager;
import com.cydelio.shoes.manager.ShopCartManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppDialog;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.utils.SPConfirmDialog;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*********************************************
 * 描 述： 购物车
 * ********************************************
 */
public class SPShopCartFragment extends BaseNetworkFragment implements View.OnClickListener,
        SPShopcartListAdapter.ShopCarClickListener , SPConfirmDialog.ConfirmDialogListener{

    /**
     * Not used by any shown method.
     */
    private String    TAG              = "SPShopCartFragment";
    Button    backBtn;
    private View emptyView             = null;
    private TextView                        titleTxtv;
    private TextView                        totalfeeTxtv;
    private TextView                        cutfeeTxtv;
    private Button                          checkallBtn;
    private Button                          buyBtn;
    private SwipeMenuRecyclerView shopcartListv;
    private PtrClassicFrameLayout           shopcartPcf;
    private SPShopcartListAdapter  mAdapter;
    private View                            shopCartByContainer;
    /**
     * Handed to the adapter when it is built, then only changed in place (clear, addAll, remove),
     * each change followed by an adapter notify rather than a new list.
     */
    private final List<ShopCart>            shopCartList     = new ArrayList<>();
    /**
     * Detail cache per cart line, filled by obtainShopCartGoodsTask and read when a count is
     * raised; lookups go through ShopCart's own equals and hashCode, and no shown code removes
     * entries.
     */
    private final Map<ShopCart, GoodsDetail> shopCartGoodsMap = new HashMap<>();


    /**
     * Order matters: views are bound, then listeners and the adapter are set up, then a load
     * starts and showView draws the current, possibly empty, list until the load's callback draws
     * again.
     */
    @Override

    protected View onSubCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.shopcart_fragment, null, false);
        initSubView(view);
        initEvent();
        refreshData();
        showView();

        // Paired with the unregister in onDestroyView, so events only reach the fragment while its
        // views exist.
        EventBus.getDefault().register(this);

        return view;
    }

    /**
     * A login or logout reloads the cart for the new user state.
     */
    @Subscribe
    public void onEventMainThread(AppEvent.LoginEvent event) {
        refreshData();
    }

    /**
     * Also fires for the DEL event this fragment posts itself in removeFromCart, so a successful
     * delete is followed by a full reload from the server.
     */
    @Subscribe
    public void onEventMainThread(AppEvent.ShopCartEvent event) {
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void initSubView(View view) {
        shopcartListv = view.findViewById(R.id.shopcart_listv);
        shopcartPcf = view.findViewById(R.id.shopcart_pcf);

        backBtn = view.findViewById(R.id.titlebar_back_btn);
        backBtn.setVisibility(View.GONE);

        titleTxtv = view.findViewById(R.id.titlebar_title_txtv);
        titleTxtv.setText(getString(R.string.title_shopcart));

        totalfeeTxtv = view.findViewById(R.id.totalfee_txtv);
        cutfeeTxtv = view.findViewById(R.id.cutfee_txtv);
        checkallBtn = view.findViewById(R.id.checkall_btn);
        buyBtn = view.findViewById(R.id.buy_btn);

        emptyView = view.findViewById(R.id.empty_lstv);

        shopCartByContainer = view.findViewById(R.id.shop_cart_buy_container);

        // Lets horizontal drags on a row reach the swipe menu instead of starting a
        // pull-to-refresh.
        shopcartPcf.disableWhenHorizontalMove(true);

    }


    public void initEvent() {
        checkallBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);

        shopcartPcf.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });

        // Requires initSubView to have run first, since the list view and buttons are used here.
        mAdapter = new SPShopcartListAdapter(getActivity(), this,  shopCartList);
        shopcartListv.setLayoutManager(new LinearLayoutManager(getContext()));

        // 设置菜单Item 创建器。
        shopcartListv.setSwipeMenuCreator(new SwipeMenus());
        // 设置菜单Item 点击事件监听器。
        shopcartListv.setSwipeMenuItemClickListener(new SwipeMenuItemListener());

        shopcartListv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        shopcartListv.setAdapter(mAdapter);
    }

    /**
     * Fetches the goods detail fresh from the repository each time, not from shopCartGoodsMap, and
     * shows the option dialog only when the detail arrives.
     */
    private void showOption(final ShopCart shopCart) {
        if (shopCart == null || shopCart.getGoods() == null) { return;}

        Goods goods = shopCart.getGoods();
        GoodsRepoManager.getInstance().getGoodsDetailById(goods.getGoodsId(), goods.getGoodsType(), new SimpleCallback<GoodsDetail>(getContext()) {
            @Override
            public void onDataLoading(int percent) {
                showToast( "正在加载...");
            }

            @Override
            public void onSuccess(GoodsDetail data) {
                if (data == null) {
                    showToast("获取详细信息失败");
                    return;
                }
                // The dialog starts from an order built from this cart line, so its current count,
                // size and color are the initial choice.
                final ShopOrder order = AppUtils.createFromShopCart(shopCart);
                AppDialog.showGoodOptionsDialog(getContext(), data, order, new AppDialog.OnItemSelectedListener<ShopOrder>() {
                    @Override
                    public void onSelected(ShopOrder item) {
                        // The chosen count, size, color and that size's price are applied only
                        // to the local cart object.
                        shopCart.setCount(item.getCount());
                        shopCart.setPrice(item.getPrice());
                        shopCart.setSize(item.getSize());
                        shopCart.setColor(item.getColor());
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                showToast(e.getMessage());
            }
        });

    }


    public void refreshData() {

        //网络状态提示
        if (!AppUtils.isNetworkAvailable(getContext())) {
            showNoNetworkView();
            shopcartPcf.refreshComplete();
            return;
        }
        // When no one is logged in, only the refresh spinner is stopped; the list is left as it is
        // and the login prompt comes from showView.
        UserManager um = UserManager.getInstance();
        if (!um.isLogin()) {
            shopcartPcf.refreshComplete();
            return;
        }

        int uid = um.getUserInfo().getUid();
        // On success the whole list is replaced, so lines deleted on the server disappear and new
        // ones appear; a null result leaves the old list in place.
        ShopCartManager.getInstance().getShopCartList(uid, new SimpleCallback<List<ShopCart>>(getContext()) {
            @Override
            public void onSuccess(List<ShopCart> data) {
                if (data == null) {return; }

                shopCartList.clear();
                shopCartList.addAll(data);
                showView();
            }

            @Override
            public void onError(Exception e) {
                // A failed load still redraws so the refresh spinner stops and the empty state
                // matches the current list.
                showView();
            }
        });
    }

    /*******************************************
     * 描述 ：是否显示数据
     *******************************************
     */
    private void showView() {
        // Every redraw ends any pull-to-refresh in progress, whichever path called showView.
        shopcartPcf.refreshComplete();
        // 加载更多
        shopcartPcf.setLoadMoreEnable(false);
        // 显示合计
        notifyShopCartChanged();

        // A non-empty list hides the empty view and shows the buy bar; otherwise the reverse, with
        // the empty text chosen by login state.
        if (shopCartList.size() > 0)
        {
            emptyView.setVisibility(View.GONE);
            shopCartByContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
            shopCartByContainer.setVisibility(View.GONE);

            TextView textView = emptyView.findViewById(R.id.empty_text);
            // Only the logged-out empty view is clickable and opens login; the logged-in branch
            // clears that listener so an old one cannot fire.
            if (!UserManager.getInstance().isLogin()) {
                textView.setText("请先登录");
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginActivity.startLogin(getContext());
                    }
                });
            } else {
                emptyView.setOnClickListener(null);
                textView.setText("购物车空空如也");
            }
        }

        // Runs after every redraw, so details that failed to load earlier are requested again next
        // time.
        obtainShopCartGoodsTask();
    }

    private void obtainShopCartGoodsTask() {
        if (AppUtils.isEmpty(shopCartList)) {
            return;
        }

        // One request per line not yet cached; results arrive later, and until then
        // plusProductFromCart has no stock to check against.
        for (final ShopCart cart : shopCartList) {
            if (shopCartGoodsMap.get(cart) != null) {
                continue;
            }

            if (cart.getGoods() == null) {
                continue;
            }

            GoodsRepoManager.getInstance().getGoodsDetailById(cart.getGoods().getGoodsId(), cart.getGoods().getGoodsType(), new SimpleCallback<GoodsDetail>(getContext()) {
                @Override
                public void onSuccess(GoodsDetail data) {
                    if (data == null) { return; }
                    shopCartGoodsMap.put(cart, data);
                }

                // A failure stores nothing, which leaves the line uncached so the next showView
                // tries again.
                @Override
                public void onError(Exception e) {

                }
            });


        }

    }

    /*******************************************
     * 描述 ：刷新UI显示金额
     *******************************************
     */
    public void refreshFeeView() {
        String total = "合计:\u00A5" + mAdapter.getTotalFee();
        String cutStr = "共节省:\u00A5" + mAdapter.getCutFee();

        // The colored span runs from index 3 to the end: for "合计:¥120", length 7, indexes 3 to 7
        // color "¥120" and leave "合计:" plain.
        int length = total.length();
        SpannableString spannable = new SpannableString(total);

        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_red)), 3, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        totalfeeTxtv.setText(spannable);
        cutfeeTxtv.setText(cutStr);

        // The check-all icon follows the adapter's own check state, so it is redrawn with every
        // fee update.
        if (mAdapter.isCheckAll()) {
            checkallBtn.setBackgroundResource(R.drawable.icon_checked);
        } else {
            checkallBtn.setBackgroundResource(R.drawable.icon_checkno);
        }
    }

    @Override
    public void onClick(View v) {

        //网络状态提示
        if (!AppUtils.isNetworkAvailable(getContext())) {
            refreshData();
            return;
        }

        if (v.getId() == R.id.checkall_btn) {
            mAdapter.checkAllOrNo();
            refreshFeeView();
        } else if (v.getId() == R.id.buy_btn) {
            // 去结账
            if (!UserManager.getInstance().isLogin()) {
                LoginActivity.startLogin(getContext());
                return;
            }

            // The orders are whatever the adapter builds from its lines; checkout opens with no
            // third argument.
            List<ShopOrder> orders = mAdapter.createShopOrderList();
            SPConfirmOrderActivity.startConfirmOrderActivity(getContext(), orders, null);

        }

    }


    /*******************************************
     * 描述 ：数据改变时，刷新UI数据
     *******************************************
     */
    private void notifyShopCartChanged() {
        mAdapter.notifyDataSetChanged();
        refreshFeeView();
    }

    @Override
    public void minuProductFromCart(ShopCart product) {
        int count = product.getCount();
        // Lowering never goes below 1: a count of 1 stays 1, a count of 3 becomes 2.
        count = count > 1 ? --count : count;
        product.setCount(count);
        notifyShopCartChanged();
    }

    @Override
    public void plusProductFromCart(ShopCart product) {
        final GoodsDetail detail = shopCartGoodsMap.get(product);
        int count = product.getCount();
        // The new count is checked against stock only after incrementing, so the cap compares the
        // wanted value.
        count++;

        // 不超过所选颜色、尺码的库存
        if (detail != null && !AppUtils.isEmpty(detail.getPropertyList())) {
            for (GoodsProperty property : detail.getPropertyList()) {
                if (AppUtils.isEmpty(property.getColor()) || AppUtils.isEmpty(property.getSize())) {
                    continue;
                }

                if (!property.getColor().equals(product.getColor()) || !property.getSize().equals(product.getSize())) {
                    continue;
                }

                int propertyCount = AppUtils.strToInt(property.getCount());
                // Example: count 3 raised to 4 with stock "3" is set back to 3 and a toast is
                // shown; a stock that comes back as 0 or less sets no cap.
                if (propertyCount > 0 && count > propertyCount) {
                    count = propertyCount;
                    showToast("库存不足，已达上限");
                }
                break;
            }
        }

        product.setCount(count);
        notifyShopCartChanged();
    }

    @Override
    public void checkProductFromCart(ShopCart product, boolean isChecked) {
        // The adapter has already changed the line's check state; only the list and totals are
        // redrawn here.
        notifyShopCartChanged();
    }

    /**
     * Holds the line waiting for delete confirmation; a second delete request before confirming
     * replaces it.
     */
    private ShopCart currentProduct;
    @Override
    public void deleteProductFromCart(ShopCart product) {
        // Remembers the item and asks first. The delete happens in clickOk when the confirm
        // dialog reports id 1.
        currentProduct = product;
        AppDialog.showConfirmDialog(getContext(), "确定删除该商品吗", "删除提醒", this, 1);
    }


    /**
     * Offline, a row tap only reloads; online it opens the option dialog for that line.
     */
    @Override
    public void onItemClick(final ShopCart shopCart) {
        //网络状态提示
        if (!AppUtils.isNetworkAvailable(getContext())) {
            refreshData();
            return;
        }
        showOption(shopCart);
    }


    public void removeFromCart(final ShopCart cart) {
        if (cart == null) {
            return;
        }

        showToast("正在删除");
        // Assumes a logged-in user, as all its callers act on lines loaded for one.
        int uid = UserManager.getInstance().getUserInfo().getUid();
        ShopCartManager.getInstance().deleteShopCart(uid, cart.getShoppingCarId(), new SimpleCallback(getContext()) {
            @Override
            public void onSuccess(Object data) {
                // Removing by object is harmless when the swipe path already took the line out.
                shopCartList.remove(cart);
                // Tells the goods repository about the removed line's goods id after the server
                // confirms.
                uniformGoodsInfo(cart);

                AppEvent.ShopCartEvent scEvent = new AppEvent.ShopCartEvent();
                scEvent.shopCart = cart;
                scEvent.action = "DEL";
                EventBus.getDefault().post(scEvent);


                // Redraws from the local list right away; the posted event then reloads it from
                // the server.
                showView();
            }

            @Override
            public void onError(Exception e) {
                showToast("删除失败");
                // Brings back a line that the swipe already took off the list.
                refreshData();
            }
        });
    }

    private void uniformGoodsInfo(ShopCart cart) {
        if (cart == null || cart.getGoods() == null) {
            return;
        }

        GoodsRepoManager.getInstance().uniformShopCart(cart.getGoods().getGoodsId());
    }

    @Override
    public void clickOk(int id) {
        //网络状态提示
        if (!AppUtils.isNetworkAvailable(getContext())) {
            refreshData();
            return;
        }

        if (id == 1) {
            removeFromCart(currentProduct);
        }
    }

    /**
     * Entry point from the swipe menu, skipping the confirmation dialog that deleteProductFromCart
     * uses.
     */
    private void onServerRemove(ShopCart cart) {
        if (cart == null) {
            return;
        }

        removeFromCart(cart);
    }


    //页面重新显示时，回调的方法
    @Override
    public void onReload() {
        // Reloads so the cart matches the server after the page comes back.
        super.onReload();
        //重新加载数据，重新显示页面
        refreshData();
    }
    //--------------------------------

    /**
     * 侧滑菜单点击Item的事件。
     */
    private class SwipeMenuItemListener implements SwipeMenuItemClickListener {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The single right-side delete item built in SwipeMenus is the only menu item, so any
            // menu click here means delete.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position

             // The row is removed from the shared list and the adapter right away, so it
             // disappears along with the menu. The server delete follows; its success path
             // removes the same cart again, its failure reloads the list.
             final ShopCart cart = shopCartList.remove(adapterPosition);
             mAdapter.notifyItemRemoved(adapterPosition);
             onServerRemove(cart);
        }
    }

    /**
     * 菜单创建器，在Item要创建菜单的时候调用。
     */
    private class SwipeMenus implements SwipeMenuCreator {
        /**
         * Called for each row; every position gets the same single delete item on its right, and
         * nothing on its left.
         */
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackgroundColor(Color.RED) // 背景。
                    .setText("删除") // 文字。
                    .setTextColor(Color.WHITE)
                    .setTextSize(14)
                    .setWidth(220) // 宽，220像素。
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 高，和Item一样高。
            rightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。
        }
    }

}
