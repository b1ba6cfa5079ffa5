/*
 * Banner record read from server JSON. Jackson fills the seven text fields through the setters. It
 * skips keys that have no matching field instead of failing the parse. goodsId and createTime stay
 * strings, as sent.
 */
package com.cydelio.shoes.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Advertisement {
    private String title;
    private String goodsType;
    private String link;
    private String desc;
    private String goodsId;
    private String imageUrl;
    private String createTime;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
