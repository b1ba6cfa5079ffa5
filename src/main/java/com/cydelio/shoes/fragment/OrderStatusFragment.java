/*
 * Lists the user's orders for one order state, with pull-to-refresh, paging by the last order's id
 * and per-order actions. mHandler, which the list adapter receives, turns action codes carrying a
 * ShopTrade into the detail, comment, payment, tracking or customer-chat screens, or into a cancel
 * or receipt confirmation. A cancel goes through a confirm dialog whose OK reaches clickOk, and
 * once the server accepts it the order is removed locally. A confirmed receipt posts an
 * OrderStatusEvent that makes every registered instance reload. Loads show the shared progress
 * dialog, and the overridden hideProgress also ends the pull-to-refresh and load-more states.
 */
package com.cydelio.shoes.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.OrderCommentActivity;
import com.cydelio.shoes.activity.SPOrderDetailActivity;
import com.cydelio.shoes.activity.SPPayListActivity_;
import com.cydelio.shoes.activity.order.TrackActivity;
import com.cydelio.shoes.adapter.SPOrderListAdapter;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.ShopTrade;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.data.UserInfo;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppConst;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.utils.SPConfirmDialog;
import com.cydelio.shoes.utils.SPServerUtils;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderStatusFragment extends BaseEmptyFragment implements SPConfirmDialog.ConfirmDialogListener {
    private ListView orderListv;
    private SPOrderListAdapter mAdapter;
    final List<ShopTrade> tradeList = new ArrayList<>();
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private String orderState;
    /**
     * showNoMore sets this to false and a refreshed first page back to true. hideProgress passes
     * it to loadMoreComplete.
     */
    private Boolean hasMore = true;
    /**
     * The order awaiting the cancel dialog's answer. clickOk reads it, so it must be set before
     * showConfirmDialog is called with 666.
     */
    private ShopTrade currentSelectOrder;

    /**
     * Created without an explicit looper, so it runs on the looper of the thread that builds the
     * fragment. Each message carries a ShopTrade as obj, and its what value picks the action; 666
     * is also reused as the cancel dialog's action type.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            ShopTrade shopOrder = (ShopTrade) msg.obj;
            switch (msg.what) {
                case 11:
                    // 订单详情
                    SPOrderDetailActivity.startOrderDetail(getContext(), shopOrder, orderState);
                    break;
                case 666:
                    // 取消订单
                    currentSelectOrder = shopOrder;
                    cancelOrder(shopOrder);
                    break;
                // Confirms receipt of the order, which goes straight to the server without a
                // dialog.
                case 668:

                    confirmReceive(shopOrder);
                    break;
                case 669:

                    // Opens tracking, or shows a toast when the order has no delivery number.
                    showTrack(shopOrder);

                    break;
                case 700:
                    // 评论
                    OrderCommentActivity.startOrderCommentActivity(getContext(), shopOrder);
                    break;
                case 701:
                    // 联系客服
                    connectCustomer();
                    break;

                case 667:
                    // 付款
                    gotoPay(shopOrder);
                    break;
            }
        }
    };

    /**
     * The state is stored under "orderState" and read back in onCreateContentView, which calls
     * getArguments without a null check, so instances need to come from here.
     */
    public static Fragment getInstance(String orderState) {
        OrderStatusFragment orderStatusFragment = new OrderStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderState", orderState);
        orderStatusFragment.setArguments(bundle);
        return orderStatusFragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.order_list, null);
        orderListv = view.findViewById(R.id.order_listv);
        ptrClassicFrameLayout = view.findViewById(R.id.test_list_view_frame);
        // orderState must be read before initView, since the adapter and the first refresh both
        // use it.
        orderState = getArguments().getString("orderState");
        initView();
        // Registered once per created view and unregistered in onDestroyView, so the pair matches
        // each view lifecycle.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Any OrderStatusEvent reloads the first page, including one posted by this fragment after a
     * confirmed receipt.
     */
    @Subscribe
    public void onMainEvent(AppEvent.OrderStatusEvent event) {
        refreshData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mAdapter = new SPOrderListAdapter(getContext(), mHandler, tradeList, orderState);
        orderListv.setAdapter(mAdapter);
        // Load more starts enabled; showNoMore and hideProgress later switch it off and on through
        // loadMoreComplete.
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        initEvent();
        refreshData();
    }

    //取消订单
    public void cancelOrder(ShopTrade shopTrade) {
        currentSelectOrder = shopTrade;
        // 666 comes back as actionType in clickOk, which is what triggers the server cancel.
        showConfirmDialog("确定取消订单", "订单提醒", this, 666);
    }

    //确认收货
    public void confirmReceive(final ShopTrade shopTrade) {
        int uid = UserManager.getInstance().getUid();
        String tradeId = shopTrade.getTradeId();
        showProgress();
        // On success the list is not changed here; the posted event reloads it through
        // onMainEvent.
        RepoDataSource.getInstance().receiveConform(uid, tradeId, new SimpleCallback<String>(getContext()) {
            @Override
            public void onSuccess(String str) {
                OrderStatusFragment.this.hideProgress();
                EventBus.getDefault().post(new AppEvent.OrderStatusEvent());
                OrderStatusFragment.this.showToast("确认收货成功！");
            }

            @Override
            public void onError(Exception e) {
                OrderStatusFragment.this.hideProgress();
                OrderStatusFragment.this.showToast(e);
            }
        });
    }

    public void initEvent() {

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadMoreData();
            }
        });
        orderListv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                showOrderDetail((ShopTrade) mAdapter.getItem(position));
            }
        });
    }

    private void showOrderDetail(ShopTrade shopTrade) {
        SPOrderDetailActivity.startOrderDetail(getContext(), shopTrade, orderState);
    }

    /**
     * With isLodMore false the list is replaced, and the empty view is shown when nothing came
     * back. With true the page is appended, and an empty page only ends paging. A page shorter
     * than AppConst.NORMAL_DATA_SIZE also ends paging, while a full page leaves load more on.
     */
    public void showView(List<ShopTrade> newList, Boolean isLodMore) {
        if (!isLodMore) {
            tradeList.clear();
        }

        if (AppUtils.isEmpty(newList)) {

            if (!isLodMore) {
                showEmpty(R.drawable.order_empty, "您还没有相关订单");
            } else {
                showNoMore();
            }

            // 刷新后为空，提示
        } else {
            hideEmpty();

            if (newList.size() < AppConst.NORMAL_DATA_SIZE) {
                showNoMore();
            }
            tradeList.addAll(newList);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void showNoMore() {
        hasMore = false;
        ptrClassicFrameLayout.loadMoreComplete(false);
    }

    /**
     * Removes a cancelled order locally instead of reloading. tradeList is copied first because
     * showView clears tradeList before adding the list it is given, so passing tradeList itself
     * would empty it. The list then goes through the replace path, so removing the last order
     * shows the empty view, and a remaining count below NORMAL_DATA_SIZE ends paging.
     */
    private void showViewRemove(ShopTrade shopTrade) {
        if (shopTrade == null) {
            return;
        }

        List<ShopTrade> newList = new ArrayList<>();
        tradeList.remove(shopTrade);
        newList.addAll(tradeList);
        showView(newList, false);
    }


    /**
     * Loads the first page with "0" as the paging cursor and replaces the list.
     */
    public void refreshData() {
        showProgress();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        RepoDataSource.getInstance().getTradeList(userInfo.getUid(), "0", orderState, new SimpleCallback<List<ShopTrade>>(getContext()) {
            @Override
            public void onSuccess(List<ShopTrade> order) {
                // hasMore is reset before hideProgress so that loadMoreComplete re-enables paging;
                // showView may turn it off again if the page is short.
                hasMore = true;
                OrderStatusFragment.this.hideProgress();
                OrderStatusFragment.this.showView(order, false);
            }

            @Override
            public void onError(Exception e) {
                OrderStatusFragment.this.showToast(e);
                OrderStatusFragment.this.hideProgress();
            }
        });
    }

    public void loadMoreData() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        // The cursor is the id of the last order shown, or "0" when the list is empty, the same
        // cursor refreshData uses. For example, with orders A, B and C listed, the request carries
        // C's trade id and the result is appended after C.
        String tradeId = "0";
        if (!tradeList.isEmpty()) {
            tradeId = tradeList.get(tradeList.size() - 1).getTradeId();
        }

        RepoDataSource.getInstance().getTradeList(userInfo.getUid(), tradeId, orderState, new SimpleCallback<List<ShopTrade>>(getContext()) {
            @Override
            public void onSuccess(List<ShopTrade> orderList) {
                // hideProgress runs before showView here, so it reports the old hasMore; a short
                // page then calls showNoMore, which turns paging off again.
                OrderStatusFragment.this.hideProgress();
                OrderStatusFragment.this.showView(orderList, true);
            }

            @Override
            public void onError(Exception e) {
                // A failed page load gets no toast; it only ends the progress and load-more
                // states.
                OrderStatusFragment.this.hideProgress();
            }
        });
    }

    /**
     * Every load callback goes through here, so the pull-to-refresh header and the load-more
     * footer are reset along with the progress dialog.
     */
    @Override
    protected void hideProgress() {
        super.hideProgress();
        ptrClassicFrameLayout.loadMoreComplete(hasMore);
        ptrClassicFrameLayout.refreshComplete();
    }


    @Override
    public void clickOk(int actionType) {

        if (actionType == 666) {
            showProgress();
            int uid = UserManager.getInstance().getUid();
            // The id comes from currentSelectOrder as set by cancelOrder; on success the same
            // object is removed from the list.
            RepoDataSource.getInstance().cancelShopTrade(uid, currentSelectOrder.getTradeId() + "", new SimpleCallback<String>(getContext()) {
                @Override
                public void onSuccess(String str) {
                    OrderStatusFragment.this.hideProgress();
                    OrderStatusFragment.this.showViewRemove(currentSelectOrder);
                }

                @Override
                public void onError(Exception e) {
                    OrderStatusFragment.this.showToast(e);
                    OrderStatusFragment.this.hideProgress();

                }
            });
        }
    }

    public void gotoPay(ShopTrade shopTrade) {
        Intent intent = new Intent(getContext(), SPPayListActivity_.class);
        intent.putExtra("shopTrade", shopTrade);
        startActivity(intent);
    }

    public void connectCustomer() {
        String qqNum = SPServerUtils.getCustomerQQ();

        // Opens a chat with the configured number through the mqqwpa scheme. Without an
        // installed app that handles it, a toast says so.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum + "&version=1";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            showToast("请先安装QQ");
        }

    }

    public void showTrack(ShopTrade shopTrade) {

        // Each link must be present: a null order, a null delivery type or an empty delivery
        // number gives the toast instead.
        if (shopTrade == null || shopTrade.getDeliverType() == null || TextUtils.isEmpty(shopTrade.getDeliverType().getDeliverNo())) {
            showToast("没有物流，联系客服！");
            return;
        }

        String trackNumer = shopTrade.getDeliverType().getDeliverNo();
        TrackActivity.startTrackActivity(getContext(), trackNumer);

    }

    /**
     * Only the positive button reaches the listener, with the actionType passed in; the negative
     * button just dismisses. With a null listener, OK is a plain dismiss.
     */
    public void showConfirmDialog(String msg, String title, final SPConfirmDialog.ConfirmDialogListener confirmDialogListener, final int actionType) {
        SPConfirmDialog.Builder builder = new SPConfirmDialog.Builder(getContext());
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (confirmDialogListener != null) {
                            confirmDialogListener.clickOk(actionType);
                        }
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

}
