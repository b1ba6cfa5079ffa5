/*
 * Memory cache in front of the repository for goods details, keyed by "detail_" plus the goods id.
 * A detail is fetched once and kept until the signed-in UserInfo object changes. The cached object
 * is then edited in place when a favourite is removed or the cart flag changes, so screens holding
 * that same object see the new flags. Any login, registration or profile update in UserManager
 * installs a new UserInfo reference, which empties this cache on the next detail request.
 */
package com.cydelio.shoes.manager;

import com.cydelio.shoes.data.DataCallback;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.GoodsDetail;
import com.cydelio.shoes.data.RepoCallback;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.data.UserInfo;

import java.util.HashMap;

public class GoodsRepoManager {

    private static GoodsRepoManager instance = new GoodsRepoManager();
    /**
     * Values are GoodsDetail objects. Keys must be built the same way as in getKey, whose format
     * the string in getGoodsDetailById repeats.
     */
    private HashMap<String, Object> cacheMap = new HashMap<>();
    // Details carry the user's own favourite and cart flags, so the cache lasts one sign-in.
    private UserInfo owner;

    private GoodsRepoManager(){}
    public static GoodsRepoManager getInstance(){
        return instance;
    }

    /**
     * 根据商品ID获取商品详情
     *
     * @param goodsId
     * @param storeId
     * @param callback
     */
    public void getGoodsDetailById(final int goodsId, String storeId,
                                   final DataCallback<GoodsDetail> callback){
        // 先从缓存中获取
        final String key = "detail_" + goodsId;
        // Compared by reference, not by uid, so a new UserInfo object for the same user still
        // clears the cache.
        if (owner != UserManager.getInstance().getUserInfo()) {
            owner = UserManager.getInstance().getUserInfo();
            cacheMap.clear();
        }
        // storeId is not part of the key, so a cached detail is returned whatever storeId the
        // caller passes.
        if (cacheMap.get(key) != null) {//内存缓存
            callback.onDataSuccess((GoodsDetail)cacheMap.get(key));
            return;
        }
        // Reached only on a cache miss; a hit calls onDataSuccess with no loading signal.
        callback.onDataLoading(-1);
        RepoDataSource.getInstance().getGoodsDetailById(goodsId, storeId, new RepoCallback<GoodsDetail>() {
            @Override
            public void onSuccess(GoodsDetail data) {
                // A null result is passed on but not cached, so the next request fetches again.
                if(data != null) {
                    cacheMap.put(key, data);
                }
                callback.onDataSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onDataError(e);
            }
        });
    }


    /**
     * 移除商品收藏
     */
    public void removeCollectionInfo(int uid, int storeId, final Goods goods,final SimpleCallback<String> callback){
        // A null goods returns without calling the callback at all.
        if(goods == null) {
            return;
        }

        RepoDataSource.getInstance().removeCollectionInfo(uid, storeId, goods, new RepoCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // 更新缓存,移除收藏标记
                removeCollectionInfoFromCache(goods.getGoodsId());
                callback.onDataSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onDataError(e);
            }
        });
    }

    /**
     * Clears the favourite flag on the cached object only. The detail is not refetched, and
     * nothing happens when it is not cached.
     */
    private void removeCollectionInfoFromCache(int goodsId) {
        GoodsDetail goodsDetail = (GoodsDetail) this.cacheMap.get(getKey(goodsId));
        if(goodsDetail != null){
            goodsDetail.setIsFavorite(0);
        }
    }

    private void removeShopCartInfoFromCache(int goodsId) {
        GoodsDetail goodsDetail = (GoodsDetail) this.cacheMap.get(getKey(goodsId));
        if(goodsDetail != null){
            goodsDetail.setIsAddShoppingCar(0);
        }
    }

    private String getKey(int goodsId) {
        return "detail_" + goodsId;
    }

    public void uniformShopCart(int goodsId){
        removeShopCartInfoFromCache(goodsId);
    }

    public void uniformShopCart(int goodsId, int isAddShoppingCar){
        GoodsDetail goodsDetail = getCacheGoods(goodsId);
        if(goodsDetail != null){
            goodsDetail.setIsAddShoppingCar(isAddShoppingCar);
        }
    }

    private GoodsDetail getCacheGoods(int goodsId){
        return (GoodsDetail) this.cacheMap.get(getKey(goodsId));
    }

}
