/*
 * Holds one user's account and profile data as a plain bean that Jackson can fill from JSON and
 * that Java serialization can write out. Most string getters pass the raw field through
 * AppUtils.safeGetter, while role, qqcode, errorCode and all the int fields are returned exactly
 * as stored.
 */
package com.cydelio.shoes.data;

import com.cydelio.shoes.utils.AppUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Jackson skips JSON properties that have no matching field instead of failing, so the server can
 * send extra fields without breaking parsing of this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo implements Serializable {

  private String username;
  private String password;
  private String headImage;
  private String nickName;
  private String sex;
  private String shoeSize;
  private String phone;
  /**
   * Int fields stay 0 when the JSON leaves them out, because Java initialises them that way and
   * their getters return them unchanged.
   */
  private int points;
  private String levelName;
  private int level;
  private int uid;
  private String role;
  private String qqcode;
  private String errorCode;

  private int whitelist;

  public int getWhitelist() {
    return whitelist;
  }

  public void setWhitelist(int whitelist) {
    this.whitelist = whitelist;
  }

  public String getUsername() {
    return AppUtils.safeGetter(username);
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return AppUtils.safeGetter(password);
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getHeadImage() {
    return AppUtils.safeGetter(headImage);
  }

  public void setHeadImage(String headImage) {
    this.headImage = headImage;
  }

  public String getNickName() {
    return AppUtils.safeGetter(nickName);
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public String getSex() {
    // Sex is the only field passed to safeGetter with "未知" as a second argument.
    return AppUtils.safeGetter(sex, "未知");
  }

  public void setSex(String sex) {
    this.sex = sex;
  }

  public String getShoeSize() {
    // Shoe size is kept as a string, not a number, and is passed to safeGetter with "0" as its
    // second argument.
    return AppUtils.safeGetter(shoeSize, "0");
  }

  public void setShoeSize(String shoeSize) {
    this.shoeSize = shoeSize;
  }

  public String getPhone() {
    return AppUtils.safeGetter(phone);
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public int getPoints() {
    return points;
  }

  public void setPoints(int points) {
    this.points = points;
  }

  public String getLevelName() {
    return AppUtils.safeGetter(levelName);
  }

  public void setLevelName(String levelName) {
    this.levelName = levelName;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public int getUid() {
    return uid;
  }

  public void setUid(int uid) {
    this.uid = uid;
  }

  public String getRole() {
    // Unlike most string getters, this one and the qqcode and errorCode getters return the field
    // directly, so a missing value reaches callers as null.
    return role;
  }

  public void setRole(String role) {
    this.role = role;
  }

  public String getQqcode() {
    return qqcode;
  }

  public void setQqcode(String qqcode) {
    this.qqcode = qqcode;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

}
