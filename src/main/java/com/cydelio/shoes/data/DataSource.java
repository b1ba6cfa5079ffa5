/*
 * Asynchronous contract for the app's backend operations: sign-in and registration, carts, trades
 * and addresses, goods and comments, favourites, payment signatures, uploads, coupons, tracking,
 * integral, ads and settle-in applications. Each method returns void, so results reach the caller
 * only through its DataCallback. The callback's type argument fixes the result type, and calls
 * taking a raw DataCallback leave that type open.
 */
package com.cydelio.shoes.data;

import com.cydelio.shoes.data.bean.AdvertiseListBean;
import com.cydelio.shoes.data.bean.QueryCouponListBean;
import com.cydelio.shoes.data.bean.QueryIntegralBean;
import com.cydelio.shoes.data.bean.QueryMyCouponListBean;
import com.cydelio.shoes.data.bean.QueryTrackBean;
import com.cydelio.shoes.data.bean.ShareAcquireCouponBean;
import com.cydelio.shoes.data.bean.SimpleBean;
import com.cydelio.shoes.data.bean.UserNewVersion;
import com.cydelio.shoes.data.message.MessageBean;
import com.cydelio.shoes.data.release.MyReleaseReq;
import com.cydelio.shoes.data.settlein.AddSettleInReqModel;
import com.cydelio.shoes.data.settlein.QuerySettleInModel;

import java.util.List;

