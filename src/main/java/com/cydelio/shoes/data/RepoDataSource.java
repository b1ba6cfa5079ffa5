/*
 * Turns each data request of the app into an HTTP call through WebApi and returns the answer to a
 * DataCallback on the main thread. Most methods put named fields or a data object into an
 * HttpInput and pass it, with a TypeReference for the expected response envelope, to processPost
 * or processListPost. Those helpers run the blocking webApi call on BackgroundExecutor and post
 * the result or exception back through mainHandler. The two uploadImage variants call
 * webApi.upload directly with the same thread hop. The address methods also keep the default
 * address in PrefManager under one shared key, so the cached value changes with each list load or
 * save.
 */
package com.cydelio.shoes.data;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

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
import com.cydelio.shoes.manager.PrefManager;
import com.cydelio.shoes.manager.StorageManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Singleton DataSource implementation; callers reach it only through getInstance because the
 * constructor is private.
 */
public class RepoDataSource implements DataSource {
    private static final boolean TEST = false;
    /**
     * Created eagerly when the class loads, so the Handler and WebApi exist before the first call;
     * Looper.getMainLooper works from any thread, so loading the class off the main thread is
     * fine.
     */
    private static DataSource inst = new RepoDataSource();

    /**
     * Bound to the main looper; every result produced on a background thread is posted through it,
     * so callbacks may update views directly.
     */
    private Handler mainHandler;
    /**
     * Performs blocking network calls; in this class it is used only inside runnables given to
     * BackgroundExecutor, keeping the main thread free.
     */
    private WebApi webApi;

    private RepoDataSource() {
        mainHandler = new Handler(Looper.getMainLooper());
        webApi = new WebApi(WebConstant.BASE_URL);
    }


    /**
     * Returns the single eagerly built instance, typed as the DataSource interface.
     */
    public static DataSource getInstance() {
        return inst;
    }

    @Override
    public void getAdList(final DataCallback<List<Advertisement>> callback) {
        // Sent with no fields; the endpoint needs no parameters.
        HttpInput input = new HttpInput();

        // 先返回占位广告，再请求真实数据
        List<Advertisement> dataList=new ArrayList<>();
        // The callback gets a one-element placeholder list synchronously, on the caller's thread,
        // before the request even starts.
        dataList.add(AppModel.createPlaceholder());
        callback.onDataSuccess(dataList);

        // Later the same callback gets a second onDataSuccess with the server list, or
        // onDataError, so callers must handle being called twice.
        processListPost("advertise/getList", input, callback, new TypeReference<HttpOutputList<Advertisement>>() {});
    }

    @Override
    public void getGoodsList(GoodsFilter goodsFilter, final DataCallback<List<Goods>> callback) {
        HttpInput<GoodsFilter> input = new HttpInput<>();
        // The whole filter object becomes the request's data payload rather than separate named
        // fields.
        input.setData(goodsFilter);
        processListPost("goods/getGoodsList", input, callback, new TypeReference<HttpOutputList<Goods>>() {
        });
    }

    @Override
    public void getGoodsLists(MyReleaseReq goodsFilter, final DataCallback<List<Goods>> callback) {
        HttpInput<MyReleaseReq> input = new HttpInput<>();
        // Same endpoint family as getGoodsList but with a MyReleaseReq payload and the plural
        // path.
        input.setData(goodsFilter);
        processListPost("goods/getGoodsLists", input, callback, new TypeReference<HttpOutputList<Goods>>() {
        });
    }

    @Override
    public void getGoodsById(int goodsId, final DataCallback<Goods> callback) {
    }

    @Override
    public void getShoeFilterOptions(String goodsType, final DataCallback<FilterOptions> callback) {
        HttpInput input = new HttpInput();
        input.put("goodsType", goodsType);

        // Single-object envelope, so processPost is used and the callback receives one
        // FilterOptions.
        processPost("goods/getGoodsClassify", input, callback, new TypeReference<HttpOutput<FilterOptions>>() {});
    }

