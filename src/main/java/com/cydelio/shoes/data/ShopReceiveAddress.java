/*
 * Holds one delivery address: a name, a contact string, an int default flag, and the region split
 * into province, city, district, town and detail. getAddress and setAddress convert between those
 * five region fields and a single comma-joined string. Every other accessor reads or writes one
 * field, and the string getters route through AppUtils.safeGetter.
 */
package com.cydelio.shoes.data;

import com.cydelio.shoes.utils.AppUtils;

import java.io.Serializable;

/**
 * Implements Serializable, so every field must stay serializable; all of them are int or String.
 */
public class ShopReceiveAddress implements Serializable {

    private int addressId;
    private String name;
    private String contact;
    /**
     * Sample data in TestDataSource sets 1 for the default address and 0 for the others.
     */
    private int isDefault;
    private String detail;

    /**
     * These five fields are what getAddress joins; it reads them directly rather than through
     * safeGetter.
     */
    private String province;
    private String city;
    private String district;
    private String town;

    public ShopReceiveAddress(){

    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getName() {
        return AppUtils.safeGetter(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns an empty string whenever AppUtils.isEmpty(province) holds, even if the other fields
     * are set. Otherwise it joins the fields in the order province, city, district, town, detail:
     * for example, P, C, D, T and X give "P,C,D,T,X". A field that was never set appears as the
     * text null, because string concatenation renders null that way.
     */
    public String getAddress() {
        if( AppUtils.isEmpty(province) ){
            return "";
        }
        return province+","+city+","+district+","+town+","+detail;
    }

    /**
     * This is the inverse of getAddress. A null or empty argument leaves every field unchanged.
     */
    public void setAddress(String address) {
        if( address==null || "".equals(address) ){
            return;
        }
        // split treats the comma as a regex and drops trailing empty parts, so "P,C,D,T," yields
        // four parts, not five.
        String[] splits = address.split(",");
        // Any count other than exactly five leaves all fields untouched, with no partial update; a
        // detail that contains a comma gives six parts and is rejected.
        if( splits.length!=5 ){
            return;
        }
        this.province = splits[0];
        this.city = splits[1];
        this.district = splits[2];
        this.town = splits[3];
        this.detail = splits[4];
    }

    public String getContact() {
        return AppUtils.safeGetter(contact);
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getProvince() {
        return AppUtils.safeGetter(province);
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return AppUtils.safeGetter(city);
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return AppUtils.safeGetter(district);
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTown() {
        return AppUtils.safeGetter(town);
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getDetail() {
        return AppUtils.safeGetter(detail);
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
