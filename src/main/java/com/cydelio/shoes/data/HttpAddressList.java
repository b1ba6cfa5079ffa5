/*
 * Jackson wrapper that binds the addressList key to ShopReceiveAddress objects and ignores other
 * keys. The list stays null when the key is absent.
 */
package com.cydelio.shoes.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * @Package com.cydelio.shoes.data
 * @Description: 地址列表。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpAddressList {
    private List<ShopReceiveAddress> addressList;

    public List<ShopReceiveAddress> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<ShopReceiveAddress> addressList) {
        this.addressList = addressList;
    }
}
