/*
 * Builds the home page: a two-column goods grid with pull-to-refresh and paged loading, a banner
 * header with two filter selectors, and a top bar whose background fades in as the grid scrolls.
 * initData fetches the ads and the filter options. The goods themselves come only through
 * onRefresh and onLoadMore, which share one GoodsFilter. The selector dialogs set its person type
 * and brand type, and its goods id acts as the paging cursor. EventBus events for removed
 * favorites or cart items clear the matching flag on goods already loaded, from view creation
 * until onDestroyView.
 */
package com.cydelio.shoes.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.SearchActivity;
import com.cydelio.shoes.activity.home.HomeBannerListActivity;
import com.cydelio.shoes.adapter.CommodityInfoAdapter;
import com.cydelio.shoes.data.DataCallback;
import com.cydelio.shoes.data.FilterOptions;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.GoodsFilter;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.data.bean.AdvertiseListBean;
import com.cydelio.shoes.fragment.BaseNetworkFragment;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.utils.AppConst;
import com.cydelio.shoes.utils.AppDialog;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.view.SearchView;
import com.cydelio.shoes.view.SelectView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomePageFragment extends BaseNetworkFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SuperRecyclerView.LoadingListener {

    private Banner banner;
    private RelativeLayout rlTopBg;
    private SearchView searchView;
    private CommodityInfoAdapter mAdapter;
    private SuperRecyclerView recycleView;
    /**
     * The options for both selector dialogs always keep "全部商品" as their first entry, and picking
     * it clears that filter.
     */
    private final List<String> shoeClassOptions = new ArrayList<>();
    private final List<String> shoeBrandOptions = new ArrayList<>();
    /**
     * adList holds the ad beans in the same order as the URLs in adStrList, so one banner position
     * indexes both lists.
     */
    private final List<AdvertiseListBean.ListBean> adList = new ArrayList<>();
    private final List<String> adStrList = new ArrayList<>();
    /**
     * Refresh, load-more and both dialogs read and change this one filter, so a selection lasts
     * across pages.
     */
    private final GoodsFilter goodsFilter = new GoodsFilter();
    private final List<Goods> goodsList = new ArrayList<>();
    /**
     * Only onRefresh and onLoadMore change this flag, and loadComplete turns it into the grid's
     * no-more state.
     */
    private boolean hasMore = true;

    @Override
    protected View onSubCreateView(final LayoutInflater inflater) {
        final View contentView = inflater.inflate(R.layout.fragment_home_page, null);
        // The goods type "common" matches the type passed to getShoeFilterOptions, so the options
        // fit the goods being listed.
        goodsFilter.setGoodsType("common");
        shoeClassOptions.add("全部商品");
        shoeBrandOptions.add("全部商品");
        // initView must run before initData, because showBanner adds its header to mAdapter, which
        // initRecycleView creates.
        initView(contentView);
        initData();
        return contentView;
    }

    private void initView(final View view) {
        rlTopBg = view.findViewById(R.id.rl_top_bg);
        searchView = view.findViewById(R.id.search_view);
        recycleView = view.findViewById(R.id.recycleView);
        // mutate() gives this view its own drawable state, so changing the alpha leaves other
        // users of the same background alone. An alpha of 0 matches the grid's starting scroll of
        // 0.
        rlTopBg.getBackground().mutate().setAlpha(0);
        searchView.setOnClickListener(this);
        initRecycleView();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(final AppEvent.CollectEvent collectEvent) {
        AppUtils.log("CollectEvent delete");
        // Events with no info or no goods are ignored, because the match below needs a goods id.
        if (collectEvent.info == null) {
            return;
        }
        if (collectEvent.info.getGoods() == null) {
            return;
        }

        // Only the "DEL" action is handled. The first loaded goods with the same id is cleared and
        // the grid redrawn. Other actions, or ids not on the page, change nothing.
        if ("DEL".equals(collectEvent.action)) {
            for (Goods goods :
                    goodsList) {
                if (goods.getGoodsId() == collectEvent.info.getGoods().getGoodsId()) {
                    goods.setIsFavorite(0);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(final AppEvent.ShopCartEvent event) {
        AppUtils.log("ShopCartEvent delete");
        if (event.shopCart == null) {
            return;
        }
        if (event.shopCart.getGoods() == null) {
            return;
        }

        if ("DEL".equals(event.action)) {
            for (Goods goods :
                    goodsList) {
                // This matches on goods id the same way as the favorites handler, but it clears
                // the shopping-cart flag instead.
                if (goods.getGoodsId() == event.shopCart.getGoods().getGoodsId()) {
                    goods.setIsAddShoppingCar(0);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void showBanner(final List<String> ads) {
        // An empty or null ad list leaves the current banner as it is.
        if (AppUtils.isEmpty(ads)) {
            return;
        }
        adStrList.clear();
        adStrList.addAll(ads);
        // The header, with the banner and both selectors, is built and added to the adapter only
        // on the first call. Later calls just swap the banner images.
        if (banner == null) {
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_home_header, null);
            banner = headerView.findViewById(R.id.home_banner);
            banner.setImageLoader(new BannerImageLoader());
            // The banner moves to the next image every 2500 ms.
            banner.setDelayTime(2500);
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(final int position) {
                    showBannerDetail(position);
                }
            });
            banner.start();
            final SelectView svLeft = headerView.findViewById(R.id.sv_left);
            final SelectView svRight = headerView.findViewById(R.id.sv_right);
            svLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showShoeClassDialog((SelectView) v);
                }
            });
            svRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showBrandDialog((SelectView) v);
                }
            });
            mAdapter.addHeaderView(headerView);
        }
        banner.update(adStrList);
        mAdapter.notifyDataSetChanged();
    }

    private void showBannerDetail(final int position) {
        // A banner position outside adList is ignored. For example, with 3 ads, only positions 0
        // to 2 open the detail screen.
        if (position < 0 || position > adList.size() - 1) {
            return;
        }
        final AdvertiseListBean.ListBean listBean = adList.get(position);
        Intent intent = new Intent(getContext(), HomeBannerListActivity.class);
        Bundle bundle = new Bundle();
        // The whole ad bean is passed as a serializable extra under the key "ad".
        bundle.putSerializable("ad", listBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void initRecycleView() {
        mAdapter = new CommodityInfoAdapter(getActivity(), goodsList);
        recycleView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recycleView.setRefreshEnabled(true);
        recycleView.setLoadMoreEnabled(true);
        recycleView.setRefreshProgressStyle(22);
        recycleView.setLoadingMoreProgressStyle(2);
        recycleView.setAdapter(mAdapter);
        recycleView.setLoadingListener(this);
        // initData loads only ads and options, so the first goods list depends on the refresh that
        // this starts.
        recycleView.setRefreshing(true);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The scroll offset lives in this listener and grows with each event's dy, so it
            // tracks the total distance scrolled.
            private int scrollY;

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the delta of one scroll event; the alpha follows their sum, how far the
                // grid is scrolled in all.
                scrollY += dy;
                dealScroll(dx, scrollY);
            }
        });
    }

    private void initData() {
        // Without a network, neither request is made. onReload later runs this again.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            showNoNetworkView();
            return;
        }
        RepoDataSource.getInstance().queryAdvertiseList(new DataCallback<AdvertiseListBean>() {
            @Override
            public void onDataSuccess(final AdvertiseListBean data) {
                // An empty ad response keeps the ads already shown instead of clearing them.
                final List<AdvertiseListBean.ListBean> listBeans = data.getList();
                if (AppUtils.isEmpty(listBeans)) {
                    return;
                }
                adList.clear();
                adList.addAll(listBeans);
                // URLs are collected in ad order to keep them in line with adList, which
                // showBannerDetail indexes.
                List<String> adUrlList = new ArrayList<>();
                for (AdvertiseListBean.ListBean ad :
                        listBeans) {
                    adUrlList.add(ad.getImageUrl());
                }
                showBanner(adUrlList);
            }

            // A failed ad request is ignored, and the page runs without a banner.
            @Override
            public void onDataError(final Exception ex) {

            }

            @Override
            public void onDataLoading(final int progress) {

            }
        });

        RepoDataSource.getInstance().getShoeFilterOptions("common", new SimpleCallback<FilterOptions>(getContext()) {
            @Override
            public void onSuccess(final FilterOptions filterOptions) {
                if (filterOptions == null) {
                    return;
                }
                // Person types feed the class selector, and brand types feed the brand selector.
                addClassOptions(filterOptions.getPersonTypeList());
                addBrandOptions(filterOptions.getBrandTypeList());
            }

            @Override
            public void onError(final Exception ex) {

            }
        });
    }

    private void addBrandOptions(final List<String> brandTypeList) {
        if (AppUtils.isEmpty(brandTypeList)) {
            return;
        }
        // The list is rebuilt with the sentinel first. An empty input keeps the earlier options.
        shoeBrandOptions.clear();
        shoeBrandOptions.add("全部商品");
        shoeBrandOptions.addAll(brandTypeList);
    }

    private void addClassOptions(final List<String> personTypeList) {
        if (AppUtils.isEmpty(personTypeList)) {
            return;
        }
        shoeClassOptions.clear();
        shoeClassOptions.add("全部商品");
        shoeClassOptions.addAll(personTypeList);
    }

    @Override
    public void onClick(final View v) {

        // Every click checks the network first, so without one, even the search button only shows
        // the no-network view.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            showNoNetworkView();
            return;
        }

        if (v.getId() == R.id.search_view) {
            startActivity(SearchActivity.class);
        }
    }

    private void dealScroll(final int dx, final int scrollY) {
        // scrollY is the grid's scroll offset. The value is clamped to 0..255. For example,
        // scrollY 100 gives 51, 500 or more gives 255, and the top of the grid (0) gives 0.
        int alpha = (int) (scrollY * 255.0 / 500);
        if (alpha >= 255) {
            alpha = 255;
        } else if (alpha <= 0) {
            alpha = 0;
        }
        // mutate() is called here too, so each change of alpha stays on this bar's own drawable.
        rlTopBg.getBackground().mutate().setAlpha(alpha);
    }

    @Override
    public void onRefresh() {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            showNoNetworkView();
            // loadComplete still runs, so the refresh spinner stops even though no request was
            // made.
            loadComplete();
            return;
        }
        hideNoNetworkView();

        // Resetting the cursor to 0 asks for the first page, so changing a filter restarts the
        // listing.
        goodsFilter.setGoodsId(0);
        RepoDataSource.getInstance().getGoodsList(goodsFilter, new SimpleCallback<List<Goods>>(getContext()) {
            @Override
            public void onSuccess(final List<Goods> res) {
                // A null response keeps the old list. An empty one replaces it with nothing and
                // shows a toast. Either way, loadComplete ends the spinner.
                if (res != null) {
                    goodsList.clear();
                    goodsList.addAll(res);
                    hasMore = true;
                }
                if (AppUtils.isEmpty(res)) {
                    showToast("找不到相关商品，请重试");
                }
                loadComplete();
            }

            @Override
            public void onError(final Exception ex) {
                showToast(ex.getMessage());
                loadComplete();
            }
        });

    }

    /**
     * Every outcome of refresh and load-more ends here. Both spinners stop, the grid redraws, and
     * the no-more footer follows hasMore.
     */
    private void loadComplete() {
        recycleView.completeRefresh();
        recycleView.completeLoadMore();
        mAdapter.notifyDataSetChanged();
        recycleView.setNoMore(!hasMore);
    }

    @Override
    public void onLoadMore() {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            showNoNetworkView();
            loadComplete();
            return;
        }

        hideNoNetworkView();

        // The cursor becomes the id of the last loaded goods, so the next page starts after it.
        // With an empty list, the cursor stays as it was, which is 0 after a refresh.
        if (goodsList.size() > 0) {
            goodsFilter.setGoodsId(goodsList.get(goodsList.size() - 1).getGoodsId());
        }

        RepoDataSource.getInstance().getGoodsList(goodsFilter, new SimpleCallback<List<Goods>>(getContext()) {
            @Override
            public void onSuccess(final List<Goods> res) {

                if (res != null) {
                    goodsList.addAll(res);
                    AppUtils.log("home load more size:" + res.size());
                    // A page shorter than AppConst.NORMAL_DATA_SIZE is taken as the last one,
                    // while a full page allows one more load. A null response leaves hasMore
                    // unchanged.
                    if (res.size() < AppConst.NORMAL_DATA_SIZE) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                }
                loadComplete();
            }

            @Override
            public void onError(final Exception ex) {
                showToast(ex.getMessage());
                loadComplete();
            }
        });
    }

    @Override
    public void onReload() {
        // Reloading fetches the ads and options again and restarts the goods list through the
        // refresh state.
        super.onReload();
        initData();
        recycleView.setRefreshing(true);
    }

    private void showShoeClassDialog(final SelectView selectView) {
        if (AppUtils.isEmpty(shoeClassOptions)) {
            return;
        }
        // The dialog is given the current person type, so the active choice can be marked.
        AppDialog.showSingleSelectorDialog(getContext(),
                "筛选鞋类", shoeClassOptions, goodsFilter.getPersonType(),
                new AppDialog.OnItemSelectedListener<Integer>() {
                    @Override
                    public void onSelected(final Integer item) {
                        // item is an index into shoeClassOptions. Choosing the sentinel stores an
                        // empty person type and restores the default label.
                        if ("全部商品".equals(shoeClassOptions.get(item))) {
                            goodsFilter.setPersonType("");
                            selectView.setSelectText("筛选鞋类");
                            selectView.unFocusText();
                        } else {
                            goodsFilter.setPersonType(shoeClassOptions.get(item));
                            selectView.setSelectText(shoeClassOptions.get(item));
                            selectView.focusText();
                        }

                        // Any selection reloads from the first page with the new filter.
                        onRefresh();
                    }
                });
    }

    private void showBrandDialog(final SelectView selectView) {
        if (AppUtils.isEmpty(shoeBrandOptions)) {
            return;
        }
        AppDialog.showSingleSelectorDialog(getContext(),
                "筛选品牌", shoeBrandOptions, goodsFilter.getBrandType(),
                new AppDialog.OnItemSelectedListener<Integer>() {
                    @Override
                    public void onSelected(final Integer item) {
                        // This works like the class dialog, but it sets the brand type and label.
                        if ("全部商品".equals(shoeBrandOptions.get(item))) {
                            goodsFilter.setBrandType("");
                            selectView.setSelectText("筛选品牌");
                            selectView.unFocusText();
                        } else {
                            goodsFilter.setBrandType(shoeBrandOptions.get(item));
                            selectView.setSelectText(shoeBrandOptions.get(item));
                            selectView.focusText();
                        }

                        onRefresh();
                    }
                });
    }

    /**
     * This loader fills the banner's images through ResourceManager, and the banner creates one
     * ImageView per page with createImageView.
     */
    private class BannerImageLoader implements ImageLoaderInterface<ImageView> {

        /**
         * Empty or failed URLs show the default banner drawable. Images are cached in memory and
         * on disk.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.banner_default)
                .showImageOnFail(R.drawable.banner_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        @Override
        public void displayImage(final Context context, final Object path, final ImageView imageView) {
            // The cast holds because showBanner only ever gives the banner the string URLs in
            // adStrList.
            ResourceManager.getInstance().displayImage(imageView, (String) path, options);
        }

        @Override
        public ImageView createImageView(final Context context) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }
    }
}
