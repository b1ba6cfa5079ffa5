/*
 * Shows the first-run guide. When its enter button is tapped, it stores the guide flag, opens the
 * main screen and closes itself.
 */
package com.cydelio.shoes.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cydelio.shoes.R;
import com.cydelio.shoes.utils.AppConst;
import com.cydelio.shoes.utils.SharePreferencesUtil;

/**
 * The first-run guide: records that it was seen, so later launches go straight to the main screen.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_guide_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag goes into shared preferences under AppConst.IS_GUIDE before the main
                // screen starts. The guide then closes itself through finishActivity.
                SharePreferencesUtil.putBoolean(GuideActivity.this, AppConst.IS_GUIDE, true);
                MainActivity.startMainActivity(GuideActivity.this);
                finishActivity();
            }
        });
    }
}
