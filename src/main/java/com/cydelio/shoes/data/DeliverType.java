/*
 * Jackson-bound delivery option with a type name, a whole-number price and a number; unknown JSON
 * keys are ignored.
 */
package com.cydelio.shoes.data;

import com.cydelio.shoes.utils.AppUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliverType implements Serializable {
    private String deliverType;
    private int deliverPay;
    private String deliverNo;
    public String getDeliverType() {
        return AppUtils.safeGetter(deliverType);
    }

    public void setDeliverType(String deliverType) {
        this.deliverType = deliverType;
    }

    public int getDeliverPay() {
        return deliverPay;
    }

    public void setDeliverPay(int deliverPay) {
        this.deliverPay = deliverPay;
    }

    @Override
    public String toString() {
        // Builds the display label from the raw field and bypasses safeGetter. For example, type
        // "express" with pay 12 gives "express（12元）", and an unset type prints as "null".
        return deliverType + "（" + deliverPay + "元）";
    }

    public String getDeliverNo() {
        return AppUtils.safeGetter(deliverNo);
    }

    public void setDeliverNo(String deliverNo) {
        this.deliverNo = deliverNo;
    }
}
