/*
 * Builds the personal-center screen: it inflates the layout, binds every view into fields, then
 * routes taps either to its own onClick or to anonymous listeners. Most entries first pass
 * checkLogin, which needs the network and then a logged-in user, before they open a screen. On
 * each resume, refreshView fills the header from the cached UserInfo in UserManager. For a
 * logged-in user it also asks RepoDataSource for the message and coupon counts. Order-count badges
 * are fetched on resume and again whenever the fragment becomes visible to the user, and
 * showOrderCounts draws them only while the fragment still has a view.
 */
package com.cydelio.shoes.fragment.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.AboutActivity;
import com.cydelio.shoes.activity.OrderTabActivity;
import com.cydelio.shoes.activity.SPCollectListActivity_;
import com.cydelio.shoes.activity.SPConsigneeAddressListActivity_;
import com.cydelio.shoes.activity.SPOrderListActivity;
import com.cydelio.shoes.activity.SPProductDetailActivity_;
import com.cydelio.shoes.activity.SPSettingListActivity;
import com.cydelio.shoes.activity.SPUserDetailsActivity_;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.activity.message.MessageActivity;
import com.cydelio.shoes.activity.mine.MineCouponActivity;
import com.cydelio.shoes.activity.mine.MineIntegralActivity;
import com.cydelio.shoes.activity.release.MyReleaseActivity;
import com.cydelio.shoes.activity.settlein.SettleInMainActivity;
import com.cydelio.shoes.data.DataCallback;
import com.cydelio.shoes.data.OrderCounts;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.data.UserInfo;
import com.cydelio.shoes.data.bean.QueryMyCouponListBean;
import com.cydelio.shoes.data.message.MessageBean;
import com.cydelio.shoes.fragment.BaseNetworkFragment;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.view.CircleImageView;

import java.util.List;

/**
 * 个人中心
 */
public class SPPersonFragment extends BaseNetworkFragment implements View.OnClickListener {

    private static final String TAG = "SPPersonFragment";
    /**
     * View references are assigned once in initSubView from the inflated layout. They stay null
     * until onSubCreateView has run, and every refresh method depends on them.
     */
    View allOrderLayout;
    TextView balanceTxtv;
    TextView couponCountTxtv;
    TextView nicknameTxtv;
    TextView pointTxtv;
    CircleImageView nickImage;
    RelativeLayout header_relayout;
    /**
     * Order-status badges. showOrderCounts sets each one to GONE when its count is zero or less.
     */
    TextView payCountTextView;
    TextView receiveCountTextView;
    TextView sendCountTextView;
    TextView commentCountView;
    /**
     * Message-count badge. It is set by reqMsgData and hidden when the user is logged out, the
     * list is empty or the request fails.
     */
    private TextView mMsgNumTv;
    View waitCommentLayout;
    View waitPayLayout;
    View waitReceiveLayout;
    View waitReturnLayout;
    View accountView;
    TextView levelName;
    View integrateView;