    @Override
    public void getExploreGoodsList(int pageIndex, final DataCallback<List<ExploreGoods>> callback) {
    }

    @Override
    public void getGoodsDetailById(int goodsId, final String goodsType, final DataCallback<GoodsDetail> callback) {
        HttpInput input = new HttpInput();
        input.put("goodsId", goodsId);
        input.put("goodsType", goodsType);
        // The uid comes from the currently logged-in user in UserManager, not from a parameter, so
        // the detail depends on who is signed in.
        input.put("uid", UserManager.getInstance().getUid());
        processPost("goods/getGoodsDetail", input, callback, new TypeReference<HttpOutput<GoodsDetail>>() {});
    }

    @Override
    public void getCollectList(int uid, int favoriteId, DataCallback<List<CollectInfo>> callback) {
        //获取收藏夹内容
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        input.put("favoriteId", favoriteId);

        // List endpoints go through processListPost, which unwraps an HttpOutputList into a plain
        // List for the callback.
        processListPost("favorite/getMyFavorite", input, callback, new TypeReference<HttpOutputList<CollectInfo>>() {});
    }

    @Override
    public void getGoodsCommentList(int goodsId, String goodsType, int goodsCommentId, DataCallback<List<CommentInfo>> callback) {
        HttpInput input = new HttpInput();
        input.put("goodsId", goodsId);
        input.put("goodsType", goodsType);
        input.put("goodsCommentId", goodsCommentId);

        // Sends goodsCommentId along with goodsId and goodsType to select which comments are
        // returned.
        processListPost("goods/getGoodsCommentList", input, callback, new TypeReference<HttpOutputList<CommentInfo>>() {});

    }

    @Override
    public void commentAdd(int goodsId, String goodsType, int uid, String content, DataCallback<String> callback) {
        HttpInput input = new HttpInput();
        input.put("goodsId", goodsId);
        input.put("goodsType", goodsType);
        input.put("uid", uid);
        input.put("content", content);
        // The response body is typed as a String and handed to the callback unchanged.
        processPost("goods/commentGoods", input, callback, new TypeReference<HttpOutput<String>>() {});
    }

    @Override
    public void getTradeList(int uid, final String tradeId, String state, DataCallback<List<ShopTrade>> callback) {
        //我的订单
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        input.put("tradeId", tradeId);
        input.put("state", state);

        // tradeId and state are sent as given, so null values reach the HttpInput unchanged.
        processListPost("order/getMyOrder", input, callback, new TypeReference<HttpOutputList<ShopTrade>>() {});

    }

    @Override
    public void getTradeDetail(String tradeId, DataCallback<ShopTrade> callback) {

    }

    @Override
    public void cancelShopTrade(int uid, String tradeId, DataCallback<String> callback) {
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        input.put("tradeId", tradeId);

        processPost("order/cancelOrder", input, callback, new TypeReference<HttpOutput<String>>() {});
    }

    @Override
    public void addShopTrade(ShopTrade trade, DataCallback<ShopTrade> callback) {
        HttpInput<ShopTrade> input = new HttpInput<>();
        input.setData(trade);

        // The trade is the data payload; the callback receives the ShopTrade object the server
        // returns.
        processPost("order/addToOrder", input, callback, new TypeReference<HttpOutput<ShopTrade>>() {
        });
    }

    @Override
    public void addShopCart(int uid, ShopCart shopCart, DataCallback<ShopCart> callback) {
        HttpInput<ShopCart> input = new HttpInput<>();
        input.setData(shopCart);
        // A payload object and a named field can be combined: the cart goes in as data and uid as
        // a separate key.
        input.put("uid", uid);
        processPost("order/addToShoppingCar", input, callback, new TypeReference<HttpOutput<ShopCart>>() {});
    }

    @Override
    public void getShopCartList(int uid, DataCallback<List<ShopCart>> callback) {
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        // Always sent as 0 here, whereas deleteShopCart sends the id of the chosen cart under the
        // same key.
        input.put("shoppingCarId", 0);

        processListPost("order/getShoppingCarList", input, callback, new TypeReference<HttpOutputList<ShopCart>>() {});

    }

