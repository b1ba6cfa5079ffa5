/*
 * Holds one goods line of a trade as plain fields with getters and setters for Jackson to fill,
 * and JSON properties not declared here are skipped. Being Serializable, it can be written with
 * Java serialization, which also needs the Goods value to be Serializable or null.
 */
package com.cydelio.shoes.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * One goods line of a trade; from is "cart" when it came from the cart.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopOrder implements Serializable {
    private int orderId;
    private String orderNo;
    /**
     * Nested object mapped from the JSON; null when the line carries none.
     */
    private Goods goods;
    private int price;
    /**
     * Boxed, unlike price and state, so it is null when the JSON has no count, and unboxing
     * getCount() then throws NullPointerException.
     */
    private Integer count;
    private String size;
    private String color;
    private int state;
    private String from;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
