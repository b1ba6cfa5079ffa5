/*
 * Carries a third-party account as a request body, filled field by field through setters. With no
 * getters, Jackson writes it from its private fields, which field visibility ANY allows; a field
 * never set stays null.
 */
package com.cydelio.shoes.data;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * A third-party (QQ, WeChat, Weibo) account sent to sign in or to bind a phone.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ThirdUserInfo {
    private String openId;
    private String type;
    private String nickName;
    private String head;
    private String systemtype;
    private String registration;
    private String phone;

    /**
     * Each setter overwrites its field without checking it, so empty or null strings go out as
     * given.
     */
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setSystemtype(String systemtype) {
        this.systemtype = systemtype;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
