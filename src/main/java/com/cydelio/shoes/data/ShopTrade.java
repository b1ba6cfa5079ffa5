/*
 * Carries one trade: its id, the user id, a list of ShopOrder items, the receiver's name, phone
 * and address, a leave message, the DeliverType, discount and sum amounts, and the creation time.
 * The accessors are plain. String getters pass through AppUtils.safeGetter, and the other getters
 * return the stored value as it is.
 */
package com.cydelio.shoes.data;

import com.cydelio.shoes.utils.AppUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Jackson skips JSON properties that have no matching field instead of failing, so a trade payload
 * may carry extra keys without breaking deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopTrade implements Serializable {

    private String tradeId;
    /**
     * uid is a boxed Integer, so it stays null until set; unboxing it into an int while unset
     * throws a NullPointerException.
     */
    private Integer uid;
    /**
     * The getter and setter pass the same list reference, so adding to getOrderList() changes this
     * trade. TestDataSource.createShopTrade relies on this, which is why a list must be set before
     * any add.
     */
    private List<ShopOrder> orderList;
    private String receiverName;
    private String receiverPhone;
    private String leaveMessage;
    /**
     * The receiver address is held as one string, unlike the five region fields in
     * ShopReceiveAddress.
     */
    private String receiverAddress;
    private DeliverType deliverType;
    /**
     * Both amounts are plain ints that default to 0, and nothing here ties the sum to the discount
     * or to the orders.
     */
    private int discountMoney;
    private int sumMoney;
    private String createTime;

    public ShopTrade(){

    }

    public String getCreateTime() {
        return AppUtils.safeGetter(createTime);
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public List<ShopOrder> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<ShopOrder> orderList) {
        this.orderList = orderList;
    }

    public String getLeaveMessage() {
        return AppUtils.safeGetter(leaveMessage);
    }

    public void setLeaveMessage(String leaveMessage) {
        this.leaveMessage = leaveMessage;
    }

    public String getReceiverName() {
        return AppUtils.safeGetter(receiverName);
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return AppUtils.safeGetter(receiverPhone);
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return AppUtils.safeGetter(receiverAddress);
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public DeliverType getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(DeliverType deliverType) {
        this.deliverType = deliverType;
    }

    public int getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(int discountMoney) {
        this.discountMoney = discountMoney;
    }

    public int getSumMoney() {
        return sumMoney;
    }

    public void setSumMoney(int sumMoney) {
        this.sumMoney = sumMoney;
    }
}
