/*
 * Static factories that turn server models into client-side ones: carts from a goods property and
 * detail, publishable Goods from a GoodsDetail, ExploreGoods lists from Goods lists, and a
 * fallback Advertisement. No state is kept between calls, and each call allocates new objects and
 * copies field values through setters.
 */
package com.cydelio.shoes.data;

import com.cydelio.shoes.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AppModel {

    /**
     * Default cart with quantity 1 and fixed color and size strings; price, goods and id are left
     * unset.
     */
    public static ShopCart createShopCart() {
        ShopCart cart = new ShopCart();
        cart.setCount(1);
        cart.setColor("红色");
        cart.setSize("1");
        return cart;
    }

    /**
     * 生成用于创建购物车的基本信息。
     * @return 对象实例。
     */
    public static ShopCart createShopCart(GoodsProperty goodsProperty, GoodsDetail goodsDetail) {
        // Both arguments must be non-null. Price, size and color come from the chosen property and
        // the goods from the detail, while quantity starts at 1, id at 0 and time at the string
        // "0".
        ShopCart cart = new ShopCart();
        cart.setPrice(goodsProperty.getPrice());
        cart.setCount(1);
        cart.setSize(goodsProperty.getSize());
        cart.setColor(goodsProperty.getColor());
        cart.setShoppingCarId(0);
        cart.setTime("0");
        Goods goods = new Goods();
        goods.setIsAddShoppingCar(1);
        cart.setGoods(goodsDetail);
        return cart;
    }

    /**
     * 从商品详情中生成用于发布的商品信息。
     * @param goodsDetail 商品详情。
     * @return 商品信息。
     */
    public static Goods fromDetail(int goodsId, String goodsType, GoodsDetail goodsDetail) {
        // goodsDetail must be non-null. The goods id comes from the argument, not goodsDetail, and create
        // time and description are set to empty strings.
        Goods goods = new Goods();
        goods.setGoodsType(goodsType);
        goods.setGoodsId(goodsId);
        goods.setPropertyList(goodsDetail.getPropertyList());
        goods.setCreateTime("");
        goods.setDiscount(goodsDetail.getDiscount());
        goods.setGoodsDesc("");
        goods.setGoodsImageList(goodsDetail.getGoodsImageList());
        // The logo is the first image only when AppUtils.isEmpty reports a non-empty list;
        // otherwise the logo stays unset.
        if (!AppUtils.isEmpty(goodsDetail.getGoodsImageList())) {
            goods.setGoodsLogo(goodsDetail.getGoodsImageList().get(0));
        }
        goods.setGoodsName(goodsDetail.getGoodsName());
        return goods;
    }

    /**
     * A null input yields an empty list. Otherwise the output keeps the input's order and size,
     * and a null element throws NullPointerException inside fromGoods.
     */
    public static List<ExploreGoods> fromGoodsList(List<Goods> goodsList) {
        List<ExploreGoods> exploreGoodses = new ArrayList<>();
        if (goodsList == null) {
            return exploreGoodses;
        }
        for (Goods goods : goodsList) {
            exploreGoodses.add(fromGoods(goods));
        }
        return exploreGoodses;
    }

    private static ExploreGoods fromGoods(Goods goods) {
        ExploreGoods exploreGoods = new ExploreGoods();
        exploreGoods.setGoodsImageList(goods.getGoodsImageList());
        exploreGoods.setCreateTime(goods.getCreateTime());
        // username and publisherName both come from the publisher name, headUrl and
        // publisherHeader both from the header, and comment and goodsDesc both from the
        // description. uid is fixed at 0 rather than copied.
        exploreGoods.setUsername(goods.getPublisherName());
        exploreGoods.setPublisherName(goods.getPublisherName());
        exploreGoods.setPublisherHeader(goods.getPublisherHeader());
        exploreGoods.setGoodsType(goods.getGoodsType());
        exploreGoods.setComment(goods.getGoodsDesc());
        exploreGoods.setHeadUrl(goods.getPublisherHeader());
        exploreGoods.setUid(0);
        exploreGoods.setDiscount(goods.getDiscount());
        exploreGoods.setGoodsDesc(goods.getGoodsDesc());
        exploreGoods.setGoodsId(goods.getGoodsId());
        exploreGoods.setGoodsLogo(goods.getGoodsLogo());
        exploreGoods.setGoodsName(goods.getGoodsName());
        exploreGoods.setIsAddShoppingCar(goods.getIsAddShoppingCar());
        exploreGoods.setPropertyList(goods.getPropertyList());
        exploreGoods.setIsFavorite(goods.getIsFavorite());
        return exploreGoods;
    }

    /**
     * Fallback advertisement with goods type "common", goods id "0" as a string, and empty image,
     * link and create time. One fixed text is used as both title and description.
     */
    public static Advertisement createPlaceholder() {
        Advertisement advertisement = new Advertisement();
        advertisement.setGoodsType("common");
        advertisement.setTitle("舶来悦品");
        advertisement.setCreateTime("");
        advertisement.setDesc("舶来悦品");
        advertisement.setGoodsId("0");
        advertisement.setImageUrl("");
        advertisement.setLink("");
        return advertisement;
    }
}
