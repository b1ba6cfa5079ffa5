/*
 * One variant of a goods item, with an integer price and string count, color and size.
 * AppModel.createShopCart copies price, size and color from it into a new cart, but does not copy
 * count.
 */
package com.cydelio.shoes.data;

import com.cydelio.shoes.utils.AppUtils;

import java.io.Serializable;

/**
 * @Package com.cydelio.shoes.data
 * @Description: 商品属性
 */

public class GoodsProperty implements Serializable {
    private int price;
    private String count;
    private String color;
    private String size;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * count is a String here and is read through AppUtils.safeGetter, like color and size.
     */
    public String getCount() {
        return AppUtils.safeGetter(count);
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getColor() {
        return AppUtils.safeGetter(color);
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return AppUtils.safeGetter(size);
    }

    public void setSize(String size) {
        this.size = size;
    }
}
