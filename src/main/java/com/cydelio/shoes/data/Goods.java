/*
 * Server record for a shoe or a feed item. Jackson reads and writes it through its getters and
 * setters, and it is Serializable so screens can pass it whole. The flags are plain ints, not
 * booleans. The id is a boxed Integer, so a missing id is held as null while readers still get a
 * plain int. Unknown JSON keys are ignored, so extra fields from the server do not break parsing.
 */
package com.cydelio.shoes.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * A shoe on sale or a published feed item; isFavorite and isAddShoppingCar are 1 for yes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Goods implements Serializable {
    /**
     * Boxed so it can hold null for goods not yet stored; getGoodsId turns that into 0.
     */
    private Integer goodsId;
    private String goodsName;
    private String goodsType;
    private String brandType;
    private String goodsDesc;
    private String goodsLogo;
    private String goodsNumber;
    private String createTime;
    private String publisherName;
    private String publisherHeader;
    private int uid;
    private int discount;
    /**
     * Stays at 0 when the JSON has no such key, the same as an explicit no.
     */
    private int isFavorite;
    private int isAddShoppingCar;
    /**
     * Image addresses; null when the JSON leaves the list out.
     */
    private List<String> goodsImageList;
    /**
     * GoodsProperty entries; null when absent.
     */
    private List<GoodsProperty> propertyList;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getBrandType() {
        return brandType;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublisherHeader() {
        return publisherHeader;
    }

    public void setPublisherHeader(String publisherHeader) {
        this.publisherHeader = publisherHeader;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getIsAddShoppingCar() {
        return isAddShoppingCar;
    }

    public void setIsAddShoppingCar(int isAddShoppingCar) {
        this.isAddShoppingCar = isAddShoppingCar;
    }

    public List<String> getGoodsImageList() {
        return goodsImageList;
    }

    public void setGoodsImageList(List<String> goodsImageList) {
        this.goodsImageList = goodsImageList;
    }

    public List<GoodsProperty> getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(List<GoodsProperty> propertyList) {
        this.propertyList = propertyList;
    }

    /**
     * Reports a missing id as 0, so callers never unbox null. For example, after setGoodsId(null)
     * for a new publication, this returns 0.
     */
    public int getGoodsId() {
        return goodsId == null ? 0 : goodsId;
    }

    /**
     * Takes null for goods not yet stored (a new publication).
     */
    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }
}
