/*
 * Memory copy of the signed-in user's shopping cart, in front of the repository. The list is
 * served from memory for one hour after the last successful fetch. It is emptied, and its
 * timestamp reset, whenever UserManager's UserInfo object changes. Adds and deletes go to the
 * server first and update the list only in their success callbacks. The exception is
 * deleteShopCartByGoods, which drops entries locally at once and sends the server deletes without
 * waiting.
 */
package com.cydelio.shoes.manager;

import com.cydelio.shoes.data.DataCallback;
import com.cydelio.shoes.data.EmptyCallback;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.RepoCallback;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.ShopCart;
import com.cydelio.shoes.data.ShopOrder;
import com.cydelio.shoes.data.ShopTrade;
import com.cydelio.shoes.data.UserInfo;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShopCartManager {
    private static ShopCartManager instance = new ShopCartManager();
    /**
     * Handed out directly to callers of getShopCartList, so changes here show up in lists they
     * hold, and the reverse.
     */
    private final List<ShopCart> shopCartList = new ArrayList<>();
    private long updateTime = 0;
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, one hour.
     */
    private static final long EXPIRE_TIME = 60 * 60 * 1000;
    // The sign-in whose cart is cached: another one (a new user) starts the cache afresh.
    private UserInfo owner;

    public static ShopCartManager getInstance(){
        return instance;
    }

    private ShopCartManager(){}

    public void addShopCart(int uid, final ShopCart shopCart, final DataCallback<Integer> dataCallback){
        checkOwner();
        // Goods are matched by goods id alone. The first match takes the server call, and the
        // method returns without adding a new line.
        for(final ShopCart sc : shopCartList){
            if(sc.getGoods().getGoodsId() == shopCart.getGoods().getGoodsId()){
                // The server adds the pair to its own line of these goods too.
                RepoDataSource.getInstance().addShopCart(uid, shopCart, new RepoCallback<ShopCart>() {
                    @Override
                    public void onSuccess(ShopCart data) {
                        // The local count grows by exactly 1 whatever count the new shopCart
                        // carries; a line at 2 becomes 3, and the callback gets the existing
                        // line's id.
                        sc.setCount(sc.getCount() + 1);
                        dataCallback.onDataSuccess(sc.getShoppingCarId());
                    }

                    @Override
                    public void onError(Exception e) {
                        dataCallback.onDataError(e);
                    }
                });
                return;
            }
        }
        RepoDataSource.getInstance().addShopCart(uid, shopCart, new RepoCallback<ShopCart>() {
            @Override
            public void onSuccess(ShopCart data) {
                // A null reply adds nothing, and the callback then receives whatever id shopCart
                // already had.
                if(data != null){
                    shopCart.setShoppingCarId(data.getShoppingCarId());
                    shopCartList.add(shopCart);
                }

                dataCallback.onDataSuccess(shopCart.getShoppingCarId());
            }

            @Override
            public void onError(Exception e) {
                dataCallback.onDataError(e);
            }
        });
    }

    public void getShopCartList(int uid, final DataCallback<List<ShopCart>> dataCallback){
        checkOwner();
        // updateTime starts at 0 and checkOwner resets it to 0, so the first call after start-up
        // or a user change always fetches. After a fetch, memory is served while fewer than
        // 3,600,000 ms have passed.
        if(System.currentTimeMillis() - updateTime < EXPIRE_TIME) {
            dataCallback.onDataSuccess(shopCartList);
            return;
        }

        RepoDataSource.getInstance().getShopCartList(uid, new RepoCallback<List<ShopCart>>() {
            @Override
            public void onSuccess(List<ShopCart> data) {
                // A null list leaves the cache and timestamp unchanged and never calls the
                // callback.
                if(data == null) return;

                shopCartList.clear();
                shopCartList.addAll(data);
                dataCallback.onDataSuccess(shopCartList);
                // The timestamp is set after the callback runs, so a getShopCartList call made
                // from inside that callback fetches again.
                updateTime = System.currentTimeMillis();
            }

            @Override
            public void onError(Exception e) {
                dataCallback.onDataError(e);
            }
        });
    }

    private void checkOwner(){
        // Reference comparison: any new UserInfo object, even for the same user, discards the
        // cache.
        if(owner != UserManager.getInstance().getUserInfo()){
            owner = UserManager.getInstance().getUserInfo();
            shopCartList.clear();
            updateTime = 0;
        }
    }

    public void deleteShopCart(int uid, final int shopCartId, final DataCallback dataCallback){
        // No owner check here. Matching lines are removed from the current list only after the
        // server confirms.
        RepoDataSource.getInstance().deleteShopCart(uid, shopCartId, new RepoCallback() {
            @Override
            public void onSuccess(Object data) {
                Iterator<ShopCart> iterator = shopCartList.iterator();
                while(iterator.hasNext()){
                    ShopCart sc = iterator.next();
                    if(sc.getShoppingCarId() == shopCartId){
                        iterator.remove();
                    }
                }
                dataCallback.onDataSuccess(null);
            }

            @Override
            public void onError(Exception e) {
                dataCallback.onDataError(e);
            }
        });
    }

    public void deleteShopCartByGoods(Goods goods){
        if(goods == null) return;

        // Iterator.remove keeps the loop valid while entries are dropped. Every line with the
        // goods id is removed, and each server delete result is ignored through EmptyCallback.
        Iterator<ShopCart> iterator = shopCartList.iterator();
        while(iterator.hasNext()){
            ShopCart sc = iterator.next();
            if(sc.getGoods().getGoodsId() == goods.getGoodsId()){
                // 删除服务器上的购物车
                RepoDataSource.getInstance().deleteShopCart(UserManager.getInstance().getUid(),
                        sc.getShoppingCarId(), new EmptyCallback());
                //删除本地
                iterator.remove();
            }
        }
    }

    /**
     * 将订单中来自购物车的商品从购物车列表中删除
     * @param shopTrade
     */
    public void deleteShopCartWithEvent(ShopTrade shopTrade){
        if(shopTrade == null || AppUtils.isEmpty(shopTrade.getOrderList())) return;

        for(ShopOrder shopOrder : shopTrade.getOrderList()){
            // Orders whose from is anything other than "cart" are skipped.
            if(!"cart".equals(shopOrder.getFrom())) continue;

            deleteShopCartByGoods(shopOrder.getGoods());

            // 发送事件，告知该商品已从购物车删除
            AppEvent.ShopCartEvent shopCartEvent = new AppEvent.ShopCartEvent();
            shopCartEvent.action = "DEL";
            // The event's ShopCart carries only the goods, with no cart id or count, and is posted
            // even when no cart line matched.
            ShopCart shopCart = new ShopCart();
            shopCart.setGoods(shopOrder.getGoods());
            shopCartEvent.shopCart = shopCart;
            EventBus.getDefault().post(shopCartEvent);
        }



    }
}
