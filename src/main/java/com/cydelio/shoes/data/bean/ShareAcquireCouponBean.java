/*
 * Maps the coupons granted for a share; CouponUtil reads only the first item's discountType and
 * discountValue.
 */
package com.cydelio.shoes.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * Coupons granted for a share.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareAcquireCouponBean {
    /**
     * A null or empty list leaves CouponUtil's dialog message blank.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Static, so Jackson can build it on its own.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ListBean {
        private String discountType;
        private int discountValue;

        public String getDiscountType() {
            return discountType;
        }

        public int getDiscountValue() {
            return discountValue;
        }
    }
}
