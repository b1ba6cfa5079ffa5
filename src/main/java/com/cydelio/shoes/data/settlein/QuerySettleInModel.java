/*
 * Maps the application state: if_pass picks the case, the contact and picture fields hold what was
 * submitted, and refuse marks which of them were refused.
 */
package com.cydelio.shoes.data.settlein;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * State of the shop application: if_pass 0 never applied, 1 passed, 2 refused (see refuse), 3 waiting.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuerySettleInModel {
    /**
     * A missing if_pass reads as 0, which the class comment names as never applied.
     */
    private int if_pass;
    private String names;
    private String phone;
    private String province;
    private String city;
    private String district;
    private String address;
    private String id_front;
    private String id_reverse;
    /**
     * Null when the JSON has no refuse object, so check it before reading the marks.
     */
    private RefuseBean refuse;

    public int getIf_pass() {
        return if_pass;
    }

    public String getNames() {
        return names;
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

    public String getId_front() {
        return id_front;
    }

    public String getId_reverse() {
        return id_reverse;
    }

    public RefuseBean getRefuse() {
        return refuse;
    }

    /**
     * 2 marks a refused field.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RefuseBean {
        /**
         * Marks exist only for names, phone, address and id_front. An absent mark reads 0, not the
         * refused value 2.
         */
        private int names;
        private int phone;
        private int address;
        private int id_front;

        public int getNames() {
            return names;
        }

        public int getPhone() {
            return phone;
        }

        public int getAddress() {
            return address;
        }

        public int getId_front() {
            return id_front;
        }
    }
}
