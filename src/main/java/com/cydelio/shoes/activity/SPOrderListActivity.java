package com.cydelio.shoes.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cydelio.shoes.R;
import com.cydelio.shoes.fragment.OrderStatusFragment;

public class SPOrderListActivity extends SimpleActionActivity {


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("我的订单");
    // activity_fragment must contain the R.id.fragment container used by the transaction
    // below.
    setContentView(R.layout.activity_fragment);
    FragmentManager fm = getSupportFragmentManager();
    // The extra may be absent, in which case null is passed to OrderStatusFragment.getInstance.
    String defaultState = getIntent().getStringExtra("orderState");
    Fragment fragment = OrderStatusFragment.getInstance(defaultState);
    // After a recreation the fragment manager restores the list fragment itself.
    if (savedInstanceState == null) {
      fm.beginTransaction().add(R.id.fragment, fragment).commit();
    }
  }
}
