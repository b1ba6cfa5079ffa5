/*
 * Binds the views for OrderTabActivity and runs its setup. During onCreate, this activity's own
 * notifier is made current so that init_ registers the activity as a view-change listener. After
 * the previous notifier is restored, setContentView inflates the layout and notifies listeners.
 * That call reaches onViewChanged, which looks up the tab layout and pager and then calls
 * onViewLoad. IntentBuilder_ starts the activity from a Context or a support Fragment.
 */
package com.cydelio.shoes.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cydelio.shoes.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderTabActivity_ extends OrderTabActivity
    implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier that was current, so it can be put back at the next
    // step. Registrations made by init_ and super.onCreate go only to this activity's notifier.
    OnViewChangedNotifier previousNotifier =
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This must come after the notifier swap and after super.onCreate. It inflates the layout and
    // triggers onViewChanged, so onViewLoad always runs with tabLayout and viewPager already
    // assigned.
    setContentView(R.layout.activity_order_pager);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked. The caller's target type decides T, and an id missing from the layout
    // yields null.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Every setContentView overload notifies this activity. A later content change therefore
   * re-binds both fields and runs onViewLoad again, which installs a fresh adapter.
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

  public static OrderTabActivity_.IntentBuilder_ intent(Context context) {
    return new OrderTabActivity_.IntentBuilder_(context);
  }

  public static OrderTabActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new OrderTabActivity_.IntentBuilder_(fragment);
  }

  /**
   * Field lookup must finish before onViewLoad, because onViewLoad dereferences tabLayout and
   * viewPager straight away.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    tabLayout = hasViews.internalFindViewById(R.id.order_tab_layout);
    viewPager = hasViews.internalFindViewById(R.id.order_tab_viewpager);
    onViewLoad();
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<OrderTabActivity_.IntentBuilder_> {
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, OrderTabActivity_.class);
    }

    /**
     * The fragment's activity becomes the Context, so the fragment must be attached when the
     * builder is created. The fragment is also kept so results go back to it.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), OrderTabActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * The start path follows this priority. A fragment receives the result itself. An Activity
     * context starts the activity for a result with any stored options. Any other context can only
     * start the activity plainly, and the request code is dropped.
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
  }
}
