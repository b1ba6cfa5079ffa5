/*
 * Binds a list of shopping-cart entries to RecyclerView rows, each showing a name, a price, a
 * struck-through higher price, a count and a thumbnail. The adapter owns a selection map keyed by
 * the entry objects and uses the list it is given as is. Taps on the minus, plus, select and name
 * views all go through the single onClick, which finds the entry from the position stored in the
 * view's tag. Row taps and long presses are forwarded straight to the ShopCarClickListener. The
 * selection map then drives getTotalFee, createShopOrderList and getCutFee, and checkAllOrNo and
 * isCheckAll act on selection for the whole list.
 */
package com.cydelio.shoes.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.SPProductDetailActivity_;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.ShopCart;
import com.cydelio.shoes.data.ShopOrder;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPShopcartListAdapter extends RecyclerView.Adapter<SPShopcartListAdapter.CartViewHolder> implements View.OnClickListener {
    private String TAG = SPShopcartListAdapter.class.getSimpleName();

    private List<ShopCart> shopCartList;
    private Context mContext;
    /**
     * A missing key and false both mean not selected. Values are stored by autoboxing, which
     * yields the Boolean.TRUE constant that the == checks compare against. Entries are only
     * removed by clear in checkAllOrNo; deselecting one entry stores false.
     */
    private final Map<ShopCart, Boolean> checkedMap = new HashMap<ShopCart, Boolean>();

    /**
     * May be null, and each call site checks it before use.
     */
    private ShopCarClickListener mShopCarClickListener;

    public SPShopcartListAdapter(Context mContext, ShopCarClickListener listener, List<ShopCart> list) {
        this.mContext = mContext;
        this.mShopCarClickListener = listener;
        shopCartList = list;
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.shopcart_list_item, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CartViewHolder cartViewHolder, final int position) {
        // Handlers read the position from these tags rather than from the bound parameter, so a
        // recycled holder reports the position of its latest bind.
        cartViewHolder.minusBtn.setTag(position);
        cartViewHolder.plusBtn.setTag(position);
        cartViewHolder.checkBtn.setTag(position);
        cartViewHolder.nameTxtv.setTag(position);
        cartViewHolder.contentView.setTag(position);

        cartViewHolder.minusBtn.setOnClickListener(this);
        cartViewHolder.plusBtn.setOnClickListener(this);
        cartViewHolder.checkBtn.setOnClickListener(this);
        cartViewHolder.nameTxtv.setOnClickListener(this);

        cartViewHolder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The tag holds an Integer, which the cast unboxes.
                int pos = (int) v.getTag();
                if (mShopCarClickListener == null) {
                    return false;
                }
                mShopCarClickListener.deleteProductFromCart(shopCartList.get(pos));
                // Consumed, so the release delivers no click that would open the row's options.
                return true;
            }
        });

        cartViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShopCarClickListener == null) return;

                int pos = (int) v.getTag();
                mShopCarClickListener.onItemClick(shopCartList.get(pos));
            }
        });

        Goods product = shopCartList.get(position).getGoods();

        ShopCart cartItem = shopCartList.get(position);

        cartViewHolder.nameTxtv.setText(product.getGoodsName());
        cartViewHolder.shopPriceTxtv.setText("\u00A5" + cartItem.getPrice());
        // The higher price is the cart price plus the goods discount: a price of 199 with a
        // discount of 50 shows ¥249.
        cartViewHolder.marketPriceTxtv.setText("\u00A5" + (cartItem.getPrice() + product.getDiscount()));
        cartViewHolder.cartCountTxtv.setText("" + shopCartList.get(position).getCount());

        // The strike-through is added to the paint's other flags, anti-aliasing among them.
        cartViewHolder.marketPriceTxtv.getPaint().setFlags(cartViewHolder.marketPriceTxtv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线

        // The icon is set on every bind because holders are reused; without the else branch, a
        // recycled row would keep the previous entry's checked icon.
        if (checkedMap.get(shopCartList.get(position)) == Boolean.TRUE) {
            cartViewHolder.checkBtn.setImageResource(R.drawable.icon_checked);
        } else {
            cartViewHolder.checkBtn.setImageResource(R.drawable.icon_checkno);
        }

        String imgUrl = AppUtils.getGoodsThumlUrl(product);
        ResourceManager.getInstance().displayImage(cartViewHolder.picImgv, imgUrl, ResourceManager.getInstance().getGoodsImageOptions());
    }

    @Override
    public long getItemId(int position) {
        // Returns the goods id as the row id, or -1 when there is no list or the entry has no
        // goods.
        if (shopCartList == null) {
            return -1;
        }
        if (shopCartList.get(position).getGoods() == null) {
            return -1;
        }
        return shopCartList.get(position).getGoods().getGoodsId();
    }

    @Override
    public int getItemCount() {
        return shopCartList == null ? 0 : shopCartList.size();
    }

    /**
     * Sums count times price over selected entries only. For example, a selected 2 × 10.5 and a
     * selected 1 × 30 give 51.0, and unselected entries add nothing. Returns 0 when
     * AppUtils.isEmpty reports the list empty.
     */
    public float getTotalFee() {
        if (AppUtils.isEmpty(shopCartList)) {
            return 0;
        }
        float total = 0;
        for (ShopCart item : shopCartList) {
            if (checkedMap.get(item) != Boolean.TRUE) continue;
            total += item.getCount() * item.getPrice();
        }
        return total;
    }
    public float getCutFee() {
        // The cut is computed by AppUtils over the orders built from the selected entries.
        return AppUtils.getTotalCut(createShopOrderList());
    }

    @Override
    public void onClick(View v) {
        boolean isCheck = false;

        // A missing tag falls back to position 0.
        int pos = v.getTag() == null || v.getTag().toString() == null ? 0 : Integer.valueOf(v.getTag().toString());

        // An out-of-range position gives a null entry, which the listener calls below still
        // receive.
        ShopCart cartItem = shopCartList != null && pos<shopCartList.size() && pos>=0 ? shopCartList.get(pos) : null;
        switch (v.getId()) {
            case R.id.cart_minus_btn:
                if (mShopCarClickListener != null) {
                    mShopCarClickListener.minuProductFromCart(cartItem);
                }
                break;
            case R.id.cart_plus_btn:
                if (mShopCarClickListener != null)
                    mShopCarClickListener.plusProductFromCart(cartItem);
                break;
            case R.id.check_btn:
                // Toggles the selection. An entry with no map value counts as unchecked, so the
                // first tap stores true and reports true to the listener.
                isCheck = checkedMap.get(cartItem) == Boolean.TRUE;
                checkedMap.put(cartItem, !isCheck);
                if (mShopCarClickListener != null)
                    mShopCarClickListener.checkProductFromCart(cartItem, !isCheck);
                break;
            case R.id.name_txtv:
                showDetail(pos);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the product detail screen with the entry's goods id in the "goodsID" extra.
     */
    private void showDetail(int pos) {
        ShopCart cartItem = shopCartList.get(pos);
        Intent intent = new Intent(mContext, SPProductDetailActivity_.class);
        intent.putExtra("goodsID", cartItem.getGoods().getGoodsId());
        mContext.startActivity(intent);
    }

    /**
     * If every entry is selected, clearing the map deselects them all; otherwise each entry is
     * marked selected. Returns the new all-selected state. notifyDataSetChanged rebinds the rows
     * so the icons match, and the listener is not told.
     */
    public boolean checkAllOrNo() {
        boolean allChecked = isCheckAll();
        boolean result = !allChecked;

        if (allChecked) {
            checkedMap.clear();
        } else {
            for (int i = 0; i < shopCartList.size(); i++) {
                checkedMap.put(shopCartList.get(i), true);
            }
        }
        this.notifyDataSetChanged();

        return result;
    }

    /**
     * False for an empty list; otherwise true only when each entry maps to TRUE.
     */
    public boolean isCheckAll() {
        boolean checkAll = true;
        if (shopCartList.size() == 0) {
            checkAll = false;
        }
        for (int i=0;i<shopCartList.size();i++) {
            if (checkedMap.get(shopCartList.get(i)) != Boolean.TRUE) {
                checkAll = false;
                break;
            }
        }
        return checkAll;
    }

    /**
     * Builds one ShopOrder per selected entry in list order, each marked as coming from "cart".
     * Returns an empty list when nothing is selected or the list is empty.
     */
    public List<ShopOrder> createShopOrderList() {
        List<ShopOrder> orders = new ArrayList<>();

        if (AppUtils.isEmpty(shopCartList)) {
            return orders;
        }

        for (ShopCart item : shopCartList) {
            if (checkedMap.get(item) != Boolean.TRUE) continue;
            ShopOrder order = AppUtils.createFromShopCart(item);
            order.setFrom("cart");
            orders.add(order);
        }
        return orders;
    }

    /**
     * Looks up the row's child views once when the holder is created; contentView is the whole
     * row.
     */
    public static class CartViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView nameTxtv;
        ImageView picImgv;
        TextView shopPriceTxtv;
        TextView marketPriceTxtv;
        EditText cartCountTxtv;
        Button minusBtn;
        Button plusBtn;
        ImageButton checkBtn;

        public CartViewHolder(View view) {
            super(view);
            contentView = view;
            nameTxtv = view.findViewById(R.id.name_txtv);
            picImgv = view.findViewById(R.id.pic_imgv);
            shopPriceTxtv = view.findViewById(R.id.shop_price_txtv);
            marketPriceTxtv = view.findViewById(R.id.market_price_txtv);
            cartCountTxtv = view.findViewById(R.id.cart_count_dtxtv);
            minusBtn = view.findViewById(R.id.cart_minus_btn);
            plusBtn = view.findViewById(R.id.cart_plus_btn);
            checkBtn = view.findViewById(R.id.check_btn);
        }
    }

    /**
     * Callbacks for row actions. The item passed from the button handlers may be null when the tag
     * position falls outside the list.
     */
    public interface ShopCarClickListener {
        public void deleteProductFromCart(ShopCart item);
        public void checkProductFromCart(ShopCart item, boolean checked);
        public void plusProductFromCart(ShopCart item);
        public void minuProductFromCart(ShopCart item);
        public void onItemClick(ShopCart item);
    }
}