    @Override
    public void deleteShopCart(int uid, int cartId, DataCallback callback) {
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        input.put("shoppingCarId", cartId);

        // The response is parsed as an Integer while the callback is raw, so callers receive an
        // untyped result.
        processPost("order/cancelShoppingCar", input, callback, new TypeReference<HttpOutput<Integer>>() {});
    }

    @Override
    public void getReceiveAddressList(int uid, final DataCallback<List<ShopReceiveAddress>> callback) {
        // Only the named uid field is set; the ShopReceiveAddress type parameter is never used for
        // a payload.
        HttpInput<ShopReceiveAddress> input = new HttpInput<>();
        input.put("uid", uid);

        // Wraps the caller's callback in a RepoCallback so the address list can be inspected and
        // cached before it is handed on; the server returns a wrapper object, not a bare list.
        processPost("user/getMyAddressList", input, new RepoCallback<HttpAddressList>() {
            @Override
            public void onSuccess(HttpAddressList httpAddressList) {
                // A null body ends here without calling either onDataSuccess or onDataError, so
                // the caller gets no callback at all.
                if (httpAddressList == null) {
                    return;
                }

                //保存默认地址
                if (!AppUtils.isEmpty(httpAddressList.getAddressList())) {
                    // Every address with isDefault equal to 1 overwrites the same key, so if the
                    // server flags two of them, for example ids 3 and 7 in that order, the cache
                    // ends up holding id 7.
                    for (ShopReceiveAddress receiveAddress : httpAddressList.getAddressList()) {
                        if (receiveAddress.getIsDefault() == 1) {
                            PrefManager.getInstance().put("default_address", receiveAddress);
                        }
                    }
                }

                // Runs on the main thread because RepoCallback is invoked from processPost's
                // main-handler post.
                callback.onDataSuccess(httpAddressList.getAddressList());
            }

            @Override
            public void onError(Exception e) {
                callback.onDataError(e);
            }
        }, new TypeReference<HttpOutput<HttpAddressList>>() {});
    }

    @Override
    public void getDefaultShopAddress(DataCallback<ShopReceiveAddress> callback) {
        // Reads the cached default synchronously and calls back on the caller's thread without
        // touching the network.
        ShopReceiveAddress address = PrefManager.getInstance().getObject("default_address", ShopReceiveAddress.class);
        callback.onDataSuccess(address);
    }

    @Override
    public void saveReceiveAddress(int uid, ShopReceiveAddress shopReceiveAddress, DataCallback callback) {
        HttpInput<ShopReceiveAddress> input = new HttpInput<>();
        input.setData(shopReceiveAddress);
        input.put("uid", uid);

        //url请用缩写，不要用全路径
        String webUrl = shopReceiveAddress.getAddressId() > 0 ? "user/changeMyAddress" : "user/addMyAddress";

        //保存默认地址
        if (shopReceiveAddress.getIsDefault() == 1) {
            // The cache is updated before the request is sent, so it holds the new default even
            // when the server call later fails.
            PrefManager.getInstance().put("default_address", shopReceiveAddress);
        }

        // The endpoint was picked by addressId: a positive id, for example 12, edits the existing
        // address, while 0 or below adds a new one.
        processPost(webUrl, input, callback, new TypeReference<HttpOutput<String>>() {
        });
    }

    @Override
    public void deleteReceiveAddress(int uid, int shopAddressId, DataCallback callback) {
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        input.put("addressId", shopAddressId);
        processPost("user/delMyAddress", input, callback, new TypeReference<HttpOutput<String>>() {});

    }

    @Override
    public void saveUserInfo(UserInfo userInfo, DataCallback callback) {
        HttpInput input = new HttpInput();
        // The whole UserInfo is the payload; no uid is put separately, so it must already be
        // inside the object.
        input.setData(userInfo);

        processPost("user/updateSelfInfomation", input, callback, new TypeReference<HttpOutput<String>>() {});
    }

