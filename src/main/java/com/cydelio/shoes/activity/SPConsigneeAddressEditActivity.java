/*
 * Edits one ShopReceiveAddress held in consignee. init either fills the form from the passed
 * address or starts a blank one. Tapping the region row opens the picker, and onActivityResult
 * copies the four names back into consignee. Submit validates the form, copies the fields in and
 * saves through RepoDataSource for the current user; only a successful save returns the address
 * and closes.
 */
package com.cydelio.shoes.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.ShopReceiveAddress;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.view.SwitchButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Adds an address, or edits the one in the "consignee" extra, and answers RESULT_OK with the saved
 * address under "data".
 */
@EActivity(R.layout.consignee_address_edit)
public class SPConsigneeAddressEditActivity extends SimpleActionActivity {

    /**
     * Request code matched in onActivityResult to tell the region pick apart from other results.
     */
    private static final int REQUEST_REGION = 103;

    @ViewById(R.id.consignee_name_edtv)
    EditText consigneeEdtv;
    @ViewById(R.id.consignee_mobile_edtv)
    EditText mobileEdtv;
    @ViewById(R.id.consignee_region_txtv)
    TextView regionTxtv;
    @ViewById(R.id.consignee_address_edtv)
    EditText addressEdtv;
    @ViewById(R.id.consignee_setdefault_sth)
    SwitchButton setdefaultSth;

    /**
     * Never null after init, because a new address starts empty, so region results and submit can
     * write into it directly.
     */
    ShopReceiveAddress consignee;

    @AfterViews
    public void init() {
        consignee = (ShopReceiveAddress) getIntent().getSerializableExtra("consignee");
        if (consignee == null) {
            setTitle("新增收货地址");
            consignee = new ShopReceiveAddress();
            return;
        }
        setTitle("编辑收货地址");
        consigneeEdtv.setText(consignee.getName());
        mobileEdtv.setText(consignee.getContact());
        regionTxtv.setText(AppUtils.getFullAddress(consignee));
        addressEdtv.setText(consignee.getDetail());
        // The default flag is stored as an int, and only 1 turns the switch on.
        setdefaultSth.setChecked(consignee.getIsDefault() == 1);
    }

    @Click({R.id.submit_btn, R.id.consignee_region_txtv})
    public void onViewClick(View view) {
        if (view.getId() == R.id.consignee_region_txtv) {
            // Opens the region picker for a result; its answer carries the province, city,
            // district and town extras.
            startActivityForResult(SPCitySelectActivity_.class, REQUEST_REGION);
            return;
        }
        String name = consigneeEdtv.getText().toString().trim();
        String mobile = mobileEdtv.getText().toString().trim();
        String detail = addressEdtv.getText().toString().trim();
        // Checks run in form order and stop at the first failure, each with its own toast. The
        // region counts as chosen by the province alone, which the picker sets together with the
        // other three.
        if (AppUtils.isEmpty(name)) {
            showToast("请输入收货人姓名");
            return;
        }
        if (!AppUtils.isMobile(mobile)) {
            showToast("请输入正确的手机号码");
            return;
        }
        if (AppUtils.isEmpty(consignee.getProvince())) {
            showToast("请选择所在地区");
            return;
        }
        if (AppUtils.isEmpty(detail)) {
            showToast("请输入详细地址");
            return;
        }
        consignee.setName(name);
        consignee.setContact(mobile);
        consignee.setDetail(detail);
        consignee.setIsDefault(setdefaultSth.isChecked() ? 1 : 0);
        // The progress shown here is hidden in both callback branches.
        showProgress();
        RepoDataSource.getInstance().saveReceiveAddress(UserManager.getInstance().getUid(), consignee, new SimpleCallback<Object>(this) {
            @Override
            public void onSuccess(Object data) {
                hideProgress();
                // A new address takes the id the server answers; an edited one keeps its own.
                if (consignee.getAddressId() <= 0 && data != null) {
                    // The answer's text goes through AppUtils.strToInt, so an answer of 57 becomes
                    // address id 57.
                    consignee.setAddressId(AppUtils.strToInt(data.toString()));
                }
                setResult(RESULT_OK, new Intent().putExtra("data", consignee));
                finish();
            }

            @Override
            public void onError(Exception e) {
                hideProgress();
                showToast(e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request leaves the address as it was.
        if (requestCode != REQUEST_REGION || resultCode != RESULT_OK || data == null) {
            return;
        }
        consignee.setProvince(data.getStringExtra("province"));
        consignee.setCity(data.getStringExtra("city"));
        consignee.setDistrict(data.getStringExtra("district"));
        consignee.setTown(data.getStringExtra("town"));
        // The region row is redrawn from consignee, so it shows exactly what submit will save.
        regionTxtv.setText(AppUtils.getFullAddress(consignee));
    }
}
