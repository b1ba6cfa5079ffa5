/*
 * Renders the caller's address list as rows and turns taps on each row's three action texts into
 * listener calls. getView reuses rows and rewrites their texts and default marker on every bind.
 * It also tags each action view with the row's address, so one shared onClick can tell which
 * address was tapped. The adapter never changes the list itself. Callers change it and then notify
 * the adapter.
 */
package com.cydelio.shoes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.ShopReceiveAddress;
import com.cydelio.shoes.utils.AppUtils;

import java.util.List;

/**
 * Address rows over the caller's list. The row's default, edit and delete texts report the
 * address to the listener.
 */
public class SPAddressListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Callbacks for the three row actions. Each receives the address object read from the tapped
     * view's tag.
     */
    public interface AddressListListener {
        void onItemDelete(ShopReceiveAddress item);

        void onItemEdit(ShopReceiveAddress item);

        void onItemSetDefault(ShopReceiveAddress item);
    }

    private final Context mContext;
    private final List<ShopReceiveAddress> mList;
    private final AddressListListener mListener;

    public SPAddressListAdapter(Context context, List<ShopReceiveAddress> list, AddressListListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id does not stay with an address when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.address_list_item, parent, false);
        }
        // Looks up the row's views on every bind, because no holder is cached.
        ShopReceiveAddress item = mList.get(position);
        ((TextView) convertView.findViewById(R.id.address_name_txtv)).setText(item.getName() + "  " + item.getContact());
        ((TextView) convertView.findViewById(R.id.address_detail_txtv)).setText(AppUtils.getFullAddress(item) + item.getDetail());
        TextView defaultTxtv = convertView.findViewById(R.id.address_default_txtv);
        // A value of 1 marks the default address. Any other value shows the set-as-default text
        // and the unchecked icon.
        defaultTxtv.setText(item.getIsDefault() == 1 ? "默认地址" : "设为默认");
        defaultTxtv.setCompoundDrawablesWithIntrinsicBounds(item.getIsDefault() == 1 ? R.drawable.icon_checked : R.drawable.icon_checkno, 0, 0, 0);
        // The tags are reset on every bind, so a recycled row reports the address it shows now,
        // not the one it showed before.
        for (int id : new int[]{R.id.address_default_txtv, R.id.address_edit_txtv, R.id.address_delete_txtv}) {
            View action = convertView.findViewById(id);
            action.setTag(item);
            action.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        ShopReceiveAddress item = (ShopReceiveAddress) v.getTag();
        switch (v.getId()) {
            case R.id.address_default_txtv:
                // Tapping the marker of the address that is already the default calls nothing.
                if (item.getIsDefault() != 1) {
                    mListener.onItemSetDefault(item);
                }
                break;
            case R.id.address_edit_txtv:
                mListener.onItemEdit(item);
                break;
            case R.id.address_delete_txtv:
                mListener.onItemDelete(item);
                break;
        }
    }
}
