/*
 * Maps one shop message read-only, and properties not declared here are ignored.
 */
package com.cydelio.shoes.data.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A message from the shop; createtime in epoch milliseconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageBean {
    private String title;
    private String content;
    private String picture;
    /**
     * A long, since epoch milliseconds overflow int; a missing value reads as 0, which is the
     * epoch itself.
     */
    private long createtime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public long getCreatetime() {
        return createtime;
    }
}