    @Override
    public void addFavorite(int uid, Goods goods, DataCallback<CollectInfo> callback) {
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        // The entire Goods object is sent as a named field, not as the data payload.
        input.put("goods", goods);

        processPost("favorite/addToFavorite", input, callback, new TypeReference<HttpOutput<CollectInfo>>() {});
    }

    @Override
    public void addGoods(int publisherId, Goods goods, final DataCallback<String> callback) {
        HttpInput<Goods> input = new HttpInput<>();
        input.setData(goods);
        // The goods object is the payload and the publisher id travels beside it as a named field.
        input.put("publisherId", publisherId);

        processPost("goods/insertSpeicalGoods", input, callback, new TypeReference<HttpOutput<String>>() {});
    }

    @Override
    public void deleteGoods(String goodsId, DataCallback<String> callback) {
        HttpInput input = new HttpInput();
        input.put("goodsId", goodsId);
        processPost("/goods/deleteSpeicalGoods", input, callback, new TypeReference<HttpOutput<String>>() {});
    }

    @Override
    public void getDeliverType(String address, DataCallback<List<DeliverType>> callback) {
        HttpInput<UserInfo> input = new HttpInput<>();
        input.put("address", address);

        processListPost("order/getSendType", input, callback, new TypeReference<HttpOutputList<DeliverType>>() {});
    }

