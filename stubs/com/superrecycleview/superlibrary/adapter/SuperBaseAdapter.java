// Stand-in for SuperRecyclerView's adapter.SuperBaseAdapter: header views followed by one row per item of a list.
package com.superrecycleview.superlibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    private final List<T> data;
    private final List<View> headers = new ArrayList<>();

    /** The adapter shows the given list itself, so callers change it and notify. */
    public SuperBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    protected abstract void convert(BaseViewHolder holder, T item, int position);

    /** The layout of the row for the item at a data position; it doubles as the view type. */
    protected abstract int getItemViewLayoutId(int position, T item);

    public void addHeaderView(View header) {
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headers.add(header);
        notifyDataSetChanged();
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    /** This stand-in keeps no footer views. */
    public int getFooterViewCount() {
        return 0;
    }

    @Override
    public int getItemCount() {
        return headers.size() + data.size();
    }

    /** Headers get negative types; positions past the end (as a wrapping adapter may ask) get 0. */
    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return -1 - position;
        }
        int index = position - headers.size();
        return index < data.size() ? getItemViewLayoutId(index, data.get(index)) : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            return new BaseViewHolder(headers.get(-1 - viewType));
        }
        return new BaseViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int index = position - headers.size();
        if (index >= 0) {
            convert(holder, data.get(index), index);
        }
    }
}
