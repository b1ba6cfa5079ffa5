/*
 * Shows the signed-in user's orders as five fixed tabs, and each page is an OrderStatusFragment
 * built for the order state at the same index in AppConst.ORDER_STATE. startOrderTab sends users
 * who are not logged in to the login screen. Otherwise it starts the subclass OrderTabActivity_
 * with an "orderState" extra. Once the views are bound, onViewLoad connects the adapter to the
 * pager and the tab strip, then selects the tab for that extra.
 */
package com.cydelio.shoes.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.fragment.OrderStatusFragment;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppConst;
import com.cydelio.shoes.utils.AppUtils;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_pager)
public class OrderTabActivity extends SimpleActionActivity {
  @ViewById(R.id.order_tab_layout)
  protected TabLayout tabLayout;
  @ViewById(R.id.order_tab_viewpager)
  protected ViewPager viewPager;
  /**
   * Titles are matched to tabStates by position, so reordering one array without the other shows a
   * tab whose label does not match its fragment's state.
   */
  private String[] mTabTitles = {"待付款", "待发货", "待收货", "待评论", "全部"};
  /**
   * getItem indexes this array with every page position from 0 to mTabTitles.length - 1, so it
   * must hold at least as many entries as there are titles.
   */
  private String[] tabStates = AppConst.ORDER_STATE;



  @AfterViews
  protected void onViewLoad() {
    setTitle("订单列表");
    tabLayout.setTabMode(TabLayout.MODE_FIXED);
    OrderViewPagerAdapter adapter = new OrderViewPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(adapter);
    // A limit equal to the page count (5) keeps every order page alive after its first load, so
    // swiping between tabs does not destroy and rebuild the fragments.
    viewPager.setOffscreenPageLimit(mTabTitles.length);
    // The tab strip takes its labels from getPageTitle and follows the pager's selection in both
    // directions.
    tabLayout.setupWithViewPager(viewPager);
    // Opens on the tab of the requested state; any other value keeps the first tab.
    viewPager.setCurrentItem(Math.max(0, Arrays.asList(tabStates).indexOf(getIntent().getStringExtra("orderState"))));
  }



  public static void startOrderTab(Context context, String orderState) {
    if (!UserManager.getInstance().isLogin()) {
      LoginActivity.startLogin(context);
      return;
    }
    // The extra is read back in onViewLoad under the same "orderState" key. Any value not found in
    // tabStates, including null, opens the first tab.
    context.startActivity(new Intent(context, OrderTabActivity_.class).putExtra("orderState", orderState));
  }



  private class OrderViewPagerAdapter extends FragmentPagerAdapter {
    public OrderViewPagerAdapter(FragmentManager fm) {
      super(fm);
    }



    @Override
    public Fragment getItem(int pos) {
      AppUtils.log("getItem:" + pos);
      // FragmentPagerAdapter calls this only when no fragment for the position is already held by
      // the fragment manager, so the log line appears once per page, not on every swipe.
      return OrderStatusFragment.getInstance(tabStates[pos]);
    }



    @Override
    public int getCount() {
      return mTabTitles.length;
    }



    @Override
    public CharSequence getPageTitle(int position) {
      return mTabTitles[position];
    }
  }
}
