/*
 * Query object serialised straight from its fields. Field visibility ANY lets Jackson write all
 * five fields, even though goodsId, goodsType and keyStr have only setters.
 */
package com.cydelio.shoes.data;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Goods list query; goodsId is the last goods already shown (0 for the first page).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class GoodsFilter {
    /**
     * Ints start at 0, so a new filter asks for the first page without a setter call.
     */
    private int goodsId;
    private String goodsType;
    private String brandType;
    private String personType;
    private String keyStr;

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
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

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public void setKeyStr(String keyStr) {
        this.keyStr = keyStr;
    }
}
