/*
 * Shows a splash layout for three seconds while starting automatic login, then opens either the
 * main screen or the guide depending on a stored flag.
 */
package com.cydelio.shoes.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.cydelio.shoes.R;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.SharePreferencesUtil;

public class SplashActivity extends BaseActivity {

   /**
    * Created on the main thread, so the delayed task runs on the UI thread.
    */
   private Handler handler = new Handler();

   private Runnable task = new Runnable() {
      @Override
      public void run() {
         // The flag stored under is_guide decides whether the guide is skipped. Both branches
         // close the splash afterwards.
         if (SharePreferencesUtil.getBoolean(SplashActivity.this, "is_guide")) {
            startActivity(MainActivity.class);
         }
         else {
            startActivity(GuideActivity.class);
         }
         finishActivity();
      }
   };

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_splash);
      handler.postDelayed(task, 3000);

      //登录
      UserManager.getInstance().autoLogin(JPushInterface.getRegistrationID(getApplicationContext()));
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Leaving before the 3 s are up opens no further screen.
      handler.removeCallbacks(task);
   }
}
