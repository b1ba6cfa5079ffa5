/*
 * ListView adapter for the favorites list. Each row shows a favorited goods item's image through
 * Glide, its name and a unit-price line. It keeps the caller's list reference. A null list counts
 * as empty, with item null and id -1. Row views are inflated once and reused through a ViewHolder
 * stored in the view's tag.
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
import com.cydelio.shoes.data.CollectInfo;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * 收藏列表 Adapter
 *
 */
public class SPCollectListAdapter extends BaseAdapter {

    private String TAG="SPCollectListAdapter";
    private Context mContext;

    /**
     * The caller's list is used directly. Changes to it appear once the caller notifies the
     * adapter.
     */
    private List<CollectInfo> mCollectLst ;

    public SPCollectListAdapter(Context context,List<CollectInfo> lst){
        mContext=context;
        mCollectLst = lst;
    }

    @Override
    public int getCount() {
        if(mCollectLst == null){
            return 0;
        }
        return mCollectLst.size();
    }

    @Override
    public Object getItem(int position) {
        if(mCollectLst == null){
            return  null;
        }

        return mCollectLst.get(position);
    }

    @Override
    public long getItemId(int position) {
         if(mCollectLst == null){
            return -1;
        }
        // The favorite's own id is used as the row id rather than the goods id.
        return mCollectLst.get(position).getFavoriteId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // Inflation and findViewById happen only for a new row. A recycled row gets its holder
        // back from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.person_collect_list_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.picIngv = convertView.findViewById(R.id.product_pic_imgv);
            viewHolder.nameTxtv = convertView.findViewById(R.id.product_name_txtv);
            viewHolder.priceTxtv = convertView.findViewById(R.id.product_price_txtv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        CollectInfo collectInfo = mCollectLst.get(position);
        Goods goods = collectInfo.getGoods();
        // Only rows whose favorite has goods are filled. Otherwise the view is returned without
        // setting image or texts.
        if(goods!=null) {
            Glide.with(mContext)
                    .load(collectInfo.getGoods().getGoodsLogo())
                    .placeholder(R.drawable.product_loading)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(viewHolder.picIngv);

            viewHolder.nameTxtv.setText(goods.getGoodsName());
            viewHolder.priceTxtv.setText("单价：" + AppUtils.getPriceSpan(goods));
        }


        return convertView;
    }

    /**
     * Caches the three child views of one row so that rebinding avoids repeated lookups.
     */
    class ViewHolder{

        ImageView picIngv;
        TextView nameTxtv;
        TextView priceTxtv;

    }
}
