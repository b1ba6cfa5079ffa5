/*
 * Generated binding subclass for the order detail screen. onCreate makes its own notifier current,
 * registers itself, runs the parent onCreate, restores the previous notifier and then sets the
 * order_details layout. Each setContentView variant fires the notifier, which calls onViewChanged;
 * that looks up every view field, wires the scroll view click, aliases the second count field and
 * finally calls init. IntentBuilder_ builds launches from a Context or a support Fragment.
 */
package com.cydelio.shoes.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.cydelio.shoes.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SPOrderDetailActivity_
        extends SPOrderDetailActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while super.onCreate runs; init_ registers the
        // activity with it, and the previous notifier is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set after super.onCreate, so the parent's title call has already run when
        // onViewChanged fires and calls init.
        setContentView(R.layout.order_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException at the assigned
        // field, and a missing id yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so replacing the content rebinds all fields and
        // runs init again.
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

    public static SPOrderDetailActivity_.IntentBuilder_ intent(Context context) {
        return new SPOrderDetailActivity_.IntentBuilder_(context);
    }

    public static SPOrderDetailActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SPOrderDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        consigneeTxtv = hasViews.internalFindViewById(R.id.order_consignee_txtv);
        addressTxtv = hasViews.internalFindViewById(R.id.order_address_txtv);
        mScroll = hasViews.internalFindViewById(R.id.order_product_scrollv);
        mGallery = hasViews.internalFindViewById(R.id.product_list_gallery_lyaout);
        mButtonGallery = hasViews.internalFindViewById(R.id.order_button_gallery_lyaout);
        productCountTxtv = hasViews.internalFindViewById(R.id.order_product_count_txtv);
        deliverAview = hasViews.internalFindViewById(R.id.order_deliver_aview);
        couponAview = hasViews.internalFindViewById(R.id.order_coupon_aview);
        invoceAview = hasViews.internalFindViewById(R.id.order_invoce_aview);
        feeGoodsFeeTxtv = hasViews.internalFindViewById(R.id.fee_goods_total);
        feeShoppingTxtv = hasViews.internalFindViewById(R.id.fee_deliver);
        feeCouponTxtv = hasViews.internalFindViewById(R.id.fee_cut);
        feeAmountTxtv = hasViews.internalFindViewById(R.id.fee_amount_txtv);
        payfeeTxtv = hasViews.internalFindViewById(R.id.payfee_txtv);
        orderSnTxtv = hasViews.internalFindViewById(R.id.order_ordersn_txtv);
        orderStatusTxtv = hasViews.internalFindViewById(R.id.order_status_txtv);
        orderAddressArrowImgv = hasViews.internalFindViewById(R.id.order_address_arrow_imgv);
        buyTimeTxtv = hasViews.internalFindViewById(R.id.buy_time_txtv);

        // The click is wired only if the layout has the scroll view; it forwards to onViewClick
        // declared in the parent.
        if (mScroll != null) {
            mScroll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPOrderDetailActivity_.this.onViewClick(view);
                }
            });
        }
        // Both count fields share one id, so the second gets the same reference rather than a
        // second lookup.
        orderPorductCountTxtv = productCountTxtv;
        // init runs last, after every field and listener is in place.
        init();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<SPOrderDetailActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SPOrderDetailActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // getActivity returns null for a fragment that is not attached, so this constructor
            // needs an attached fragment.
            super(fragment.getActivity(), SPOrderDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results go back to the fragment when the builder was made from one; otherwise an
            // Activity context starts the activity for a result with the last options, and any
            // other context starts it normally and the request code is dropped.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the context used for the launch.
            return new PostActivityStarter(context);
        }

    }

}