    @Override
    protected View onSubCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.person_fragment, null, false);
        // Views must be bound before events are wired, because initEvent dereferences fields that
        // initSubView assigns. Swapping these two calls would throw a NullPointerException.
        initSubView(view);
        initEvent();
        return view;
    }

    public void initSubView(View view){
        allOrderLayout = view.findViewById(R.id.person_order_all_container);
        waitPayLayout = view.findViewById(R.id.personal_order_waitpay_layout);
        waitReceiveLayout = view.findViewById(R.id.personal_order_waitreceive_layout);
        waitCommentLayout = view.findViewById(R.id.personal_order_waitcomment_layout);
        waitReturnLayout = view.findViewById(R.id.personal_order_returned);
        integrateView = view.findViewById(R.id.person_integrate_rlayout);
        // The wait-send entry has no field. Its click listener is set here instead of in
        // initEvent, and onClick still routes it by its id.
        view.findViewById(R.id.personal_order_waitsend_layout).setOnClickListener(this);
        balanceTxtv = view.findViewById(R.id.person_balance_txtv);
        pointTxtv = view.findViewById(R.id.person_point_txtv);
        couponCountTxtv = view.findViewById(R.id.person_coupon_txtv);
        nicknameTxtv = view.findViewById(R.id.nickname_txtv);
        header_relayout = view.findViewById(R.id.header_relayout);
        nickImage = view.findViewById(R.id.head_mimgv);
        payCountTextView = view.findViewById(R.id.personal_order_pay_count);
        receiveCountTextView = view.findViewById(R.id.personal_order_receive_count);
        sendCountTextView = view.findViewById(R.id.personal_order_send_count);
        commentCountView = view.findViewById(R.id.personal_order_comment_count);
        mMsgNumTv = view.findViewById(R.id.tv_person_message);
        accountView = view.findViewById(R.id.account_rlayout);
        levelName = view.findViewById(R.id.level_name_txtv);
        initListener(view);
    }

    /**
     * Requests page 1 with a page size of 500 for the current uid, and shows the returned list
     * size as the badge. With 3 messages the badge reads "3", and it can never show more than 500.
     */
    private void reqMsgData() {
        int uid = UserManager.getInstance().getUserInfo().getUid();
        RepoDataSource.getInstance().getMessageList(String.valueOf(uid), 1, 500, new DataCallback<List<MessageBean>>() {
            @Override
            public void onDataSuccess(List<MessageBean> messageBeanList) {
                // A null list and an empty list both hide the badge. INVISIBLE hides it but keeps
                // its space in the layout.
                if (messageBeanList != null && messageBeanList.size() > 0) {
                    mMsgNumTv.setText(String.valueOf(messageBeanList.size()));
                    mMsgNumTv.setVisibility(View.VISIBLE);
                } else {
                    mMsgNumTv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDataError(Exception exception) {
                // On a failed request the badge is hidden rather than left showing an older count.
                mMsgNumTv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDataLoading(int percent) {

            }
        });
    }

    /**
     * Each entry wired here calls checkLogin first. If the device is offline or the user is logged
     * out, checkLogin has already reacted, so the handler just returns without opening its screen.
     */
    private void initListener(View view) {
        view.findViewById(R.id.iv_person_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.person_receive_check_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), SettleInMainActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.person_receive_release).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), MyReleaseActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.person_container_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), SPCollectListActivity_.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.person_container_score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                getActivity().startActivity(new Intent(getActivity(), MineIntegralActivity.class));
            }
        });
        view.findViewById(R.id.person_container_cut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                getActivity().startActivity(new Intent(getActivity(), MineCouponActivity.class));
            }
        });
        view.findViewById(R.id.person_receive_address_aview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                getActivity().startActivity(new Intent(getActivity(), SPConsigneeAddressListActivity_.class));
            }
        });
        view.findViewById(R.id.person_vip_declare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                AboutActivity.startVipDeclareActivity(getContext());
            }
        });
        view.findViewById(R.id.person_receive_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                SPSettingListActivity.startSettingActivity(getContext());
            }
        });

    }

    /**
     * Sends these views to this fragment's onClick, which tells them apart by view id.
     */
    public void initEvent() {
        allOrderLayout.setOnClickListener(this);
        waitPayLayout.setOnClickListener(this);
        waitReceiveLayout.setOnClickListener(this);
        waitCommentLayout.setOnClickListener(this);
        waitReturnLayout.setOnClickListener(this);
        integrateView.setOnClickListener(this);
        header_relayout.setOnClickListener(this);
        nickImage.setOnClickListener(this);
        accountView.setOnClickListener(this);
        nicknameTxtv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The all-orders entry opens the order tabs without calling checkLogin. The status entries
        // go through startupOrderList, which does call it.
        if (view.getId() == R.id.person_order_all_container) {
            OrderTabActivity.startOrderTab(getContext(), "我的订单");
        } else if (view.getId() == R.id.personal_order_waitpay_layout) {
            startupOrderList("waitPay", "待支付");
        } else if (view.getId() == R.id.personal_order_waitsend_layout) {
            startupOrderList("waitSend", "待发货");
        } else if (view.getId() == R.id.personal_order_waitreceive_layout) {
            startupOrderList("waitReceive", "待收货");
        } else if (view.getId() == R.id.personal_order_waitcomment_layout) {
            startupOrderList("waitComment", "待评论");
        } else if (view.getId() == R.id.personal_order_returned) {
            startupOrderList("waitComment", "待退货");
        } else if (view.getId() == R.id.head_mimgv || view.getId() == R.id.account_rlayout || view.getId() ==  R.id.nickname_txtv) {
            // The avatar, the account row and the nickname share one action, chosen by the login
            // state at the moment of the tap.
            loginOrDetail(UserManager.getInstance().isLogin());
        }
    }

    /**
     * When isLogin is true the user details screen opens; when false the login screen opens. No
     * network check is made here.
     */
    private void loginOrDetail(boolean isLogin){
        if (isLogin){
            getActivity().startActivity(new Intent(getActivity(),SPUserDetailsActivity_.class));
        }else{
            LoginActivity.startLogin(getContext());
        }
    }

    /**
     * Checks the network first, then the login. With no network and no login, only the no-network
     * view is shown: there is no toast and the login screen does not open. It returns true only
     * when both checks pass.
     */
    boolean checkLogin() {
        if (AppUtils.isNetworkAvailable(getContext()) == false) {
            showNoNetworkView();
            return false;
        }
        if (UserManager.getInstance().isLogin() == false) {
            showToast("请登录");
            LoginActivity.startLogin(getContext());
            return false;
        }
        return true;
    }

    /**
     * Opens the order list after checkLogin passes, passing the state string under the extra key
     * "orderState".
     */
    public void startupOrderList(String orderState,String title) {
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(), SPOrderListActivity.class);
        intent.putExtra("orderState", orderState);
        getActivity().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from login, details or settings redraws the header,
        // message badge and order counts.
        refreshView();
        displayOrderCounts();
    }

    /**
     * The logged-in branch reads the cached UserInfo once, and starts two asynchronous requests:
     * messages and coupons. The results fill the badges later, when the callbacks run.
     */
    public void refreshView() {
        if (UserManager.getInstance().isLogin()) {
            reqMsgData();
            UserInfo info = UserManager.getInstance().getUserInfo();
            balanceTxtv.setText("0");
            // Points come from the cached user info, not from a fresh request.
            pointTxtv.setText(String.valueOf(info.getPoints()));
            ResourceManager.getInstance().displayImage(nickImage,info.getHeadImage());
            // The coupon row counts the user's usable coupons, as the coupon screen first lists them.
            RepoDataSource.getInstance().queryMyCouponCardList(String.valueOf(info.getUid()), "1", null, new DataCallback<QueryMyCouponListBean>() {
                @Override
                public void onDataSuccess(QueryMyCouponListBean data) {
                    // Shows 0 when the result or its list is null. Otherwise it shows the list
                    // size, so a list of 4 coupons displays "4".
                    couponCountTxtv.setText("" + (data == null || data.getList() == null ? 0 : data.getList().size()));
                }

                @Override
                public void onDataError(Exception exception) {
                }

                @Override
                public void onDataLoading(int percent) {
                }
            });
            // The nickname field shows the user's phone number.
            nicknameTxtv.setText(info.getPhone());
            // The level label is made visible and filled only when the level name is non-empty.
            if (!AppUtils.isEmpty(info.getLevelName())){
                levelName.setVisibility(View.VISIBLE);
                levelName.setText(info.getLevelName());
            }
        } else {
            // Resets every field to placeholders, so values from a previous session do not stay on
            // screen after logout.
            balanceTxtv.setText("0");
            pointTxtv.setText("0");
            couponCountTxtv.setText("0");
            nicknameTxtv.setText("点击登录");
            levelName.setVisibility(View.INVISIBLE);
            mMsgNumTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the product detail screen, passing the id under the extra key "goodsID".
     */
    public void startupActivity(String id) {
        Intent intent = new Intent(getActivity(), SPProductDetailActivity_.class);
        intent.putExtra("goodsID", id);
        startActivity(intent);
    }

    /**
     * Delegates to the base reload only while the network is available. When the device is
     * offline, a reload request does nothing.
     */
    @Override
    public void onReload() {
        if (AppUtils.isNetworkAvailable(getContext())){
            super.onReload();
        }
    }

    /**
     * Order counts are fetched each time the fragment becomes visible to the user. This callback
     * can arrive before the view exists, which is why showOrderCounts checks getView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            displayOrderCounts();
        }
    }

    /**
     * When the user is logged out, no request is made. A freshly built OrderCounts is passed
     * instead, so the badges follow whatever its getters return.
     */
    private void displayOrderCounts() {
        if (UserManager.getInstance().isLogin() == false) {
            showOrderCounts(new OrderCounts());
            return;
        }

        // Errors are swallowed here, so after a failed request the badges keep their previous
        // state.
        RepoDataSource.getInstance().getOrderCounts(UserManager.getInstance().getUid(),
                new SimpleCallback<OrderCounts>(getContext()) {
                    @Override
                    public void onSuccess(OrderCounts result) {
                        showOrderCounts(result);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    /**
     * Returns early when there is no result, or when the view is gone because a late reply arrived
     * after the view was destroyed. Otherwise each badge follows the same rule: a positive count
     * is shown as its number, anything else hides the badge. For example, waitPay 2 shows "2" and
     * waitSend 0 sets that badge to GONE.
     */
    private void showOrderCounts(OrderCounts orderCounts) {
        if (orderCounts == null) {
            return;
        }
        if (getView() == null) {
            return;
        }
        if (orderCounts.getWaitPayCount() > 0) {
            payCountTextView.setVisibility(View.VISIBLE);
            payCountTextView.setText("" + orderCounts.getWaitPayCount());
        } else {
            payCountTextView.setVisibility(View.GONE);
        }

        if (orderCounts.getWaitSendCount() > 0) {
            sendCountTextView.setVisibility(View.VISIBLE);
            sendCountTextView.setText("" + orderCounts.getWaitSendCount());
        } else {
            sendCountTextView.setVisibility(View.GONE);
        }

        if (orderCounts.getWaitReceiveCount() > 0) {
            receiveCountTextView.setVisibility(View.VISIBLE);
            receiveCountTextView.setText("" + orderCounts.getWaitReceiveCount());
        } else {
            receiveCountTextView.setVisibility(View.GONE);
        }

        if (orderCounts.getWaitCommentCount() > 0) {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText("" + orderCounts.getWaitCommentCount());
        } else {
            commentCountView.setVisibility(View.GONE);
        }
    }
}
