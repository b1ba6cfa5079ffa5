/*
 * Answers DataSource requests with fixed sample objects built in memory. Each filled-in method
 * assembles its result with the private create helpers and passes it to the callback's
 * onDataSuccess directly, before returning. Write-style calls report success with null data. No
 * state is kept between calls, and each call builds fresh objects. Input values are ignored,
 * except that getCollectList offsets its ids by favoriteId. The eagerly created singleton from
 * getInstance is the only way to obtain an instance.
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

import java.util.ArrayList;
import java.util.List;

public class TestDataSource implements DataSource {

    /**
     * Created when the class loads; the private constructor prevents any other instance.
     */
    private static TestDataSource testDataSource = new TestDataSource();

    /**
     * Returns the shared instance typed as the DataSource interface, so callers stay independent
     * of this class.
     */
    public static DataSource getInstance(){
        return testDataSource;
    }

    private TestDataSource(){

    }

    /**
     * Ignores every credential and always succeeds with the same sample user at level 1 with 100
     * points.
     */
    @Override
    public void login(String loginName, String password, String deviceType, String deviceToken, DataCallback<UserInfo> callback) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUsername("tester");
        userInfo.setPassword("tester_pass");
        userInfo.setHeadImage("http://img2.woyaogexing.com/2017/11/12/388b0f8bd23be3b6!400x400_big.jpg");
        userInfo.setNickName("tester_nick");
        userInfo.setPhone("13000000000");
        userInfo.setPoints(100);
        userInfo.setShoeSize("100");
        userInfo.setLevelName("会员");
        userInfo.setLevel(1);
        callback.onDataSuccess(userInfo);
    }

    /**
     * Only the username and password of the returned user are set; every other field keeps its
     * default.
     */
    @Override
    public void registerUser(String loginName, String password, String deviceType, String deviceToken, DataCallback<UserInfo> callback) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUsername("tester");
        userInfo.setPassword("tester_pass");
        callback.onDataSuccess(userInfo);
    }

    /**
     * Builds ten entries whose ids run from favoriteId upward: favoriteId 20 gives ids 20 through
     * 29. Each entry gets its own default goods.
     */
    @Override
    public void getCollectList(int userId, int favoriteId, DataCallback<List<CollectInfo>> callback) {
        List<CollectInfo> collectInfoList = new ArrayList<>();
        for(int i=0;i<10;i++){
            CollectInfo collectInfo = new CollectInfo();
            collectInfo.setFavoriteId(i+favoriteId);
            collectInfo.setCreateTime("2017-11-19");
            collectInfo.setGoods(createDefaultGoods());
            collectInfoList.add(collectInfo);
        }
        callback.onDataSuccess(collectInfoList);
    }

    /**
     * Returns ten addresses with ids 0 to 9, and only the one with id 1 has isDefault set to 1.
     */
    @Override
    public void getReceiveAddressList(int userId, DataCallback<List<ShopReceiveAddress>> callback) {
        List<ShopReceiveAddress> shopReceiveAddressList = new ArrayList<>();
        for(int i=0;i<10;i++){
            ShopReceiveAddress shopReceiveAddress = new ShopReceiveAddress();
            // The string contains no comma, so ShopReceiveAddress.setAddress splits it into one
            // part and changes nothing. The region fields come from the setters below, and detail
            // stays unset.
            shopReceiveAddress.setAddress("广东省深圳市南山区西丽镇");
            shopReceiveAddress.setProvince("广东省");
            shopReceiveAddress.setCity("深圳市");
            shopReceiveAddress.setDistrict("南山区");
            shopReceiveAddress.setTown("西丽镇");
            shopReceiveAddress.setAddressId(i);
            shopReceiveAddress.setContact("13000000000");
            shopReceiveAddress.setIsDefault(0);
            shopReceiveAddress.setName("流浪的小狗");
            if(i==1){
                shopReceiveAddress.setIsDefault(1);
            }
            shopReceiveAddressList.add(shopReceiveAddress);
        }
        callback.onDataSuccess(shopReceiveAddressList);
    }

    /**
     * Save, delete and profile updates report success with null data without storing anything.
     */
    @Override
    public void saveReceiveAddress(int userId, ShopReceiveAddress shopReceiveAddress, DataCallback callback) {
        callback.onDataSuccess(null);
    }

    @Override
    public void deleteReceiveAddress(int userId, int addressId, DataCallback callback) {
        callback.onDataSuccess(null);
    }

    @Override
    public void saveUserInfo(UserInfo userInfo, DataCallback callback) {
        callback.onDataSuccess(null);
    }

    /**
     * Builds two lists of eight entries each, suffixed 0 to 7. The first list becomes the person
     * type list and the second the brand list, and category is not consulted.
     */
    @Override
    public void getShoeFilterOptions(String category, DataCallback<FilterOptions> callback) {
        FilterOptions filterOptions = new FilterOptions();
        List<String> childTypeList = new ArrayList<>();
        for(int i=0;i<8;i++){
            childTypeList.add("鞋子"+i);
        }
        List<String> brandTypeList = new ArrayList<>();
        for(int i=0;i<8;i++){
            brandTypeList.add("品牌"+i);
        }
        filterOptions.setBrandTypeList(brandTypeList);
        filterOptions.setPersonTypeList(childTypeList);
        callback.onDataSuccess(filterOptions);
    }

    /**
     * Five ads share the same link and image; their goodsId is the loop index as text, "0" through
     * "4".
     */
    @Override
    public void getAdList(DataCallback<List<Advertisement>> callback) {
        List<Advertisement> advertisementArrayList = new ArrayList<>();
        for(int i=0;i<5;i++){
            Advertisement adv = new Advertisement();
            adv.setTitle("广告，你好"+i);
            adv.setGoodsType("goods");
            adv.setLink("www.shop.example");
            adv.setDesc("这是一条鞋子广告");
            adv.setGoodsId(""+i);
            adv.setImageUrl("http://img2.woyaogexing.com/2017/11/12/388b0f8bd23be3b6!400x400_big.jpg");
            advertisementArrayList.add(adv);
        }
        callback.onDataSuccess(advertisementArrayList);
    }

    /**
     * The filter is ignored, and all ten results are identical default goods with goodsId 1.
     */
    @Override
    public void getGoodsList(GoodsFilter filter, DataCallback<List<Goods>> callback) {
        List<Goods> goodsList = new ArrayList<>();
        for(int i=0;i<10;i++){
            Goods goods = createDefaultGoods();
            goodsList.add(goods);
        }
        callback.onDataSuccess(goodsList);
    }

    /**
     * This overload behaves like getGoodsList: the request is ignored and ten default goods are
     * returned.
     */
    @Override
    public void getGoodsLists(MyReleaseReq goodsFilter, DataCallback<List<Goods>> callback) {
        List<Goods> goodsList = new ArrayList<>();
        for(int i=0;i<10;i++){
            Goods goods = createDefaultGoods();
            goodsList.add(goods);
        }
        callback.onDataSuccess(goodsList);
    }

    /**
     * Nothing is added; success carries null data.
     */
    @Override
    public void addShopCart(int userId, ShopCart shopCart, DataCallback callback) {
        callback.onDataSuccess(null);
    }

    /**
     * Ignores goodsId and returns the default goods, whose id is always 1.
     */
    @Override
    public void getGoodsById(int goodsId, DataCallback<Goods> callback) {
        callback.onDataSuccess(createDefaultGoods());
    }

    /**
     * Both arguments are ignored; every call yields the same sample detail.
     */
    @Override
    public void getGoodsDetailById(int goodsId, String goodsType, DataCallback<GoodsDetail> callback) {
        callback.onDataSuccess(createGoodsDetail());
    }

    /**
     * The callback is typed for CollectInfo but receives null, so a caller must not dereference
     * the result.
     */
    @Override
    public void addFavorite(int userId, Goods goods, DataCallback<CollectInfo> callback) {
        callback.onDataSuccess(null);
    }

    /**
     * Ten comments are built with uid 0 through 9 from the loop index, and goodsCommentId does not
     * affect them.
     */
    @Override
    public void getGoodsCommentList(int goodsId, String goodsType, int goodsCommentId, DataCallback<List<CommentInfo>> callback) {
        List<CommentInfo> commentInfoList = new ArrayList<>();
        for(int i=0;i<10;i++){
            CommentInfo commentInfo = createCommentInfo(i);
            commentInfoList.add(commentInfo);
        }
        callback.onDataSuccess(commentInfoList);
    }

    @Override
    public void commentAdd(int goodsId, String goodsType, int userId, String content, DataCallback<String> callback) {
        callback.onDataSuccess(null);
    }

    /**
     * Ignores tradeId and returns a freshly built sample trade.
     */
    @Override
    public void getTradeDetail(String tradeId, DataCallback<ShopTrade> callback) {
        callback.onDataSuccess(createShopTrade());
    }

    /**
     * The argument sets the commenter's uid; the content, name and avatar are the same for every
     * comment.
     */
    private CommentInfo createCommentInfo(int uid){
        CommentInfo commentInfo = new CommentInfo();
        commentInfo.setContent("你好，我要退货");
        commentInfo.setTime("2017-11-11");
        commentInfo.setUid(uid);
        commentInfo.setUserHead("http://img2.woyaogexing.com/2017/11/12/388b0f8bd23be3b6!400x400_big.jpg");
        commentInfo.setUserName("tester");
        return commentInfo;
    }

    /**
     * The detail reports 100 comments and a discount of 7, and its image list has eight entries
     * from createUrlList.
     */
    private GoodsDetail createGoodsDetail(){
        GoodsDetail goodsDetail = new GoodsDetail();
        goodsDetail.setCommentCount(100);
        goodsDetail.setDiscount(7);
        goodsDetail.setGoodsImageList(createUrlList());
        goodsDetail.setGoodsName("大美女一个，先买");
        goodsDetail.setGoodsNumber("120");
        goodsDetail.setInstruction("这个商品是虚拟对的，你想要吗？");
        return goodsDetail;
    }

    private List<String> createColorList(){
        List<String> colorList = new ArrayList<>();
        for(int i=0;i<5;i++){
            colorList.add("红色");
        }
        return colorList;
    }

    private List<String> createSizeList(){
        List<String> sizeList = new ArrayList<>();
        for(int i=40;i<45;i++){
            sizeList.add(i+"码");
        }
        return sizeList;
    }

    /**
     * Produces eight copies of one image URL, the same result as createImageList(8).
     */
    private List<String> createUrlList(){
        List<String> urlList = new ArrayList<>();
        for(int i=0;i<8;i++){
            urlList.add("http://img2.woyaogexing.com/2017/11/12/388b0f8bd23be3b6!400x400_big.jpg");
        }
        return urlList;
    }

    /**
     * userId, tradeId and state are all ignored, so filtering by state returns the same ten
     * trades.
     */
    @Override
    public void getTradeList(int userId, String tradeId, String state, DataCallback<List<ShopTrade>> callback) {
        List<ShopTrade> shopTradeList = new ArrayList<>();
        for(int i=0;i<10;i++){
            ShopTrade shopTrade = createShopTrade();
            shopTradeList.add(shopTrade);
        }
        callback.onDataSuccess(shopTradeList);
    }

    /**
     * Delivers the single sample address, which is marked with isDefault 0.
     */
    @Override
    public void getDefaultShopAddress(DataCallback<ShopReceiveAddress> callback) {
        callback.onDataSuccess(createShopReceiveAddress());
    }

    /**
     * The created trade is not echoed back; the callback receives null.
     */
    @Override
    public void addShopTrade(ShopTrade shopTrade, DataCallback<ShopTrade> callback) {
        callback.onDataSuccess(null);
    }

    /**
     * Cancellation always succeeds with null data.
     */
    @Override
    public void cancelShopTrade(int userId, String tradeId, DataCallback<String> callback) {
        callback.onDataSuccess(null);
    }

    /**
     * Every page number yields ten items, so this source never signals the end of the data with an
     * empty list.
     */
    @Override
    public void getExploreGoodsList(int page, DataCallback<List<ExploreGoods>> callback) {
        List<ExploreGoods> exploreGoodsList = new ArrayList<>();
        for(int i=0;i<10;i++){
            ExploreGoods exploreGoods = createExploreGoods();
            exploreGoodsList.add(exploreGoods);
        }
        callback.onDataSuccess(exploreGoodsList);
    }

    /**
     * The file at filePath is never read, and the callback receives a fixed image URL.
     */
    @Override
    public void uploadImage(String filePath, DataCallback<String> callback) {
        callback.onDataSuccess("http://img2.woyaogexing.com/2017/11/12/388b0f8bd23be3b6!400x400_big.jpg");
    }

    /**
     * Each explore item points at goodsId 123 and carries six images from createImageList.
     */
    private ExploreGoods createExploreGoods(){
        ExploreGoods exploreGoods = new ExploreGoods();
        exploreGoods.setComment("你好啊，混蛋");
        exploreGoods.setGoodsId(123);
        exploreGoods.setGoodsImageList(createImageList(6));
        exploreGoods.setHeadUrl("http://img2.woyaogexing.com/2017/11/12/388b0f8bd23be3b6!400x400_big.jpg");
        exploreGoods.setUsername("二货");
        return exploreGoods;
    }

    /**
     * All ten cart entries come from createShopCart and therefore share cart id 1.
     */
    @Override
    public void getShopCartList(int userId, DataCallback<List<ShopCart>> callback) {
        List<ShopCart> shopCartList = new ArrayList<>();
        for(int i=0;i<10;i++){
            ShopCart shopCart = createShopCart();
            shopCartList.add(shopCart);
        }
        callback.onDataSuccess(shopCartList);
    }

    /**
     * Deletion always succeeds with null data, whatever cartId is given.
     */
    @Override
    public void deleteShopCart(int userId, int cartId, DataCallback callback) {
        callback.onDataSuccess(null);
    }

    /**
     * Each cart holds two units of the default goods in size "42".
     */
    private ShopCart createShopCart(){
        ShopCart shopCart = new ShopCart();
        shopCart.setGoods(createDefaultGoods());
        shopCart.setColor("蓝色");
        shopCart.setCount(2);
        shopCart.setShoppingCarId(1);
        shopCart.setSize("42");
        shopCart.setTime("2017-11-11");
        return shopCart;
    }

    private ShopReceiveAddress createShopReceiveAddress(){
        ShopReceiveAddress shopReceiveAddress = new ShopReceiveAddress();
        shopReceiveAddress.setIsDefault(0);
        shopReceiveAddress.setName("tester");
        shopReceiveAddress.setProvince("广东");
        shopReceiveAddress.setContact("13000000000");
        // This string has no comma either, so setAddress leaves every field as it was and detail
        // stays unset. getAddress then renders detail as null, because province is set.
        shopReceiveAddress.setAddress("留仙洞村");
        shopReceiveAddress.setAddressId(1);
        shopReceiveAddress.setCity("深圳市");
        shopReceiveAddress.setDistrict("南山区");
        shopReceiveAddress.setTown("西丽镇");
        return shopReceiveAddress;
    }

    private ShopTrade createShopTrade(){
        ShopTrade shopTrade = new ShopTrade();
        shopTrade.setTradeId("trade_");
        shopTrade.setLeaveMessage("这是订单留言");
        // The list is set before the loop because getOrderList returns the stored reference;
        // without it, the add call would throw a NullPointerException. Five orders are added.
        shopTrade.setOrderList(new ArrayList<ShopOrder>());
        for(int i=0;i<5;i++){
            shopTrade.getOrderList().add(createShopOrder());
        }
        shopTrade.setReceiverAddress("这是收获地址");
        shopTrade.setReceiverName("收货人");
        shopTrade.setReceiverPhone("13000000000");
        shopTrade.setTradeId("");
        return shopTrade;
    }

    private ShopOrder createShopOrder(){
        ShopOrder shopOrder = new ShopOrder();
        DeliverType deliverType = new DeliverType();
        deliverType.setDeliverPay(100);
        deliverType.setDeliverType("快递");
        shopOrder.setGoods(createDefaultGoods());
        // Concatenating with the empty string turns the int 42 into the text "42" that setSize
        // takes.
        shopOrder.setSize(42+"");
        shopOrder.setColor("蓝色");
        shopOrder.setOrderId(1);
        shopOrder.setOrderNo("no");
        return shopOrder;
    }

    /**
     * Every sample goods object has goodsId 1 and discount 7, with an empty property list whose
     * element type is inferred from setPropertyList's parameter.
     */
    private Goods createDefaultGoods(){
        Goods goods = new Goods();
        goods.setCreateTime("2017-11-19");
        goods.setDiscount(7);
        goods.setGoodsDesc("则是一个测试商品");
        goods.setGoodsId(1);
        goods.setGoodsLogo("http://img2.woyaogexing.com/2017/11/12/388b0f8bd23be3b6!400x400_big.jpg");
        goods.setGoodsName("美女一个");
        goods.setGoodsType("特性");
        goods.setPropertyList(new ArrayList<>());
        return goods;
    }

    /**
     * Returns n copies of the same image URL; an n of zero or less gives an empty list.
     */
    private List<String> createImageList(int n){
        List<String> imageList = new ArrayList<>();
        for(int i=0;i<n;i++){
            imageList.add("http://img2.woyaogexing.com/2017/11/12/388b0f8bd23be3b6!400x400_big.jpg");
        }
        return imageList;
    }


    @Override
    public void thirdLogin(ThirdUserInfo userInfo, DataCallback<UserInfo> callback) {

    }

    @Override
    public void thirdLoginBindPhone(ThirdUserInfo userInfo, DataCallback<UserInfo> callback) {

    }

    @Override
    public void uploadImage(List<String> fileList, DataCallback<List<String>> callback) {

    }

    @Override
    public void addGoods(int userId, Goods goods, DataCallback<String> callback) {

    }

    @Override
    public void deleteGoods(String goodsId, DataCallback<String> callback) {

    }

    @Override
    public void getMessageList(String userId, Integer page, Integer pageSize, DataCallback<List<MessageBean>> callback) {

    }

    @Override
    public void getUserNewVersion(DataCallback<UserNewVersion> callback) {

    }

    @Override
    public void receiveConform(int userId, String tradeId, DataCallback<String> callback) {

    }

    @Override
    public void passwordModify(int userId, String oldPassword, String newPassword, DataCallback<String> callback) {

    }

    /**
     * Ignores the phone and password and always reports success with null data.
     */
    @Override
    public void resetPassword(String phone, String password, DataCallback<String> callback) {
        callback.onDataSuccess(null);
    }

    @Override
    public void getDeliverType(String address, DataCallback<List<DeliverType>> callback) {

    }

    @Override
    public void removeCollectionInfo(int userId, int favoriteId, Goods goods, DataCallback<String> callback) {

    }

    @Override
    public void commentOrder(int userId, String content, String tradeId, int goodsId, float score, DataCallback<String> callback) {

    }

    @Override
    public void commentAllowCheck(int uid, int goodsId, DataCallback<OutputInfo> callback) {

    }

    @Override
    public void queryAdvertiseList(DataCallback<AdvertiseListBean> callback) {

    }

    @Override
    public void queryCouponCardList(int goodsId, String brandType, DataCallback<QueryCouponListBean> callback) {

    }

    @Override
    public void queryMyCouponCardList(String uid, String state, String couponType, DataCallback<QueryMyCouponListBean> callback) {

    }

    @Override
    public void applyCoupon(int uid, int couponId, DataCallback<String> callback) {

    }

    @Override
    public void queryIntegral(String uid, DataCallback<QueryIntegralBean> callback) {

    }

    @Override
    public void useCouponCard(String uid, String couponId, DataCallback<SimpleBean> callback) {

    }

    @Override
    public void failureUserCoupon(String uid, String couponId, DataCallback<SimpleBean> callback) {

    }

    @Override
    public void useCoupon(int uid, int couponId, int orderId, DataCallback<String> callback) {

    }

    @Override
    public void queryTrack(String deliverNo, DataCallback<QueryTrackBean> callback) {

    }

    @Override
    public void addApply(AddSettleInReqModel settleIn, DataCallback callback) {

    }

    @Override
    public void getApply(String uid, DataCallback<QuerySettleInModel> callback) {

    }

    @Override
    public void getOrderCounts(int uid, DataCallback<OrderCounts> callback) {

    }

    @Override
    public void getAliPaySign(String uid, DataCallback<AliSignInfo> callback) {

    }

    @Override
    public void getPaySign(String uid, DataCallback<WXPayInfo> callback) {

    }

    @Override
    public void getWXPayState(String tradeId, String uid, DataCallback<String> callback) {

    }

    @Override
    public void getShareCouponCard(String uid, DataCallback<ShareAcquireCouponBean> callback) {

    }
}
