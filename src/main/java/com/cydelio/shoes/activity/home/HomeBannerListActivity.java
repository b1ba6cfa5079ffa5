/*
 * Shows the goods for one home-page advertisement in a two-column grid, with the ad's image as a
 * header. onCreate reads the ad from the launching intent, uses the ad's type as both the screen
 * title and the goods-type filter, builds the grid, and then requests the goods list once. Tapping
 * a tile's picture opens the product detail screen. Tapping its cart icon adds the goods to the
 * signed-in user's cart, or sends a guest to login. Only the request callback fills the views, and
 * it shows either the grid or the empty view.
 */
package com.cydelio.shoes.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.SPProductDetailActivity_;
import com.cydelio.shoes.activity.SimpleActionActivity;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.data.AppModel;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.GoodsFilter;
import com.cydelio.shoes.data.GoodsProperty;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.ShopCart;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.data.bean.AdvertiseListBean;
import com.cydelio.shoes.manager.GoodsRepoManager;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.manager.ShopCartManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeBannerListActivity extends SimpleActionActivity {

    private ImageView mIvHomeBannerList;
    private View mEmptyView;
    private RecyclerView mRecyclerView;
    private GoodsFilter goodsFilter = new GoodsFilter();
    private ArrayList<Goods> mList = new ArrayList<>();
    private MyAdapter mAdapter;
    /**
     * Ad passed in under the "ad" extra. It stays null when the intent or its extras are missing,
     * and then no title, no type filter and no header image are set.
     */
    private AdvertiseListBean.ListBean mBean;
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters. setTitle needs mBean from getIntentData, and reqData's callback uses
        // the adapter and views that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_banner_list);
        getIntentData();
        setTitle();
        initView();
        reqData();
    }

    /**
     * Builds a fresh filter in which only the goods type comes from the ad. The brand and person
     * types are empty strings and the goods id is 0.
     */
    private void reqData() {
        goodsFilter = new GoodsFilter();
        goodsFilter.setBrandType("");
        goodsFilter.setGoodsType(type);
        goodsFilter.setGoodsId(0);
        goodsFilter.setPersonType("");
        RepoDataSource.getInstance().getGoodsList(goodsFilter, new SimpleCallback<List<Goods>>(this) {
            @Override
            public void onSuccess(List<Goods> data) {
                // An empty result is treated like a failure: the grid is hidden and a toast asks
                // the user to retry.
                if (AppUtils.isEmpty(data)) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    showToast("找不到相关商品，请重试");
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mAdapter.replaceData(data);
                    mAdapter.notifyDataSetChanged();
                    // The header image loads only after a non-empty result. With no ad or no link
                    // the header keeps what the layout shows, and a failed load falls back to
                    // banner_default.
                    String link = mBean != null ? mBean.getLink() : null;
                    if (!TextUtils.isEmpty(link)) {
                        Glide.with(HomeBannerListActivity.this).load(link)
                                .error(R.drawable.banner_default).into(mIvHomeBannerList);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // The exception message is shown. The grid stays hidden, because this screen
                // requests data only from onCreate.
                mEmptyView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                showToast(e.getMessage());
            }
        });
    }

    private void initView() {
        mIvHomeBannerList = findViewById(R.id.iv_home_banner_list);
        mEmptyView = findViewById(R.id.view_empty_banner_list);
        mRecyclerView = findViewById(R.id.rv_home_banner_list);
        mAdapter = new MyAdapter(R.layout.item_commodity_info, mList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(HomeBannerListActivity.this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Only the two ids that convert registers with addOnClickListener reach this listener. The
        // Goods is the adapter's own list element, so a flag set on it stays on that list.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Goods item = (Goods) adapter.getItem(position);
                int id = view.getId();
                if (id == R.id.iv_commodity_pic) {
                    showGoodsDetail(item);
                } else if (id == R.id.iv_add_to_cart) {
                    addToShopCart(item);
                }
            }
        });
    }

    /**
     * The title is set only for a non-empty type. An empty type still goes into the filter in
     * reqData.
     */
    private void setTitle() {
        if (mBean != null) {
            type = mBean.getType();
            if (!TextUtils.isEmpty(type)) {
                setTitle(type);
            }
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mBean = (AdvertiseListBean.ListBean) bundle.getSerializable("ad");
            }
        }
    }

    /**
     * Only the goods id reaches the detail screen, under the "goodsID" extra.
     */
    private void showGoodsDetail(Goods goods) {
        if (goods == null) {
            return;
        }
        Intent intent = new Intent(HomeBannerListActivity.this, SPProductDetailActivity_.class);
        intent.putExtra("goodsID", goods.getGoodsId());
        startActivity(intent);
    }

    /**
     * Binds one tile per Goods: the thumbnail, the name and the price text.
     */
    private class MyAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {

        public MyAdapter(int layoutResId, @Nullable List<Goods> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Goods goods) {
            if (goods != null) {
                ImageView iv = helper.getView(R.id.iv_commodity_pic);
                ResourceManager.getInstance().displayImage(iv, AppUtils.getGoodsThumlUrl(goods),
                        ResourceManager.getInstance().getGoodsImageOptions());
                helper.setText(R.id.tv_name, goods.getGoodsName());
                helper.setText(R.id.tv_money, AppUtils.getPriceSpan(goods));

                // Registering these ids routes taps on the cart icon and the picture to the
                // listener set in initView.
                helper.setTag(R.id.iv_add_to_cart, goods);
                helper.addOnClickListener(R.id.iv_add_to_cart);
                helper.setTag(R.id.iv_commodity_pic, goods);
                helper.addOnClickListener(R.id.iv_commodity_pic);
            }
        }
    }

    /**
     * Checks run in order. Goods with no property list are ignored without a message. A guest is
     * sent to login, and the add is not resumed afterwards. Goods already flagged with 1 only get
     * the "already added" toast. Otherwise one unit is added at the first property's price, colour
     * and size.
     */
    private void addToShopCart(Goods item) {
        if (item == null || AppUtils.isEmpty(item.getPropertyList())) {
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            LoginActivity.startLogin(HomeBannerListActivity.this);
            return;
        }
        if (item.getIsAddShoppingCar() == 1) {
            Toast.makeText(HomeBannerListActivity.this, "已经添加", Toast.LENGTH_SHORT).show();
            return;
        }
        int userId = UserManager.getInstance().getUserInfo().getUid();
        ShopCart cart = AppModel.createShopCart();
        // 使用第一种颜色和尺码
        GoodsProperty property = item.getPropertyList().get(0);
        cart.setGoods(item);
        cart.setPrice(property.getPrice());
        cart.setColor(property.getColor());
        cart.setCount(1);
        cart.setSize(property.getSize());
        ShopCartManager.getInstance().addShopCart(userId, cart, new SimpleCallback<Integer>(HomeBannerListActivity.this) {
            @Override
            public void onSuccess(Integer result) {
                Toast.makeText(HomeBannerListActivity.this, "已经添加", Toast.LENGTH_SHORT).show();
                // Once the server accepts, the goods is marked in GoodsRepoManager and on this
                // list item, so a later tap stops at the flag check. A ShopCartEvent is then
                // posted for other subscribers.
                GoodsRepoManager.getInstance().uniformShopCart(item.getGoodsId(), 1);
                item.setIsAddShoppingCar(1);
                EventBus.getDefault().post(new AppEvent.ShopCartEvent());
            }

            @Override
            public void onError(Exception e) {
                // Nothing is marked on failure, so the user can tap again.
                Toast.makeText(HomeBannerListActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
