/*
 * Lists four settings rows and routes each tap through one onClick by view id. Three rows open
 * other screens. The sign-out row clears the user through UserManager and closes the settings.
 */
package com.cydelio.shoes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydelio.shoes.R;
import com.cydelio.shoes.manager.UserManager;

/**
 * Settings: about, change password, the customer service page and sign out.
 */
public class SPSettingListActivity extends SimpleActionActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_list);
        setTitle("设置");
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_password).setOnClickListener(this);
        findViewById(R.id.setting_service).setOnClickListener(this);
        findViewById(R.id.setting_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_about:
                AboutActivity.startAboutActivity(this);
                break;
            case R.id.setting_password:
                PasswordModifyActivity.startPasswordModifyActivity(this);
                break;
            case R.id.setting_service:
                // Customer service is started directly, without a static starter like the about
                // and password screens.
                startActivity(new Intent(this, CustomerServiceActivity.class));
                break;
            case R.id.setting_exit:
                // The me tab redraws itself as signed out when it resumes.
                UserManager.getInstance().exit();
                showToast("已退出登录");
                finish();
                break;
        }
    }

    /**
     * Starter for callers; the screen needs no extras.
     */
    public static void startSettingActivity(Context context) {
        context.startActivity(new Intent(context, SPSettingListActivity.class));
    }
}
