/*
 * Cart line parsed from server JSON: the goods, the chosen size and colour, a unit price, a
 * quantity, and the line's cart id. It is Serializable, so screens can pass lines along. Unknown
 * keys are ignored.
 */
package com.cydelio.shoes.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * One cart line. Cart lines are HashMap keys while their count changes, so equality stays identity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopCart implements Serializable {
    private int shoppingCarId;
    private Goods goods;
    /**
     * Held as a whole number. No line total is stored, so a total has to be worked out from price
     * and count.
     */
    private int price;
    private int count;
    private String size;
    private String color;
    private String time;

    public int getShoppingCarId() {
        return shoppingCarId;
    }

    public void setShoppingCarId(int shoppingCarId) {
        this.shoppingCarId = shoppingCarId;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    /**
     * Changing the count does not move the line in a hash map, because hashing is Object's
     * identity hash.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
