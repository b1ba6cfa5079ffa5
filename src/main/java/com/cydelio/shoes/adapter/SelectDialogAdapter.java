/*
 * Shows a list of strings and marks the one equal to the current selection with a check mark and a
 * highlight colour. Each row keeps its two views in a ViewHolder stored as the view's tag.
 * setSelected only stores the new string, so the caller must notify the adapter before the rows
 * redraw.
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

import java.util.List;

/**
 * AppDialog's single-choice list: the row equal to the selected string shows the check mark.
 */
public class SelectDialogAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private String mSelected;

    public SelectDialogAdapter(Context context, List<String> list, String selected) {
        mContext = context;
        mList = list;
        mSelected = selected;
    }

    public void setSelected(String selected) {
        mSelected = selected;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still need a real list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_dialog, parent, false);
            holder = new ViewHolder();
            holder.nameTxtv = convertView.findViewById(R.id.select_item_name);
            holder.checkImgv = convertView.findViewById(R.id.select_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String item = mList.get(position);
        // Matches by string equality, so a null selection marks no row and duplicate strings are
        // all marked.
        boolean checked = item.equals(mSelected);
        holder.nameTxtv.setText(item);
        holder.nameTxtv.setTextColor(checked ? 0xFFFF3366 : 0xFF333333);
        // INVISIBLE keeps the check mark's space in the layout, so the row layout is the same
        // whether a row is marked or not.
        holder.checkImgv.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView nameTxtv;
        ImageView checkImgv;
    }
}
