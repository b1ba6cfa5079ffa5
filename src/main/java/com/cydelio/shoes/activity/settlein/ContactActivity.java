/*
 * Collects an applicant's contact details and hands them on without a result intent. The region
 * field opens the city picker for a result, and onActivityResult stores the chosen province, city
 * and district in fields. Save checks the inputs in order, then posts a ContactBean on the default
 * EventBus and finishes with RESULT_OK. A screen that wants the ContactBean must be registered
 * before Save is tapped, because a plain post reaches only current subscribers.
 */
package com.cydelio.shoes.activity.settlein;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.SPCitySelectActivity_;
import com.cydelio.shoes.activity.SimpleActionActivity;
import com.cydelio.shoes.activity.settlein.bean.ContactBean;
import com.cydelio.shoes.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The shop applicant's contact: name, phone, region (from the region picker) and address. Save
 * posts a ContactBean on EventBus from the main thread and closes.
 */
public class ContactActivity extends SimpleActionActivity implements View.OnClickListener {

    /**
     * Lets onActivityResult tell the picker's answer apart from other results.
     */
    private static final int REQUEST_REGION = 1;

    private EditText etName;
    private EditText etPhone;
    private EditText etAddress;
    private TextView tvRegion;
    /**
     * Starts empty, so validation finds no region until the picker returns. Only province is
     * checked to decide whether a region was chosen.
     */
    private String province = "";
    private String city = "";
    private String district = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setTitle("联系人");
        etName = findViewById(R.id.et_contact_name);
        etPhone = findViewById(R.id.et_contact_phone);
        etAddress = findViewById(R.id.et_contact_address);
        tvRegion = findViewById(R.id.tv_contact_region);
        tvRegion.setOnClickListener(this);
        findViewById(R.id.btn_contact_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other click is handled as Save, since only these two views use this listener.
        if (v.getId() == R.id.tv_contact_region) {
            SPCitySelectActivity_.intent(this).startForResult(REQUEST_REGION);
            return;
        }
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        // The checks stop at the first failure, so each tap shows at most one toast. For example,
        // an empty name with a bad phone shows only the name toast.
        if (AppUtils.isEmpty(name)) {
            showToast("请输入联系人姓名");
        } else if (!AppUtils.isMobile(phone)) {
            showToast("请输入正确的手机号");
        } else if (AppUtils.isEmpty(province)) {
            showToast("请选择所在地区");
        } else if (AppUtils.isEmpty(address)) {
            showToast("请输入详细地址");
        } else {
            EventBus.getDefault().post(new ContactBean(name, phone, province, city, district, address));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result with no data leaves the earlier region and its label
        // unchanged.
        if (requestCode != REQUEST_REGION || resultCode != RESULT_OK || data == null) {
            return;
        }
        province = AppUtils.safeGetter(data.getStringExtra("province"));
        city = AppUtils.safeGetter(data.getStringExtra("city"));
        district = AppUtils.safeGetter(data.getStringExtra("district"));
        tvRegion.setText(province + city + district);
    }
}
