/*
 * onCreate installs this class's view-change notifier, runs the parent onCreate, then sets the
 * product_detail_font layout. Every setContentView overload fires the notifier, which calls
 * onViewChanged. onViewChanged looks up the fields, attaches listeners that forward to the
 * parent's handlers, and finally calls init. The notifier is swapped in only around super.onCreate
 * and the previous one is restored afterwards.
 */
package com.cydelio.shoes.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cydelio.shoes.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that is actually launched: sets the layout, binds the views and click handlers of
 * SPProductDetailActivity, then calls init.
 */
public final class SPProductDetailActivity_
    extends SPProductDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_; each setContentView call fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active, which is kept so it can be
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registers this activity on its own notifier before any setContentView call can fire it.
        init_(savedInstanceState);
        // super.onCreate reads the goods id and registers with EventBus before init loads the
        // details.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the views are bound and init runs only once the parent's
        // start-up has finished.
        setContentView(R.layout.product_detail_font);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies after the content is in place, so onViewChanged finds the new views.
     * Replacing the content again rebinds every field and calls init again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before any listener or init, and take null for ids not in the
        // layout.
        mActionTitleProductDetail = hasViews.internalFindViewById(R.id.action_title_product_detail);
        mActionBackProductDetail = hasViews.internalFindViewById(R.id.action_back_product_detail);
        mActionOkProductDetail = hasViews.internalFindViewById(R.id.action_ok_product_detail);
        couponView = hasViews.internalFindViewById(R.id.product_row_coupon);
        commentARView = hasViews.internalFindViewById(R.id.product_row_comment);
        specAview = hasViews.internalFindViewById(R.id.product_spec_aview);
        tvNumber = hasViews.internalFindViewById(R.id.product_number);
        tvColor = hasViews.internalFindViewById(R.id.product_tv_color);
        mGallery = hasViews.internalFindViewById(R.id.banner_lyaout);
        mScroll = hasViews.internalFindViewById(R.id.banner_slayout);
        pageindexTxtv = hasViews.internalFindViewById(R.id.pageindex_txtv);
        nameTxtv = hasViews.internalFindViewById(R.id.details_name_txtv);
        keywordsTxtv = hasViews.internalFindViewById(R.id.details_keywords_txtv);
        orignalPriceTxtv = hasViews.internalFindViewById(R.id.details_orignal_price_txtv);
        nowPriceTxtv = hasViews.internalFindViewById(R.id.details_now_price_txtv);
        floatCartView = hasViews.internalFindViewById(R.id.product_float_cart);
        sbottomPanel = hasViews.internalFindViewById(R.id.sbv);
        // These views are needed only for their listeners, so they stay local.
        View view_product_row_size = hasViews.internalFindViewById(R.id.product_row_size);
        View view_product_color_rl = hasViews.internalFindViewById(R.id.product_color_rl);
        View view_product_row_introduction = hasViews.internalFindViewById(R.id.product_row_introduction);
        View view_product_row_alike = hasViews.internalFindViewById(R.id.product_row_alike);
        View view_product_buy = hasViews.internalFindViewById(R.id.product_buy);
        View view_product_collect = hasViews.internalFindViewById(R.id.product_collect);
        View view_product_shop_cart = hasViews.internalFindViewById(R.id.product_shop_cart);
        // An id missing from the layout leaves its field null and no listener is attached.
        if (view_product_row_size!= null) {
            // The size row and the color row both open the same option picker.
            view_product_row_size.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPProductDetailActivity_.this.onOptionSelect();
                }
            });
        }
        if (view_product_color_rl!= null) {
            view_product_color_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPProductDetailActivity_.this.onOptionSelect();
                }
            });
        }
        // couponView and commentARView are fields, so the listener sits on the same view the
        // parent code can reach.
        if (couponView!= null) {
            couponView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPProductDetailActivity_.this.onCoupon(view);
                }
            });
        }
        if (view_product_row_introduction!= null) {
            view_product_row_introduction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPProductDetailActivity_.this.onIntroduction(view);
                }
            });
        }
        if (commentARView!= null) {
            commentARView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPProductDetailActivity_.this.onComment(view);
                }
            });
        }
        if (view_product_row_alike!= null) {
            view_product_row_alike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPProductDetailActivity_.this.onAlike(view);
                }
            });
        }
        // Buy, collect and cart share onButtonClick, which receives the tapped view.
        if (view_product_buy!= null) {
            view_product_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPProductDetailActivity_.this.onButtonClick(view);
                }
            });
        }
        if (view_product_collect!= null) {
            view_product_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPProductDetailActivity_.this.onButtonClick(view);
                }
            });
        }
        if (view_product_shop_cart!= null) {
            view_product_shop_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPProductDetailActivity_.this.onButtonClick(view);
                }
            });
        }
        // Called last so init sees every field bound.
        init();
    }

}
