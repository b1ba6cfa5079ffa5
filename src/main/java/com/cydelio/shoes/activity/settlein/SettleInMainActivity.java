/*
 * Entry screen for the shop application. It sets its title and starts RealNameActivity when the
 * apply button is tapped, and stays on the back stack underneath.
 */
package com.cydelio.shoes.activity.settlein;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.SimpleActionActivity;

/**
 * Shop application entry, opened from the me tab; its button leads to the application form.
 */
public class SettleInMainActivity extends SimpleActionActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_in_main);
        setTitle("商家入驻");
        findViewById(R.id.btn_settle_in_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RealNameActivity.class);
            }
        });
    }
}
