/*
 * Holds one applicant's contact details as six final fields, set once at construction and read
 * through getters. ContactActivity checks name, phone, province and address before building it,
 * but it does not check city or district.
 */
package com.cydelio.shoes.activity.settlein.bean;

/**
 * The shop applicant's contact, posted on EventBus by ContactActivity.
 */
public class ContactBean {

    private final String name;
    private final String phone;
    private final String province;
    private final String city;
    private final String district;
    private final String address;

    public ContactBean(String name, String phone, String province, String city, String district, String address) {
        this.name = name;
        this.phone = phone;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
