/*
 * Binds the views of PaySuccessActivity and supplies its shopTrade extra. init_ runs with this
 * activity's notifier current, before super.onCreate. It registers the activity as a listener and
 * copies the extra into the shopTrade field. After the previous notifier is restored,
 * setContentView inflates the layout and triggers onViewChanged. That method assigns the nine
 * views and calls onLoad, which reads the field set earlier. setIntent re-reads the extra for a
 * replacement intent. IntentBuilder_ can start the screen and attach a trade under the same key.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.ShopTrade;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaySuccessActivity_ extends PaySuccessActivity
    implements HasViews, OnViewChangedListener {
  public static final String SHOP_TRADE_EXTRA = "shopTrade";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // While this notifier is current, init_ registers the activity with it. The previous notifier
    // is restored right after super.onCreate.
    OnViewChangedNotifier previousNotifier =
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This runs after init_, so the extra has been injected before onViewChanged calls onLoad.
    setContentView(R.layout.activity_pay_success);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Injection happens inside init_, which runs before super.onCreate, so shopTrade is set before
    // any lifecycle code or onLoad reads it.
    injectExtras_();
  }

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

  public static PaySuccessActivity_.IntentBuilder_ intent(Context context) {
    return new PaySuccessActivity_.IntentBuilder_(context);
  }

  public static PaySuccessActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new PaySuccessActivity_.IntentBuilder_(fragment);
  }

  /**
   * All nine views must be assigned before onLoad, because showView writes to them without null
   * checks.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    tvAddress = hasViews.internalFindViewById(R.id.pay_success_tv_address);
    tvUserName = hasViews.internalFindViewById(R.id.pay_success_tv_name);
    tvOrder = hasViews.internalFindViewById(R.id.pay_success_tv_order);
    tvPhone = hasViews.internalFindViewById(R.id.pay_success_tv_phone);
    tvProductRemark = hasViews.internalFindViewById(R.id.pay_success_tv_remark);
    tvTransportFee = hasViews.internalFindViewById(R.id.pay_success_tv_transport_fee);
    mGallery = hasViews.internalFindViewById(R.id.product_list_gallery_lyaout);
    productCountTxtv = hasViews.internalFindViewById(R.id.order_product_count_txtv);
    tvPayAll = hasViews.internalFindViewById(R.id.pay_success_tv_all);
    onLoad();
  }

  private void injectExtras_() {
    // With no extras, or without the key, the field is left unchanged, which means null on a first
    // launch. onLoad then shows nothing.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(SHOP_TRADE_EXTRA)) {
        // The value is read back as a Serializable and cast, so it must have been stored as a
        // ShopTrade under this key.
        shopTrade = (ShopTrade) extras_.getSerializable(SHOP_TRADE_EXTRA);
      }
    }
  }

  /**
   * A new intent updates only the shopTrade field. The views already on screen are not refreshed
   * here.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<PaySuccessActivity_.IntentBuilder_> {
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PaySuccessActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), PaySuccessActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Start priority: the stored fragment for a result, then an Activity context for a result with
     * any saved options. Otherwise the activity starts plainly and the request code is ignored.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        Activity activity = (Activity) context;
        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
      } else {
        this.context.startActivity(intent);
      }
      return new PostActivityStarter(context);
    }

    /**
     * Stores the trade under SHOP_TRADE_EXTRA, the same key injectExtras_ reads.
     */
    public PaySuccessActivity_.IntentBuilder_ shopTrade(ShopTrade shopTrade) {
      return super.extra(PaySuccessActivity_.SHOP_TRADE_EXTRA, shopTrade);
    }
  }
}
