/*
 * Serializable data holder for one account's login result: each private field has a plain getter
 * and setter, with no validation and no logic linking fields, so whatever fills it decides what
 * the values mean.
 */
package com.talnerix.pubsdk.sdklogin.login.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class structure;
 * adding, removing or retyping a field or public method changes it, and instances serialized under
 * the old shape then fail to deserialize.
 */
public class AccountInfo implements Serializable {
    private int respCode ;
    private String pubToken ;
    private int loginType ;
    /**
     * The getters isNewUser, isSetPw and isBind pair with setters named setIsNewUser, setIsSetPw
     * and setIsBind, so JavaBeans-based mappers see a read property such as newUser but a write
     * property such as isNewUser; check both names when binding or renaming.
     */
    private boolean isNewUser ;
    private boolean isSetPw ;
    private boolean isBind ;
    /**
     * isRealAuth is an int rather than a boolean, so its accessors are getIsRealAuth and
     * setIsRealAuth.
     */
    private int isRealAuth;
    private String bindMobile ;
    private String pubAccountId;
    private String pubAccountName;
    /**
     * deleteStatus, deleteEndTime and leftTime are stored independently as int, String and long;
     * nothing here derives one from another.
     */
    private int deleteStatus ;
    private String deleteEndTime ;
    private long leftTime ;

    public String getBindMobile() {
        return bindMobile;
    }

    public String getDeleteEndTime() {
        return deleteEndTime;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public int getIsRealAuth() {
        return isRealAuth;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getPubAccountId() {
        return pubAccountId;
    }

    public String getPubAccountName() {
        return pubAccountName;
    }

    public int getRespCode() {
        return respCode;
    }

    public String getPubToken() {
        return pubToken;
    }

    public boolean isBind() {
        return isBind;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public boolean isSetPw() {
        return isSetPw;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public void setDeleteEndTime(String deleteEndTime) {
        this.deleteEndTime = deleteEndTime;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public void setIsBind(boolean bind) {
        isBind = bind;
    }

    public void setIsNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public void setIsRealAuth(int isRealAuth) {
        this.isRealAuth = isRealAuth;
    }

    public void setIsSetPw(boolean setPw) {
        isSetPw = setPw;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setPubAccountId(String pubAccountId) {
        this.pubAccountId = pubAccountId;
    }

    public void setPubAccountName(String pubAccountName) {
        this.pubAccountName = pubAccountName;
    }

    public void setPubToken(String pubToken) {
        this.pubToken = pubToken;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }
}
