/*
 * Request body for the published-goods query, built with setters. Having no getters, it is written
 * by Jackson straight from its private fields.
 */
package com.cydelio.shoes.data.release;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Published goods query: uid 0 for every publisher, goodsId the last one shown (0 for the first page).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class MyReleaseReq {
    /**
     * Ints stay 0 when unset, so an unset uid or goodsId asks for every publisher or for the first
     * page, as the class comment gives.
     */
    private int uid;
    private int page;
    private int size;
    private int goodsId;
    /**
     * Filter strings stay null when unset.
     */
    private String goodsType;
    private String brandType;
    private String personType;
    private String keyStr;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public void setKeyStr(String keyStr) {
        this.keyStr = keyStr;
    }
}
