/*
 * Wires SPConfirmOrderActivity for the AndroidAnnotations framework: it injects the couponInfo
 * extra, binds every @ViewById field, attaches click listeners that forward to onButtonClick, and
 * then calls init. Binding happens inside setContentView, because onCreate registers this object
 * with a private OnViewChangedNotifier and each setContentView overload notifies it, which runs
 * onViewChanged. IntentBuilder_ builds launch Intents for this class from a Context or a Fragment.
 */
package com.cydelio.shoes.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.bean.QueryCouponListBean;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SPConfirmOrderActivity_ extends SPConfirmOrderActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Used by injectExtras_ and by the builder's couponInfo method, and matches the key written by
     * startConfirmOrderActivity.
     */
    public final static String COUPON_INFO_EXTRA = "couponInfo";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_ and the parent onCreate and then
        // restored, so listeners registered in that window attach to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate and before the layout is set, so couponInfo is
        // ready when init runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, which binds views and then calls init;
        // the parent onCreate, which registers EventBus, has already run by then.
        setContentView(R.layout.order_confirm_order);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the field type receiving the result must match the view class in the
        // layout.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is set, so any later setContentView call
        // rebinds the fields, reattaches the listeners and runs init again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SPConfirmOrderActivity_ .IntentBuilder_ intent(Context context) {
        return new SPConfirmOrderActivity_ .IntentBuilder_(context);
    }

    public static SPConfirmOrderActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new SPConfirmOrderActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null.
        consigneeTxtv = hasViews.internalFindViewById(R.id.order_consignee_txtv);
        addressTxtv = hasViews.internalFindViewById(R.id.order_address_txtv);
        mGallery = hasViews.internalFindViewById(R.id.product_list_gallery_lyaout);
        productCountTxtv = hasViews.internalFindViewById(R.id.order_product_count_txtv);
        deliverAview = hasViews.internalFindViewById(R.id.order_deliver_aview);
        invoceAview = hasViews.internalFindViewById(R.id.order_invoce_aview);
        feeGoodsTotal = hasViews.internalFindViewById(R.id.fee_goods_total);
        feeDeliver = hasViews.internalFindViewById(R.id.fee_deliver);
        feeCoupon = hasViews.internalFindViewById(R.id.fee_cut);
        feeCouponContainer = hasViews.internalFindViewById(R.id.fee_cut_container);
        feeAmountTxtv = hasViews.internalFindViewById(R.id.fee_amount_txtv);
        payfeeTxtv = hasViews.internalFindViewById(R.id.payfee_txtv);
        bananceSth = hasViews.internalFindViewById(R.id.order_balance_sth);
        balanceTxtv = hasViews.internalFindViewById(R.id.order_balance_txtv);
        pointSth = hasViews.internalFindViewById(R.id.order_point_sth);
        pointTxtv = hasViews.internalFindViewById(R.id.order_point_txtv);
        buyTimeTxtv = hasViews.internalFindViewById(R.id.buy_time_txtv);
        // Click targets that have no field are looked up only here, for attaching listeners.
        View view_pay_btn = hasViews.internalFindViewById(R.id.pay_btn);
        View view_order_confirm_consignee_layout = hasViews.internalFindViewById(R.id.order_confirm_consignee_layout);
        View view_order_product_flayout = hasViews.internalFindViewById(R.id.order_product_flayout);
        // Listeners are attached only where the view exists; each forwards to onButtonClick, which
        // switches on the view id.
        if (deliverAview!= null) {
            deliverAview.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SPConfirmOrderActivity_.this.onButtonClick(view);
                }

            }
            );
        }
        if (invoceAview!= null) {
            invoceAview.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SPConfirmOrderActivity_.this.onButtonClick(view);
                }

            }
            );
        }
        if (view_pay_btn!= null) {
            view_pay_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SPConfirmOrderActivity_.this.onButtonClick(view);
                }

            }
            );
        }
        if (view_order_confirm_consignee_layout!= null) {
            view_order_confirm_consignee_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SPConfirmOrderActivity_.this.onButtonClick(view);
                }

            }
            );
        }
        if (view_order_product_flayout!= null) {
            view_order_product_flayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SPConfirmOrderActivity_.this.onButtonClick(view);
                }

            }
            );
        }
        if (feeCouponContainer!= null) {
            feeCouponContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SPConfirmOrderActivity_.this.onButtonClick(view);
                }

            }
            );
        }
        // Called last, after every field is bound, as the @AfterViews contract requires.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing couponInfo key leaves the field untouched, which is null for a fresh instance.
        if (extras_!= null) {
            if (extras_.containsKey(COUPON_INFO_EXTRA)) {
                couponInfo = ((QueryCouponListBean.ListBean) extras_.getSerializable(COUPON_INFO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects extras when a new Intent is set, so couponInfo follows it; shopOrderList is
        // read only in refreshData and is not updated here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SPConfirmOrderActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SPConfirmOrderActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SPConfirmOrderActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A Fragment launch routes the result to that fragment, and an Activity context uses
            // ActivityCompat with any options set on the builder. Any other context falls back to
            // startActivity, and the request code is dropped.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity,intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public SPConfirmOrderActivity_ .IntentBuilder_ couponInfo(QueryCouponListBean.ListBean couponInfo) {
            // Stores the coupon under COUPON_INFO_EXTRA; this builder has no dedicated setter for
            // the shopOrderList extra that refreshData requires.
            return super.extra(COUPON_INFO_EXTRA, couponInfo);
        }

    }

}
