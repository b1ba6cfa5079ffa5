/*
 * Goods subtype for the explore feed that adds a poster's uid, name, head image, user id and
 * comment text. AppModel.fromGoods fills it from a Goods, copying the publisher name into username
 * and the description into comment.
 */
package com.cydelio.shoes.data;

import com.cydelio.shoes.utils.AppUtils;

import java.io.Serializable;

public class ExploreGoods extends Goods implements Serializable {
    private int uid; // 这里用的intid
    private String username;
    private String headUrl;
    private String publisheruserid;
    private String comment;

    /**
     * Returns the raw field without safeGetter, so it can be null.
     */
    public String getPublisheruserid() {
        return publisheruserid;
    }

    public void setPublisheruserid(String publisheruserid) {
        this.publisheruserid = publisheruserid;
    }

    /**
     * Overrides the uid accessors of Goods to use this class's own field, so these calls never
     * read or write the inherited uid.
     */
    @Override
    public int getUid() {
        return uid;
    }

    @Override
    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return AppUtils.safeGetter(username);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadUrl() {
        return AppUtils.safeGetter(headUrl);
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getComment() {
        return AppUtils.safeGetter(comment);
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
