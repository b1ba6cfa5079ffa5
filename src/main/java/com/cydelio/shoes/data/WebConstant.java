/*
 * Holds the server root and the relative endpoint paths to be joined onto it, grouped by area:
 * account, address, goods, favorites and cart, orders, coupons, payment and messages. Only
 * BASE_URL and PAY_NOTIFY are worked out at class load; every other value is a fixed string.
 */
package com.cydelio.shoes.data;

public class WebConstant {

    /**
     * Read once when the class loads, so setting the shoes.server system property later has no
     * effect, and without the property the built-in default is used. The default ends with a slash
     * and the paths below are joined by plain concatenation, so a root given through the property
     * needs the same trailing slash.
     */
    public static final String BASE_URL = System.getProperty("shoes.server", "http://203.0.113.10:8756/shoe/");

  public static final String USER_LOGIN = "user/login";
  public static final String USER_REGISTER = "user/regist";
  public static final String USER_UPDATE = "user/updateSelfInfomation";
  public static final String COMMON_UPLOAD_IMAGE = "uploadImage";
  public static final String THIRD_LOGIN = "user/thirdLogin";
  public static final String THIRD_LOGIN_BINDING_PHONE = "user/bindingphone";
  public static final String USER_NEW_VERSION = "user/newversion";

  public static final String USER_ADDRESS = "user/getMyAddressList";
  public static final String USER_ADDRESS_SAVE = "user/addMyAddress";
  public static final String USER_ADDRESS_UPDATE = "user/changeMyAddress";
  public static final String USER_ADDRESS_DEL = "user/delMyAddress";
  public static final String PASSWORD_MODIFY = "user/changePwd";
  public static final String USER_RESET_PASSWORD = "user/resetPwd";

  /**
   * ADVERTISE_LIST and AD_LIST hold the same path, so either name reaches the same endpoint.
   */
  public static final String ADVERTISE_LIST = "advertise/getList";
  public static final String GOODS_DELETE = "/goods/deleteSpeicalGoods";
  public static final String GOODS_LIST = "goods/getGoodsList";
  public static final String GOODS_LISTS= "goods/getGoodsLists";
  public static final String GOODS_DETAIL = "goods/getGoodsDetail";
  public static final String GOODS_OPTIONS = "goods/getGoodsClassify";
  public static final String GOODS_ADD = "goods/insertSpeicalGoods";
  public static final String GOODS_COMMENT_LIST = "goods/getGoodsCommentList";
  public static final String GOODS_COMMENT_ADD = "goods/commentGoods";
  public static final String GOODS_COMMENT_ALLOW_CHECK = "goods/isBuyGoods";

  public static final String COLLECT_LIST = "favorite/getMyFavorite";
  public static final String COLLECT_ADD = "favorite/addToFavorite";
  public static final String COLLECT_REMOVE = "favorite/cancelFavorite";
  public static final String CART_LIST = "order/getShoppingCarList";
  public static final String CART_ADD = "order/addToShoppingCar";
  public static final String CART_DELETE = "order/cancelShoppingCar";

  public static final String ORDER_LIST = "order/getMyOrder";
  public static final String ORDER_ADD = "order/addToOrder";
  public static final String ORDER_CANCEL = "order/cancelOrder";
  public static final String ORDER_CONFORM = "order/receivedGoods";
  public static final String ORDER_COMMENT = "goods/commentOrderGoods";
  public static final String ORDER_DELIVER_TYPE = "order/getSendType";
  public static final String ORDER_COUNTS = "order/getOrderCounts";
  public static final String AD_LIST = "advertise/getList";

  /**
   * COUPON_MINE and QUERY_MY_COUPON_CARD_LIST share this path.
   */
  public static final String COUPON_MINE = "couponCard/getMyCouponCardList";
  public static final String COUPON_APPLY = "couponCard/applyCoupon";
  public static final String COUPON_LIST_AVAILABLE = "couponCard/getApplyableCoupon";

  public static final String ADD_APPLY="applyenter/addApplyEnter";//添加申请入驻

  public static final String GET_APPLY="applyenter/getApplyEnter";//；查询申请入驻是否成功

  public static final String USE_COUPON_CARD="couponCard/getacquireCoupon";//对换

  public static final String GET_SHARE_COUPON_CARD="couponCard/getshareacquireCoupon";//对换
  
  public static final String PAY_SIGN_ALI = "pay/getAliPaySign";
  public static final String PAY_SIGN_WX = "pay/weiXinPay";
  /**
   * Unlike the other entries, this is a full URL built from BASE_URL at class load, so it follows
   * whatever root was chosen at that moment.
   */
  public static final String PAY_NOTIFY = BASE_URL+"staticpage/pay/alipay_notify_url.jsp";
  /**
   * Same path as PAY_SIGN_WX, so both names reach one endpoint.
   */
  public static final String PAY_CHECK = "pay/weiXinPay";
  public static final String QUERY_TRACK = "order/Trackthequery";//快递简单跟踪查询
  public static final String QUERY_INTEGRAL="user/getintegral"; //积分查询

  public static final String QUERY_COUPON_CARD_LIST="couponCard/getCouponCardList";//优惠券列表

  public static final String QUERY_MY_COUPON_CARD_LIST="couponCard/getMyCouponCardList";//我的优惠券列表

  public static final String FAILURE_USER_COUPON="couponCard/failureuserCoupon";//，使失效

  /**
   * This path starts with an upper-case segment, unlike the others; server paths may be
   * case-sensitive, so keep it exactly as written.
   */
  public static final String MESSAGE_LIST="Message/getMyMessageList";
  public static final String COUPON_USE = "couponCard/useCoupon";
}
