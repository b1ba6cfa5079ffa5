/*
 * Plain activity that only shows the activity_customer_service layout; it binds no views and adds
 * no behavior of its own.
 */
package com.cydelio.shoes.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cydelio.shoes.R;

public class CustomerServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);

    }
}
