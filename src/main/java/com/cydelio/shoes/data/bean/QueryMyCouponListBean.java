/*
 * Maps the user's coupon list. Each ListBean carries the server's coupon terms as read-only fields
 * plus check, its only settable field, which holds selection state on the parsed object. Items are
 * Serializable, so they can be passed on with Java serialization.
 */
package com.cydelio.shoes.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * The user's coupons.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryMyCouponListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A coupon the user holds. scope 0: any goods, 1: the brand scopeSource, 2: the goods id scopeSource; check is the local selection.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ListBean implements Serializable {
        private int couponId;
        private String discountType;
        private int discountValue;
        private String description;
        private String expirationtime;
        private String overlay;
        /**
         * When missing in the JSON, scope reads as 0, which the class comment names as any goods.
         */
        private int scope;
        /**
         * Text holding a brand or a goods id, as scope selects, so compare it as a string.
         */
        private String scopeSource;
        private String scopeSourcename;
        private boolean check;

        public int getCouponId() {
            return couponId;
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

        public String getExpirationtime() {
            return expirationtime;
        }

        public String getOverlay() {
            return overlay;
        }

        public int getScope() {
            return scope;
        }

        public String getScopeSource() {
            return scopeSource;
        }

        public String getScopeSourcename() {
            return scopeSourcename;
        }

        public boolean isCheck() {
            return check;
        }

        /**
         * Changes the parsed item in place, so every holder of the same ListBean sees it; Jackson
         * can also set it from a check property.
         */
        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
