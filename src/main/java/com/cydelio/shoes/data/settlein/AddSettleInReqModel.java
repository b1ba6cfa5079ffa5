/*
 * Request body for a shop application, filled through setters and read back through getters.
 * Jackson serializes it from its private fields, so uid, invoice and settlemen_trules, which have
 * no getters, are still written, under their field names as they stand.
 */
package com.cydelio.shoes.data.settlein;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * A shop application: contact, ID pictures, and two yes (1) / no (0) choices, null when not made.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class AddSettleInReqModel {
    /**
     * Stays 0 if setUid is never called.
     */
    private int uid;
    private String names;
    private String phone;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * Plain strings with getters, so a filled model can be read back and edited before it is sent.
     */
    private String id_front;
    private String id_reverse;
    /**
     * Boxed so that null can stand for no choice made, apart from 0 for no; a plain int would send
     * 0 in both cases.
     */
    private Integer invoice;
    /**
     * Follows the same yes, no or null rule as invoice.
     */
    private Integer settlemen_trules;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId_front() {
        return id_front;
    }

    public void setId_front(String id_front) {
        this.id_front = id_front;
    }

    public String getId_reverse() {
        return id_reverse;
    }

    public void setId_reverse(String id_reverse) {
        this.id_reverse = id_reverse;
    }

    public void setInvoice(Integer invoice) {
        this.invoice = invoice;
    }

    public void setSettlemen_trules(Integer settlemen_trules) {
        this.settlemen_trules = settlemen_trules;
    }
}