public interface DataSource {
    void login(String loginName, String password, String deviceType, String deviceToken, DataCallback<UserInfo> callback);
    /**
     * With a raw DataCallback, this signature does not fix the success payload type; the same
     * holds for addApply, saveReceiveAddress, deleteReceiveAddress and deleteShopCart.
     */
    void saveUserInfo(UserInfo userInfo, DataCallback callback);
    void registerUser(String loginName, String password, String deviceType, String deviceToken, DataCallback<UserInfo> callback);
    void getOrderCounts(int uid, DataCallback<OrderCounts> callback);
    /**
     * Carts passed here are the kind AppModel.createShopCart builds, and the callback receives a
     * ShopCart.
     */
    void addShopCart(int uid, ShopCart shopCart, DataCallback<ShopCart> callback);
    void getShopCartList(int uid, DataCallback<List<ShopCart>> callback);
    void getTradeList(int uid, String tradeId, String state, DataCallback<List<ShopTrade>> callback);
    void getTradeDetail(String tradeId, DataCallback<ShopTrade> callback);
    void addApply(AddSettleInReqModel model, DataCallback callback);
    void saveReceiveAddress(int uid, ShopReceiveAddress receiveAddress, DataCallback callback);
    void getReceiveAddressList(int uid, DataCallback<List<ShopReceiveAddress>> callback);
    /**
     * Unlike the other address calls, this one takes no uid.
     */
    void getDefaultShopAddress(DataCallback<ShopReceiveAddress> callback);
    void deleteReceiveAddress(int uid, int addressId, DataCallback callback);
    void addShopTrade(ShopTrade shopTrade, DataCallback<ShopTrade> callback);
    void deleteShopCart(int uid, int shoppingCarId, DataCallback callback);
    void getGoodsDetailById(int goodsId, String goodsType, DataCallback<GoodsDetail> callback);
    void getDeliverType(String address, DataCallback<List<DeliverType>> callback);
    void getShoeFilterOptions(String goodsType, DataCallback<FilterOptions> callback);
    void getGoodsList(GoodsFilter filter, DataCallback<List<Goods>> callback);
    /**
     * Goods for this call can be built with AppModel.fromDetail, and the result arrives as a
     * String.
     */
    void addGoods(int uid, Goods goods, DataCallback<String> callback);
    void thirdLogin(ThirdUserInfo thirdUserInfo, DataCallback<UserInfo> callback);
    void thirdLoginBindPhone(ThirdUserInfo thirdUserInfo, DataCallback<UserInfo> callback);
    void removeCollectionInfo(int uid, int collectionId, Goods goods, DataCallback<String> callback);
    void getCollectList(int uid, int favoriteId, DataCallback<List<CollectInfo>> callback);
    void addFavorite(int uid, Goods goods, DataCallback<CollectInfo> callback);
    void cancelShopTrade(int uid, String tradeNo, DataCallback<String> callback);
    void getGoodsById(int goodsId, DataCallback<Goods> callback);
    /**
     * userId is a String, and page and size are boxed Integer, so null compiles for them.
     */
    void getMessageList(String userId, Integer page, Integer size, DataCallback<List<MessageBean>> callback);
    /**
     * Both payment-signature calls are keyed by order number: this one yields AliSignInfo, and the
     * next yields WXPayInfo.
     */
    void getAliPaySign(String orderNo, DataCallback<AliSignInfo> callback);
    void getPaySign(String orderNo, DataCallback<WXPayInfo> callback);
    /**
     * The result is an OutputInfo carrying the isBuy field.
     */
    void commentAllowCheck(int uid, int goodsId, DataCallback<OutputInfo> callback);
    /**
     * score is a float. uid is an int here but a String in most of the coupon calls.
     */
    void commentOrder(int uid, String content, String tradeId, int goodsId, float score, DataCallback<String> callback);
    /**
     * Overloaded: a single image yields one String, and a list yields a list of Strings.
     */
    void uploadImage(String image, DataCallback<String> callback);
    void uploadImage(List<String> image, DataCallback<List<String>> callback);
    void passwordModify(int uid, String oldPassword, String newPassword, DataCallback<String> callback);
    void resetPassword(String phone, String password, DataCallback<String> callback);
    void commentAdd(int goodsId, String goodsType, int uid, String content, DataCallback<String> callback);
    void getGoodsCommentList(int goodsId, String goodsType, int goodsCommentId, DataCallback<List<CommentInfo>> callback);
    /**
     * goodsId is a String here, whereas getGoodsDetailById and getGoodsById take an int.
     */
    void deleteGoods(String goodsId, DataCallback<String> callback);
    void getWXPayState(String token, String orderNo, DataCallback<String> callback);
    void receiveConform(int uid, String tradeId, DataCallback<String> callback);
    /**
     * Results are ExploreGoods, the type AppModel.fromGoodsList builds from Goods lists.
     */
    void getExploreGoodsList(int uid, DataCallback<List<ExploreGoods>> callback);
    /**
     * Yields Advertisement items; AppModel.createPlaceholder builds a fallback of the same type.
     */
    void getAdList(DataCallback<List<Advertisement>> callback);
    void getShareCouponCard(String uid, DataCallback<ShareAcquireCouponBean> callback);
    /**
     * These coupon calls take uid and couponId as Strings, while applyCoupon and useCoupon below
     * use ints.
     */
    void useCouponCard(String uid, String couponId, DataCallback<SimpleBean> callback);
    void failureUserCoupon(String uid, String couponId, DataCallback<SimpleBean> callback);
    void queryCouponCardList(int goodsId, String brandType, DataCallback<QueryCouponListBean> callback);
    void queryMyCouponCardList(String uid, String state, String couponType, DataCallback<QueryMyCouponListBean> callback);
    void queryTrack(String deliverNo, DataCallback<QueryTrackBean> callback);
    void queryIntegral(String uid, DataCallback<QueryIntegralBean> callback);
    void getUserNewVersion(DataCallback<UserNewVersion> callback);
    void queryAdvertiseList(DataCallback<AdvertiseListBean> callback);
    void getApply(String uid, DataCallback<QuerySettleInModel> callback);
    /**
     * Differs from getGoodsList by its request type, which is MyReleaseReq instead of GoodsFilter.
     */
    void getGoodsLists(MyReleaseReq req,DataCallback<List<Goods>> callback);
    void applyCoupon(int uid,int couponId,DataCallback<String> callback);
    void useCoupon(int uid,int couponId,int orderId,DataCallback<String> callback);
}