    @Override
    public void uploadImage(final String filePath, final DataCallback<String> callback) {
        // Uploads one file as it is, with no compression, unlike the list variant further down.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Blocking call on the background thread; an empty result is treated as failure
                // below.
                final String url = webApi.upload(filePath, "uploadImage");

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread, so both outcomes reach the callback there;
                        // exceptions thrown by upload itself are not caught in this runnable.
                        if (AppUtils.isEmpty(url)) {
                            callback.onDataError(new RepoException("上传失败"));
                            return;
                        }

                        callback.onDataSuccess(url);
                    }
                });
            }
        });
    }

    @Override
    public void getPaySign(String orderNO, final DataCallback<WXPayInfo> callback) {
        HttpInput input = new HttpInput();
        input.put("tradeId", orderNO);
        // The order number is sent under the key tradeId; the response is parsed into WXPayInfo
        // for the callback.
        processPost("pay/weiXinPay", input, callback, new TypeReference<HttpOutput<WXPayInfo>>() {});

    }

    @Override
    public void getWXPayState(String orderId, String payType, DataCallback<String> callback) {
        HttpInput input = new HttpInput();
        input.put("tradeId", orderId);
        input.put("payType", payType);
        processPost("pay/weiXinPay", input, callback, new TypeReference<HttpOutput<String>>() {});

    }

    @Override
    public void getAliPaySign(String tradeId, DataCallback<AliSignInfo> callback) {
        HttpInput<UserInfo> input = new HttpInput<>();
        // The trade id is sent under the key signContent; the server returns the signed data as
        // AliSignInfo.
        input.put("signContent", tradeId);
        processPost("pay/getAliPaySign", input, callback, new TypeReference<HttpOutput<AliSignInfo>>() {});
    }

    @Override
    public void applyCoupon(int uid, int couponId, DataCallback<String> callback) {
        //领取优惠券
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        input.put("couponId", couponId);

        processPost("couponCard/applyCoupon", input, callback, new TypeReference<HttpOutput<String>>() {});
    }

    @Override
    public void useCoupon(int uid, int couponId, int orderId, DataCallback<String> callback) {
        //使用优惠券
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        input.put("couponId", couponId);
        input.put("tradeId", orderId);
        processPost("couponCard/useCoupon", input, callback, new TypeReference<HttpOutput<String>>() {});
    }

    @Override
    public void removeCollectionInfo(int uid, int collectId, Goods goods, DataCallback<String> callback) {
        //取消收藏
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        input.put("favoriteId", collectId);
        input.put("goods", goods);
        processPost("favorite/cancelFavorite", input, callback, new TypeReference<HttpOutput<String>>() {});
    }

    @Override
    public void passwordModify(int uid, String oldPassword, String newPassword, DataCallback<String> callback) {
        //修改密码
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        // The old password goes under the key password and the new one under newPassword.
        input.put("password", oldPassword);
        input.put("newPassword", newPassword);
        processPost("user/changePwd", input, callback, new TypeReference<HttpOutput<String>>() {});

    }

    @Override
    public void resetPassword(String phone, String password, DataCallback<String> callback) {
        //找回密码
        HttpInput input = new HttpInput();
        input.put("phone", phone);
        input.put("password", password);
        // The endpoint path comes from WebConstant instead of being written inline like the
        // others.
        processPost(WebConstant.USER_RESET_PASSWORD, input, callback, new TypeReference<HttpOutput<String>>() {});
    }

    @Override
    public void commentAllowCheck(int uid, int goodid, DataCallback<OutputInfo> callback) {
        //判断用户是否是在完成订单里购买了此商品
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        input.put("goodsId", goodid);
        processPost("goods/isBuyGoods", input, callback, new TypeReference<HttpOutput<OutputInfo>>() {});

    }

    @Override
    public void thirdLogin(ThirdUserInfo thirdUserInfo, DataCallback<UserInfo> callback) {
        HttpInput input = new HttpInput();
        input.setData(thirdUserInfo);
        processPost("user/thirdLogin", input, callback, new TypeReference<HttpOutput<UserInfo>>() {});
    }

    @Override
    public void thirdLoginBindPhone(ThirdUserInfo userInfo, DataCallback<UserInfo> callback) {
        HttpInput input = new HttpInput();
        input.setData(userInfo);
        processPost("user/bindingphone", input, callback, new TypeReference<HttpOutput<UserInfo>>() {});
    }

    @Override
    public void getOrderCounts(int uid, DataCallback<OrderCounts> callback) {
        //用户订单的数量
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        processPost("order/getOrderCounts", input, callback, new TypeReference<HttpOutput<OrderCounts>>() {});
    }

    @Override
    public void receiveConform(int uid, String tradeId, DataCallback<String> callback) {
        //收货确认
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        input.put("tradeId", tradeId);
        processPost("order/receivedGoods", input, callback, new TypeReference<HttpOutput<String>>() {});
    }

    @Override
    public void queryTrack(String deliverNo, DataCallback<QueryTrackBean> callback) {
        HttpInput input = new HttpInput();
        input.put("deliverNo", deliverNo);
        processPost("order/Trackthequery", input, callback, new TypeReference<HttpOutput<QueryTrackBean>>() {});
    }

    @Override
    public void queryCouponCardList(int goodsId, String brandType, DataCallback<QueryCouponListBean> callback) {
        HttpInput input = new HttpInput();
        // Lowercase keys goodid and brandtype are what this endpoint receives, unlike the
        // camelCase keys used elsewhere.
        input.put("goodid", goodsId);
        input.put("brandtype", brandType);
        processPost("couponCard/getCouponCardList", input, callback, new TypeReference<HttpOutput<QueryCouponListBean>>() {});
    }

    @Override
    public void useCouponCard(String uid, String couponId, DataCallback<SimpleBean> callback) {
        //领取优惠券 SimpleBean
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        input.put("couponId", couponId);
        processPost("couponCard/getacquireCoupon", input, callback, new TypeReference<HttpOutput<SimpleBean>>() {});
    }

    @Override
    public void getShareCouponCard(String uid, DataCallback<ShareAcquireCouponBean> callback) {
        //分享领取优惠券 ShareAcquireCouponBean

        HttpInput input = new HttpInput();
        input.put("uid", uid);
        processPost("couponCard/getshareacquireCoupon", input, callback, new TypeReference<HttpOutput<ShareAcquireCouponBean>>() {});
    }

    @Override
    public void commentOrder(int uid, String content, String tradeId, int goodId, float stars, DataCallback<String> callback) {
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        input.put("tradeId", tradeId);
        input.put("content", content);
        // The float rating is cast to int, which truncates: 4.5 stars is sent as 4 and 0.9 as 0.
        input.put("score", (int) stars);
        input.put("goodsId", goodId);
        // goodsType is fixed to common regardless of the goods being commented on.
        input.put("goodsType", "common");
        processPost("goods/commentOrderGoods", input, callback, new TypeReference<HttpOutput<String>>() {});

    }

    @Override
    public void queryMyCouponCardList(String uid, String state, String couponType, DataCallback<QueryMyCouponListBean> callback) {
        //查询自己的优惠券列表 QueryMyCouponListBean
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        input.put("state", state);
        input.put("couponType", couponType);
        processPost("couponCard/getMyCouponCardList", input, callback, new TypeReference<HttpOutput<QueryMyCouponListBean>>() {});

    }

    @Override
    public void failureUserCoupon(String uid, String couponId, DataCallback<SimpleBean> callback) {
        //失效优惠券 SimpleBean
        HttpInput input = new HttpInput();
        input.put("couponId", uid);
        input.put("couponIds", couponId);
        processPost("couponCard/failureuserCoupon", input, callback, new TypeReference<HttpOutput<SimpleBean>>() {});
    }

    @Override
    public void queryAdvertiseList(DataCallback<AdvertiseListBean> callback) {
        //查询广告列表
        HttpInput input = new HttpInput();

        // Same path as getAdList, but parsed as one AdvertiseListBean envelope and with no
        // placeholder callback first.
        processPost("advertise/getList", input, callback, new TypeReference<HttpOutput<AdvertiseListBean>>() {});

    }

    @Override
    public void getUserNewVersion(DataCallback<UserNewVersion> callback) {
        //查询新版本
        HttpInput input = new HttpInput();
        processPost("user/newversion", input, callback, new TypeReference<HttpOutput<UserNewVersion>>() {});

    }

    @Override
    public void queryIntegral(String uid, DataCallback<QueryIntegralBean> callback) {
        //  QueryIntegralBean 用户的积分
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        processPost("user/getintegral", input, callback, new TypeReference<HttpOutput<QueryIntegralBean>>() {});

    }

    @Override
    public void getMessageList(String uid, Integer page, Integer size, DataCallback<List<MessageBean>> callback) {
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        input.put("page", page);
        input.put("size", size);
        // page and size are Integer objects, so null values are put into the input as they are.
        processListPost("Message/getMyMessageList", input, callback, new TypeReference<HttpOutputList<MessageBean>>() {});
    }

    @Override
    public void getApply(String uid, DataCallback<QuerySettleInModel> callback) {
        HttpInput input = new HttpInput();
        input.put("uid", uid);
        processPost("applyenter/getApplyEnter", input, callback, new TypeReference<HttpOutput<QuerySettleInModel>>() {});
    }

    @Override
    public void addApply(AddSettleInReqModel settleInReqModel, DataCallback callback) {
        HttpInput<AddSettleInReqModel> input = new HttpInput<>();
        // The JSON string is built only for the console print; the request itself sends the model
        // object set on the next lines.
        String json = new Gson().toJson(settleInReqModel);
        System.out.println("apply===========================" + json);
        input.setData(settleInReqModel);

        // The response is parsed as a list of MessageBean while the callback stays raw.
        processPost("applyenter/addApplyEnter", input, callback, new TypeReference<HttpOutput<ArrayList<MessageBean>>>() {});
    }

    @Override
    public void login(String phone, String pwd, String sysType, String registId, DataCallback<UserInfo> callback) {
        HttpInput<UserInfo> input = new HttpInput<>();
        input.put("phone", phone);
        input.put("systemtype", sysType);
        input.put("registration", registId);
        input.put("password", pwd);
        // login and registerUser send the same four keys and differ only in endpoint.
        processPost("user/login", input, callback, new TypeReference<HttpOutput<UserInfo>>() {});

    }

    @Override
    public void registerUser(String phone, String pwd, String sysType, String registId, DataCallback<UserInfo> callback) {
        HttpInput<UserInfo> input = new HttpInput<>();
        input.put("phone", phone);
        input.put("systemtype", sysType);
        input.put("registration", registId);
        input.put("password", pwd);

        processPost("user/regist", input, callback, new TypeReference<HttpOutput<UserInfo>>() {});
    }

    @Override
    public void uploadImage(final List<String> filePathList, final DataCallback<List<String>> callback) {
        // An empty or null list fails at once on the caller's thread, before any background work.
        if (AppUtils.isEmpty(filePathList)) {
            callback.onDataError(new RepoException("参数不能空"));
            return;
        }

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> result = new ArrayList<>();
                // One compressor is built per batch and reused for each file: images are scaled to
                // fit 1280 by 720, encoded as WEBP at quality 60, and written to the app cache
                // directory.
                Compressor compressor = new Compressor(AppUtils.getContext())
                        .setMaxWidth(1280)
                        .setMaxHeight(720)
                        .setQuality(60)
                        .setCompressFormat(Bitmap.CompressFormat.WEBP)
                        .setDestinationDirectoryPath(StorageManager.getInstance().getCacheDir().getAbsolutePath());

                for (String filePath : filePathList) {
                    // Empty paths are skipped without adding a result entry, so the result list
                    // can be shorter than the input: a, empty, b yields two entries.
                    if (AppUtils.isEmpty(filePath)) {
                        continue;
                    }

                    // 压缩失败时上传原图
                    try {
                        // If compression throws or returns null, filePath still holds the original
                        // path and the uncompressed file is uploaded.
                        File original = new File(filePath);
                        File file = compressor.compressToFile(original);

                        if (file != null) {
                            filePath = file.getAbsolutePath();
                            // The compressed copy is only marked for deletion when the VM exits;
                            // it stays in the cache directory until then.
                            file.deleteOnExit();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    String url = webApi.upload(filePath, "uploadImage");
                    // A failed upload adds an empty string rather than being dropped, so each
                    // non-empty input path keeps its position in the result.
                    if(AppUtils.isEmpty(url)) {
                        result.add("");
                    } else {
                        result.add(url);
                    }
                }

                // Always reported as success, even when every entry is an empty string, so callers
                // must check each URL themselves.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataSuccess(result);
                    }
                });
            }
        });
    }

    /**
     * Generic single-object request: runs webApi.webPost on BackgroundExecutor, which unwraps
     * HttpOutput<T> into T, and delivers the value or the exception to the callback on the main
     * thread.
     */
    private <T> void processPost(final String url, final HttpInput input,
                                 final DataCallback<T> callback,
                                 final TypeReference<HttpOutput<T>> typeRef) {
        // A null url or input fails synchronously on the caller's thread, so in that case the
        // callback is not posted through mainHandler.
        if (input == null || null == url) {
            callback.onDataError(new RepoException("参数不能空"));
            return;
        }

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks the background thread; network, server and parsing errors all surface
                    // as the exception caught below.
                    final T output = webApi.webPost(url, input, typeRef);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDataSuccess(output);
                        }
                    });
                } catch (final Exception e) {
                    // The exception is made final so the posted runnable can hand it to
                    // onDataError on the main thread; the stack trace is printed after posting.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDataError(e);
                        }
                    });

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same thread flow as processPost but for list envelopes, unwrapping HttpOutputList<T> into
     * List<T>; it does not check url or input before starting.
     */
    private <T> void processListPost(final String url, final HttpInput input,
                                     final DataCallback<List<T>> callback,
                                     final TypeReference<HttpOutputList<T>> typeRef) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<T> output = webApi.webPostList(url, input, typeRef);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDataSuccess(output);
                        }
                    });
                } catch (final Exception e) {
                    // Failures go to onDataError on the main thread, matching the success path.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDataError(e);
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }
}
