/*
 * Binds Goods items into a grid of cards showing a thumbnail, name and price. Each card's image
 * and cart icon carry the item as a view tag, and one shared listener reads it back. A tap on the
 * image opens the product detail screen. A tap on the cart icon adds the item's first property to
 * the cart for the logged-in user. On success the item and GoodsRepoManager are marked as in the
 * cart, and a ShopCartEvent is posted. An optional fragment lets taps made while offline show a
 * no-network view instead.
 */
package com.cydelio.shoes.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.SPProductDetailActivity_;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.data.AppModel;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.GoodsProperty;
import com.cydelio.shoes.data.ShopCart;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.fragment.BaseNetworkFragment;
import com.cydelio.shoes.manager.GoodsRepoManager;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.manager.ShopCartManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommodityInfoAdapter extends SuperBaseAdapter<Goods> {
    private int headerHeight = 0;
    private List<Goods> mDatas;
    private Context mContext;

    /**
     * Optional. When it is null, offline taps are not intercepted and go on to the normal
     * handlers.
     */
    private BaseNetworkFragment fragment;

    public CommodityInfoAdapter(Context context, List<Goods> datas) {
        super(context, datas);
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setBaseNetworkFragment(BaseNetworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected int getItemViewLayoutId(int viewType, Goods item) {
        return R.layout.item_commodity_info;
    }

    @Override
    protected void convert(BaseViewHolder holder, Goods item, int position) {

        // Called for each goods row. It rebinds the image, texts, tags and listeners, so a
        // recycled view never keeps the previous item.
        ImageView imageView = holder.getView(R.id.iv_commodity_pic);
        ResourceManager.getInstance().displayImage(imageView, AppUtils.getGoodsThumlUrl(item),
                ResourceManager.getInstance().getGoodsImageOptions());

        holder.setText(R.id.tv_name, item.getGoodsName());
        holder.setText(R.id.tv_money, AppUtils.getPriceSpan(item));
        // The tag carries the Goods itself, so the listener needs no adapter position to find the
        // item.
        holder.setTag(R.id.iv_add_to_cart, item);
        holder.setOnClickListener(R.id.iv_add_to_cart, clickListener);
        holder.setTag(R.id.iv_commodity_pic, item);
        holder.setOnClickListener(R.id.iv_commodity_pic, clickListener);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) manager;
            // The positions are the SuperRecyclerView's, whose refresh row comes first, so the
            // goods sit in the range (header count, item count - footer count] and take one
            // column; every other position spans the full row. Example: with 1 header and span
            // count 2, positions 0 and 1 span 2 columns and position 2 takes 1.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position > getHeaderViewCount() && position <= getItemCount() - getFooterViewCount()) {
                        return 1;
                    } else {
                        return layoutManager.getSpanCount();
                    }

                }
            });
            layoutManager.setSpanCount(layoutManager.getSpanCount());
        }
    }

    private void showGoodsDetail(Goods goods) {
        if (goods == null) {
            return;
        }
        // Only the goods id is passed, under the key "goodsID". The detail screen loads the rest
        // itself.
        Intent intent = new Intent(mContext, SPProductDetailActivity_.class);
        intent.putExtra("goodsID", goods.getGoodsId()); // 商品ID
        mContext.startActivity(intent);
    }

    private void addToShopCart(final Goods item) {
        // The cart entry takes price, color and size from the first property, so an item with no
        // properties cannot be added and is silently ignored.
        if (item == null || AppUtils.isEmpty(item.getPropertyList())) {
            return;
        }
        // A guest is sent to login and nothing is added. The tap has to be repeated after login.
        if (!UserManager.getInstance().isLogin()) {

            LoginActivity.startLogin(mContext);
            return;
        }

        // A value of 1 marks goods already in the cart, so no second request is sent, only the
        // same toast as on success.
        if (item.getIsAddShoppingCar() == 1) {
            Toast.makeText(mContext, "已经添加", Toast.LENGTH_SHORT).show();
            return;
        }

        int uid = UserManager.getInstance().getUserInfo().getUid();
        ShopCart shopCart = AppModel.createShopCart();
        // Example: if the first property has size 42, the entry is that item in size 42 with count
        // 1, at that property's price and color.
        GoodsProperty goodsProperty = item.getPropertyList().get(0);

        shopCart.setGoods(item);
        shopCart.setPrice(goodsProperty.getPrice());
        shopCart.setColor(goodsProperty.getColor());
        shopCart.setCount(1);
        shopCart.setSize(goodsProperty.getSize());


        ShopCartManager.getInstance().addShopCart(uid, shopCart, new SimpleCallback<Integer>(mContext) {
            @Override
            public void onSuccess(Integer cartId) {
                Toast.makeText(mContext, "已经添加", Toast.LENGTH_SHORT).show();
                GoodsRepoManager.getInstance().uniformShopCart(item.getGoodsId(), 1);
                item.setIsAddShoppingCar(1);
                EventBus.getDefault().post(new AppEvent.ShopCartEvent());
            }

            @Override
            public void onError(Exception exception) {
                Toast.makeText(mContext, "添加失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * One instance serves every row. It works because each view's tag identifies its item.
     */
    private ClickListener clickListener = new ClickListener();

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Offline with a fragment set, the no-network view is shown and the tap is dropped.
            // Offline without one, the tap is handled as usual.
            if (!AppUtils.isNetworkAvailable(mContext)) {
                if (fragment != null) {  //fragment 不为空，则显示空网络错误
                    fragment.showNoNetworkView();
                    return;
                }
            }

            // Each view has one id, so at most one of these two branches runs per tap.
            if (v.getId() == R.id.iv_add_to_cart) {
                Goods item = (Goods) v.getTag();
                addToShopCart(item);
            }
            if (v.getId() == R.id.iv_commodity_pic) {
                Goods item = (Goods) v.getTag();
                showGoodsDetail(item);
            }
        }
    }
}
