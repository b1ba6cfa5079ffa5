/*
 * ListView adapter for the delivery options. Each row shows the type and its fee, with a checked
 * icon on the row whose type string equals the selected option's. The caller supplies the list
 * through setData, which redraws, and the selection through setSelectedDeliverType, which does
 * not. A row that fails to bind is logged and returned as it stands.
 */
package com.cydelio.shoes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.DeliverType;

import java.util.List;

public class SPLogisticAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeliverType> deliverTypeList;

    /**
     * Matched by the type string in getView, not by object identity, so an equal copy from
     * elsewhere still shows as selected.
     */
    private DeliverType selectedDeliverType;// 选中了的快递信息

    public SPLogisticAdapter(Context context) {
        mContext = context;
    }

    public void setSelectedDeliverType(DeliverType selectedDeliverType) {
        // This does not call notifyDataSetChanged, so the checked icon only moves on the next
        // redraw, for example after setData.
        this.selectedDeliverType = selectedDeliverType;
    }

    public void setData(List<DeliverType> deliverTypeList) {
        // A null list is ignored and the previous list stays shown.
        if (deliverTypeList == null) {
            return;
        }
        this.deliverTypeList = deliverTypeList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (deliverTypeList == null) {
            return 0;
        }
        return deliverTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed, so callers must look rows up by position in their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.logistic_list_item, parent, false);

            holder = new ViewHolder();
            holder.titleTxtv = convertView.findViewById(R.id.logistic_title_txtv);
            holder.checkImgv = convertView.findViewById(R.id.logistic_check_imgv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If an exception is thrown while binding, it is printed and the row is still returned.
        // The title is set before the comparison, so a failure there, such as with no selection
        // set, leaves the title shown and the icon unchanged.
        try {
            DeliverType item = deliverTypeList.get(position);
            // Example: type "A" with pay 8 is shown as "A(8元)".
            holder.titleTxtv.setText(item.getDeliverType() + "(" + item.getDeliverPay() + "元)");
            if (selectedDeliverType.getDeliverType().equals(item.getDeliverType())) {
                holder.checkImgv.setImageResource(R.drawable.icon_checked);
            } else {
                holder.checkImgv.setImageResource(R.drawable.icon_checkno);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {

        TextView titleTxtv;
        ImageView checkImgv; // 选框
    }
}
