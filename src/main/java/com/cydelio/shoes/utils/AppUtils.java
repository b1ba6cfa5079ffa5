/*
 * Static helpers for a shopping app: they hold the application context, check and clean text,
 * total the prices of orders and trades, build orders from cart entries, summarise goods
 * properties (price range, stock, size and colour lookup), work out coupon reductions and turn
 * states and timestamps into display text. The only shared state is the stored context, so init
 * must run once before getContext is called; init also hands the application to PrefManager. Trade
 * totals are layered: the list form of getTotalPay sums the single-trade getTotalPay, which adds
 * getGoodsPay to the delivery fee. strToInt and strToFloat fall back to zero on bad input, and
 * getCountSpan relies on that.
 */
package com.cydelio.shoes.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.util.Log;

import com.cydelio.shoes.SPMobileApplication;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.GoodsProperty;
import com.cydelio.shoes.data.ShopCart;
import com.cydelio.shoes.data.ShopOrder;
import com.cydelio.shoes.data.ShopReceiveAddress;
import com.cydelio.shoes.data.ShopTrade;
import com.cydelio.shoes.data.bean.QueryCouponListBean;
import com.cydelio.shoes.data.bean.QueryMyCouponListBean;
import com.cydelio.shoes.manager.PrefManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Set only by init; getContext throws until then.
     */
    private static Context applicationContext;

    public static void init(@NonNull Application application){
        applicationContext = application.getApplicationContext();
        PrefManager.getInstance().setContext(application);
    }
    public static Context getContext(){
        // Fails fast with a NullPointerException when init has not yet run.
        if(applicationContext == null){
            throw new NullPointerException("application null");
        }
        return applicationContext;
    }
    public static boolean isEmpty(String text){
        // Only null and the empty string count as empty; whitespace-only text does not.
        return text == null || "".equals(text);
    }
    public static boolean isEmpty(List list){
        return list == null || list.isEmpty();
    }
    public static boolean isMobile(String mobile) {
        // Accepts exactly 11 digits: a leading 1, a second and third digit from the listed pairs
        // (such as 13x, 145 to 149, 165, 166, 191, 198), then eight more digits, with no spaces or
        // prefix; "13812345678" matches. mobile must not be null.
        Pattern p = Pattern.compile("^[1](([3][0-9])|([4][5-9])|([5][0-35-9])|([6][56])|([7][0-8])|([8][0-9])|([9][189]))[0-9]{8}$");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }
    public static String getFullAddress(ShopReceiveAddress address){
        if(address == null){
            return "";
        }
        // Parts are joined with no separator, and a null part appears as the text "null".
        return address.getProvince()+""+address.getCity()+""+address.getDistrict()+""+address.getTown();
    }
    public static float getTotalPay(ShopTrade shopTrade){
        if(shopTrade == null){
            return 0;
        }
        // An empty order list yields 0 even when a delivery type is set, so no fee is added
        // without goods.
        if(isEmpty(shopTrade.getOrderList())){
            return 0;
        }
        float total = 0;
        total += getGoodsPay(shopTrade.getOrderList());
        if(shopTrade.getDeliverType() != null){
            // The delivery fee is added once per trade, not once per order.
            total += shopTrade.getDeliverType().getDeliverPay();
        }
        return total;
    }
    public static String getTotalPayFormat(ShopTrade shopTrade){
        // The ".00" pattern always shows two decimals but no leading zero below 1: 0.5 gives ".50"
        // and 12.5 gives "12.50".
        return new DecimalFormat(".00").format(getTotalPay(shopTrade));
    }

    /**
     * Adds count times the goods' discount for each order, skipping orders with no count or no
     * goods; 2 items with discount 15 add 30.
     */
    public static float getTotalCut(List<ShopOrder> goodsList){
        if(isEmpty(goodsList)){
            return 0.0f;
        }
        float sum = 0;
        for(ShopOrder order : goodsList){
            if(order.getCount() == null){
                continue;
            }
            if(order.getGoods() == null){
                continue;
            }
            sum += order.getCount() * order.getGoods().getDiscount();
        }
        return sum;
    }
    public static float getGoodsPay(List<ShopOrder> goodsList){
        if(isEmpty(goodsList)){
            return 0;
        }
        float sum = 0;
        for(ShopOrder order : goodsList){
            if(order.getCount() == null){
                continue;
            }
            // Uses the order's own price, not the goods price; orders with a null count are
            // skipped, so 3 items at 99.5 add 298.5.
            sum += order.getCount() * order.getPrice();
        }
        return sum;
    }
    public static String getCurrentTime(){
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; the
        // fixed locale keeps the digits ASCII, and the device time zone applies.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return simpleDateFormat.format(new Date());
    }
    public static ShopOrder createFromShopCart(ShopCart shopCart){
        if(shopCart == null){
            return null;
        }
        // Copies goods, price, size, colour and count from the cart entry; the order number starts
        // empty, the id at 0 and the state at 1.
        ShopOrder order = new ShopOrder();
        order.setGoods(shopCart.getGoods());
        order.setPrice(shopCart.getPrice());
        order.setOrderNo("");
        order.setSize(shopCart.getSize());
        order.setOrderId(0);
        order.setColor(shopCart.getColor());
        order.setCount(shopCart.getCount());
        order.setState(1);
        return order;
    }

    /**
     * Each trade contributes its goods plus its own delivery fee; a null or empty list gives 0.
     */
    public static float getTotalPay(List<ShopTrade> shopTradeList){
        if(isEmpty(shopTradeList)){
            return  0.0f;
        }
        float sum = 0;
        for(ShopTrade trade : shopTradeList){
            sum += getTotalPay(trade);
        }
        return sum;
    }
    public static String getPriceSpan(Goods goods){
        if(goods == null || isEmpty(goods.getPropertyList())){
            return "";
        }
        // Min starts at Integer.MAX_VALUE and max at MIN_VALUE so the first property sets both;
        // prices 199, 259, 199 give "￥199-259", and all 199 give "￥199".
        int minPrice = Integer.MAX_VALUE;
        int maxPrice = Integer.MIN_VALUE;
        for(GoodsProperty property : goods.getPropertyList()){
            if(property.getPrice() < minPrice){
                minPrice = property.getPrice();
            }
            if(property.getPrice() > maxPrice){
                maxPrice = property.getPrice();
            }
        }
        if(minPrice == maxPrice){
            return "￥"+minPrice;
        }
        return "￥"+minPrice+"-"+maxPrice;
    }
    /**
     * Same range logic as the Goods overload but on a bare property list, such as one filtered by
     * getPropertyWithSameSize.
     */
    public static String getPriceSpan(List<GoodsProperty> propertyList){
        if(isEmpty(propertyList)){
            return "";
        }
        int minPrice = Integer.MAX_VALUE;
        int maxPrice = Integer.MIN_VALUE;
        for(GoodsProperty property : propertyList){
            if(property.getPrice() < minPrice){
                minPrice = property.getPrice();
            }
            if(property.getPrice() > maxPrice){
                maxPrice = property.getPrice();
            }
        }
        if(minPrice == maxPrice){
            return "￥"+minPrice;
        }
        return "￥"+minPrice+"-"+maxPrice;
    }

    /**
     * Null, non-numeric or out-of-int-range text all return 0 after a stack trace, so a real 0 and
     * bad input look the same.
     */
    public static int strToInt(String text){
        int result = 0;
        try {
            result =  Integer.parseInt(text);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Same fallback for floats: unparseable or null text returns 0.0.
     */
    public static float strToFloat(String text){
        float result = 0.0f;
        try {
            result =  Float.parseFloat(text);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String propertyToString(GoodsProperty property){
        // property must not be null.
        return "尺码："+property.getSize()+"，颜色："+property.getColor()+"，库存："+property.getCount()+"，价格："+property.getPrice();
    }

    /**
     * Type "2" treats the value as a percentage of price, truncated toward zero: price 250 and
     * value 15 give (int)(250 × 0.15) = 37. Types "1" and "3" use the value unchanged; any other
     * type, including null, gives 0.
     */
    public static int getCouponFee(QueryCouponListBean.ListBean coupon,int price){
        int couponFee = 0;
        if(coupon == null){
            return 0;
        }
        if("1".equals(coupon.getDiscountType())){
            couponFee = coupon.getDiscountValue();
        }else if("2".equals(coupon.getDiscountType())){
            couponFee = (int)(price*(((double)coupon.getDiscountValue())/100));
        }else if("3".equals(coupon.getDiscountType())){
            couponFee = coupon.getDiscountValue();
        }
        return couponFee;
    }
    /**
     * Same rule as getCouponFee, applied to a coupon bean from the user's own list.
     */
    public static int getCouponFee2(QueryMyCouponListBean.ListBean coupon,int price){
        int couponFee = 0;
        if(coupon == null){
            return 0;
        }
        if("1".equals(coupon.getDiscountType())){
            couponFee = coupon.getDiscountValue();
        }else if("2".equals(coupon.getDiscountType())){
            couponFee = (int)(price*(((double)coupon.getDiscountValue())/100));
        }else if("3".equals(coupon.getDiscountType())){
            couponFee = coupon.getDiscountValue();
        }
        return couponFee;
    }

    public static String getCouponText(int coupon){
        // Zero or negative amounts show as "0" with no sign; 20 shows as "-20".
        if(coupon <= 0){
            return "0";
        }
        return "-"+coupon;
    }

    public static String getOrderStateText(String state){
        if(isEmpty(state)){
            return "";
        }
        // Four known state keys map to their labels; any other non-empty key falls back to the
        // last label.
        if("waitPay".equals(state)) {
            return "待支付";
        } else if("waitSend".equals(state)) {
            return "待发货";
        } else if("waitReceive".equals(state)) {
            return "待收货";
        } else if("waitComment".equals(state)) {
            return "待评论";
        }
        return "查看";
    }

    public static String getGoodsThumlUrl(Goods goods){
        if(goods == null){
            return null;
        }
        // Prefers the logo, then the first image in the list, else null.
        if(!isEmpty(goods.getGoodsLogo())){
            return goods.getGoodsLogo();
        }
        if(!isEmpty(goods.getGoodsImageList())){
            return goods.getGoodsImageList().get(0);
        }
        return null;
    }

    public static int getPixelById(int id){
        // Reads resources through the application singleton rather than the stored context, and
        // converts the dimension to whole pixels.
        return SPMobileApplication.getInstance().getResources().getDimensionPixelSize(id);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context==null) {
            return false;
        }
        // Only the active network is checked; when there is none the result is false.
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info!=null) {
            return info.isAvailable();
        }
        return false;
    }

    public static String filterCharToNormal(String text) {
        StringBuilder buffer = new StringBuilder();
        char[] chars = text.toCharArray();
        for (char c : chars) {
            // Keeps CJK unified ideographs U+4E00 to U+9FA5, ASCII digits and ASCII letters, and
            // drops everything else, including spaces and punctuation: "Nike Air-1" becomes
            // "NikeAir1". text must not be null.
            if ((c >= 0x4e00 && c <= 0x9fa5) ||
                    (c >= 0x30 && c <= 0x39) ||
                    (c >= 0x41 && c <= 0x5a) ||
                    (c >= 0x61 && c <= 0x7a)
                    ) {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    public static void log(String text){
        Log.d("shoe", text);
    }

    public static String convertTimeToFormat(long utcTime) {
        // A month counts as 30 days and a year as 360 days, all in seconds.
        long year = 12 * 30 * 24 * 3600;
        long month = 30 * 24 * 3600;
        long day = 24 * 3600;
        long hour = 3600;
        long minute = 60;
        long currentTime = Calendar.getInstance().getTimeInMillis() ; // 当前时间戳
        // utcTime is epoch milliseconds; diff is whole seconds elapsed.
        long diff = (currentTime - utcTime) / 1000;
        // Each branch divides by its unit and truncates: 150 s gives 2 minutes, 5400 s gives 1
        // hour, 90000 s gives 1 day.
        if (diff > 0 && diff < minute) { // 1分钟内
            return "刚刚";
        } else if (diff >= minute && diff < hour) { // 1小时内
            long i = diff / 60;
            return i + "分钟前";
        } else if (diff >= hour && diff < day) { // 1天内
            long i = diff / 3600;
            return i + "小时前";
        } else if (diff >= day && diff < month) { // 1月内
            long i = diff / 3600 / 24;
            return i + "天前";
        } else if (diff >= month && diff < year) { // 1年内
            long i = diff / 3600 / 24 / 30;
            return i + "个月前";
        } else if (diff >= year) {
            long i = diff / 3600 / 24 / 30 / 12;
            return i + "年前";
        }
        // Reached only when diff is zero or negative, a time now or in the future, which shows the
        // same text as under a minute.
        return "刚刚";

    }

    /**
     * Always returns a new list, empty when the list or the size is empty; sizes must match
     * exactly.
     */
    public static List<GoodsProperty> getPropertyWithSameSize(List<GoodsProperty>propertyList,String size){
        List<GoodsProperty> list = new ArrayList<>();
        if(isEmpty(propertyList)){
            return list;
        }
        if(isEmpty(size)){
            return list;
        }
        for(GoodsProperty property : propertyList){
            if(size.equals(property.getSize())){
                list.add(property);
            }
        }
        return list;
    }

    /**
     * Returns the first property matching both size and colour exactly, or null when any input is
     * empty or nothing matches.
     */
    public static GoodsProperty getSelectedProperty(List<GoodsProperty>propertyList,String size,String color){
        if(isEmpty(propertyList)){
            return null;
        }
        if(isEmpty(size)){
            return null;
        }
        if(isEmpty(color)){
            return null;
        }
        for(GoodsProperty property : propertyList){
            if(size.equals(property.getSize()) && color.equals(property.getColor())){
                return property;
            }
        }
        return null;
    }

    /**
     * Counts are strings parsed with strToInt, so unparseable counts add 0: "3", "x", "5" give
     * "8". A zero total shows the same text as an empty list.
     */
    public static String getCountSpan(List<GoodsProperty>propertyList){
        if(isEmpty(propertyList)){
            return "暂无存货";
        }
        int total = 0;
        for(GoodsProperty property : propertyList){
            total += strToInt(property.getCount());
        }
        if(total == 0){
            return "暂无存货";
        }
        return total+"";
    }
    public static int getVersionCode(){
        return 10;
    }
    public static String getVersionName(){
        return "1.10";
    }
    public static String safeGetter(String text){
        return (text == null ? "" : text);
    }
    /**
     * Unlike the one-argument form, null yields the given default instead of "".
     */
    public static String safeGetter(String text,String defaultText){
        return (text == null ? defaultText : text);
    }
}
