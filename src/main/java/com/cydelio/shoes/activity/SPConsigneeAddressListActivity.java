/*
 * Shows the logged-in user's receiving addresses in a pull-to-refresh list and lets the user add,
 * edit, delete or mark one as default. Data comes from RepoDataSource, keyed by the UserManager
 * uid, and is copied into the consignees list that the adapter reads, so each change is a list
 * mutation followed by notifyDataSetChanged. Row actions arrive through the adapter's listener
 * methods, and selectConsignee remembers the targeted row until the confirm dialog or the edit
 * screen answers. When the screen is launched with a getAddress extra, tapping a row hands that
 * address back to the caller.
 */
package com.cydelio.shoes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.adapter.SPAddressListAdapter;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.ShopReceiveAddress;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppDialog;
import com.cydelio.shoes.utils.SPConfirmDialog;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.person_address_list)
public class SPConsigneeAddressListActivity extends SimpleActionActivity implements SPAddressListAdapter.AddressListListener, SPConfirmDialog.ConfirmDialogListener {

    private String TAG = SPConsigneeAddressListActivity.class.getSimpleName();

    @ViewById(R.id.address_listv)
    ListView addressLstv;

    @ViewById(R.id.address_list_pcl)
    PtrClassicFrameLayout ptrClassicFrameLayout;

    SPAddressListAdapter mAdapter;
    /**
     * The same instance is handed to the adapter, so it is only ever changed in place and never
     * replaced.
     */
    private final List<ShopReceiveAddress> consignees = new ArrayList<>();

    /**
     * Holds the target of the last delete, edit or set-default action, or the last returned
     * result; clickOk and onActivityResult read it later.
     */
    ShopReceiveAddress selectConsignee;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("收货地址");
    }

    /**
     * This is called after the views are bound; before that, addressLstv and ptrClassicFrameLayout
     * are null.
     */
    @AfterViews
    public void init() {
        initData();
        initSubViews();
    }

    public void initSubViews() {
        addressLstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Without the getAddress extra a row tap does nothing. With it, the row's
                    // address goes back under the key consignee with result code 102, and the
                    // screen closes.
                    if(getIntent() != null && getIntent().hasExtra("getAddress")) {

                        ShopReceiveAddress address = consignees.get(position);
                        Intent intent = new Intent(SPConsigneeAddressListActivity.this, SPConfirmOrderActivity.class);
                        intent.putExtra("consignee", address);
                        setResult(102, intent);
                        finish();
                    }
            }
        });
    }

    public void initData() {

        mAdapter = new SPAddressListAdapter(this, consignees, this);
        addressLstv.setAdapter(mAdapter);

        // A pull gesture reloads through the same path as the first load below.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }

        });
        refreshData();
    }

    @Override
    protected void hideProgress() {
        super.hideProgress();
        // Also ends the pull-to-refresh, so every path that hides progress stops the refresh
        // and lets the next pull reload.
        ptrClassicFrameLayout.refreshComplete();
    }

    /**
     * Each call fetches the whole list and replaces the contents. A null result keeps the old rows
     * and only shows a toast, while an empty list clears them.
     */
    public void refreshData() {

        showProgress();

        int uid = UserManager.getInstance().getUserInfo().getUid();

        RepoDataSource.getInstance().getReceiveAddressList(uid, new SimpleCallback<List<ShopReceiveAddress>>(this) {
            @Override
            public void onSuccess(List<ShopReceiveAddress> addresses) {

                if (addresses == null) {
                    showToast("没有收货地址，请添加");
                    hideProgress();
                    return;
                }

                consignees.clear();
                consignees.addAll(addresses);
                mAdapter.notifyDataSetChanged();
                ptrClassicFrameLayout.refreshComplete();
                // No paging is requested, so load-more is switched off after every successful
                // load.
                ptrClassicFrameLayout.setLoadMoreEnable(false);
                hideProgress();
            }

            @Override
            public void onError(Exception e) {
                hideProgress();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Only records the target and asks for confirmation with msgId 1; the delete itself runs in
     * clickOk.
     */
    @Override
    public void onItemDelete(ShopReceiveAddress item) {

        selectConsignee = item;

        AppDialog.showConfirmDialog(this, "确定删除该地址吗", "删除提醒", this, 1);

    }

    /**
     * Editing shares request code 101 with adding; setting selectConsignee lets onActivityResult
     * replace this row instead of appending a new one.
     */
    @Override
    public void onItemEdit(ShopReceiveAddress item) {
        Intent intent = new Intent(this, SPConsigneeAddressEditActivity_.class);
        intent.putExtra("consignee", item);
        selectConsignee = item;
        startActivityForResult(intent, 101);
    }

    @Override
    public void onItemSetDefault(ShopReceiveAddress item) {

        showProgress();
        selectConsignee = item;
        // The flag is set before saving so that the object sent to the server carries it.
        selectConsignee.setIsDefault(1);
        int uid = UserManager.getInstance().getUserInfo().getUid();
        RepoDataSource.getInstance().saveReceiveAddress(uid, selectConsignee, new SimpleCallback(this) {
            @Override
            public void onSuccess(Object param) {
                hideProgress();
                // unsetDefault also clears this item, so its flag is set again afterwards, leaving
                // it the only entry marked 1 in the list.
                unsetDefault();
                selectConsignee.setIsDefault(1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                hideProgress();
                showToast(e.getMessage());
                // On failure the local flag is set back to 0.
                selectConsignee.setIsDefault(0);
            }
        });
    }

    /**
     * Clears the flag on every entry where it is 1; entries with other values are left as they
     * are.
     */
    private void unsetDefault() {
        for (int i = 0; i < consignees.size(); i++) {
            if( consignees.get(i).getIsDefault() == 1) {
                consignees.get(i).setIsDefault(0);
            }
        }
    }

    @Click(R.id.add_address_btn)
    public void onViewClick(View view) {
        if(view.getId() == R.id.add_address_btn) {
            // Opens the edit screen with no consignee extra, under request code 101.
            startActivityForResult(new Intent(this, SPConsigneeAddressEditActivity_.class), 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return leaves the list untouched.
        if(resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101: {

                if(data == null) {
                    return;
                }

                ShopReceiveAddress receiveAddress = (ShopReceiveAddress)data.getSerializableExtra("data");
                if(receiveAddress == null) {
                    return;
                }

                // If the id matches the edited entry, the entry is replaced in place. An added
                // address joins the list.
                if (selectConsignee != null && selectConsignee.getAddressId() == receiveAddress.getAddressId()) {
                    // Example: after editing id 7, a returned id 7 replaces the row where
                    // selectConsignee sits, while a returned id 12 is appended.
                    consignees.set(consignees.indexOf(selectConsignee), receiveAddress);
                }else {
                    consignees.add(receiveAddress);
                }

                // Later results are compared against this address.
                this.selectConsignee = receiveAddress;
                mAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * msgId is not checked, so any confirmation deletes selectConsignee by its address id.
     */
    @Override
    public void clickOk(int msgId) {

        showProgress();
        int uid = UserManager.getInstance().getUserInfo().getUid();
        RepoDataSource.getInstance().deleteReceiveAddress(uid, selectConsignee.getAddressId(), new SimpleCallback(this) {
            @Override
            public void onSuccess(Object param) {
                hideProgress();
                // The first entry equal to selectConsignee is removed only after the server call
                // succeeds.
                consignees.remove(selectConsignee);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                hideProgress();
                showToast(e.getMessage());
            }
        });

    }
}
