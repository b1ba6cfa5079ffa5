/*
 * Maps the shop's coupon list read-only: Jackson fills the private fields, the getters expose
 * them, and undeclared properties are dropped.
 */
package com.cydelio.shoes.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * Coupons the shop offers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryCouponListBean {
    /**
     * Null when the JSON has no list, so check it before looping.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * discountType "1" and "3": discountValue yuan off; "2": discountValue percent off.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ListBean implements Serializable {
        private int id;
        private String discountType;
        /**
         * A plain int, so a missing value reads as 0, which is nothing off under any discountType.
         */
        private int discountValue;
        private String description;

        public int getId() {
            return id;
        }

        public String getDiscountType() {
            return discountType;
        }

        public int getDiscountValue() {
            return discountValue;
        }

        public String getDescription() {
            return description;
        }
    }
}
