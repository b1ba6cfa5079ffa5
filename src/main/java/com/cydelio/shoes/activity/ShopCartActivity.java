/*
 * Hosts the shopping-cart fragment in a single container layout, and other screens open it through
 * the static starter.
 */
package com.cydelio.shoes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.cydelio.shoes.R;
import com.cydelio.shoes.fragment.main.SPShopCartFragment;

/**
 * 购物车页面
 */

public class ShopCartActivity extends BaseActivity {
   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_fragment);

      FragmentManager fm = getSupportFragmentManager();
      // A recreated screen gets its cart fragment back from the saved state.
      if (savedInstanceState == null) {
         // Only the first creation adds the fragment; adding it again would stack a second copy in
         // the same container.
         SPShopCartFragment fragment = new SPShopCartFragment();
         fm.beginTransaction().add(R.id.fragment, fragment).commit();
      }
   }

   /**
    * Starts the screen with an explicit intent carrying no extras.
    */
   public static void startShopCartActivity(Context context) {
      context.startActivity(new Intent(context, ShopCartActivity.class));
   }
}
