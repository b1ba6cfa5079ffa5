/*
 * Favourite entry built from server JSON: its id, when it was added, and the full Goods it points
 * at. It is Serializable, like Goods, so it can go into Intent or Bundle extras.
 */
package com.cydelio.shoes.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A favourite of the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectInfo implements Serializable {
    private int favoriteId;
    private String createTime;
    private Goods goods;

    public int getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }
}
