/*
 * Jackson-bound record of one goods comment: the commenter's uid, name and head, the time, the
 * text, and the comment's own id. String getters pass values through AppUtils.safeGetter, while
 * setters store them as given, and int fields read 0 until set. Lists of these come from
 * DataSource.getGoodsCommentList.
 */
package com.cydelio.shoes.data;

import com.cydelio.shoes.utils.AppUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentInfo implements Serializable {
    private int uid;
    /**
     * Id of this comment; DataSource.getGoodsCommentList takes a value of the same name alongside
     * goodsId.
     */
    private int goodsCommentId;
    private String userName;
    private String userHead;
    private String time;
    private String content;
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return AppUtils.safeGetter(userName);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHead() {
        return AppUtils.safeGetter(userHead);
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getTime() {
        return AppUtils.safeGetter(time);
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return AppUtils.safeGetter(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGoodsCommentId() {
        return goodsCommentId;
    }

    public void setGoodsCommentId(int goodsCommentId) {
        this.goodsCommentId = goodsCommentId;
    }
}
