/*
 * Holds one payment: the game's order, the product, the quantity and coin numbers, the server and
 * role that buy, a notify URL and an extension. Every field is set through its own setter, and
 * nothing is checked. toString serialises the object with fastjson through its getters.
 */
package com.talnerix.pubsdk.sdkapi.model;

import com.alibaba.fastjson.JSON;

/**
 * One payment: the product, the role that buys it and the game's order; toString gives its JSON.
 */
public class PUBPayParams {
    private String orderID;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * The price is kept as text, so no rounding or unit conversion happens in this class.
     */
    private String productPrice;
    private String productType;
    /**
     * The int fields buyNum, coinNum and ratio are 0 when never set.
     */
    private int buyNum;
    private int coinNum;
    private int ratio;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleRebornLevel;
    private String vip;
    private String payNotifyUrl;
    /**
     * Extra data passed through with the payment unchanged.
     */
    private String extension;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleRebornLevel() {
        return roleRebornLevel;
    }

    public void setRoleRebornLevel(String roleRebornLevel) {
        this.roleRebornLevel = roleRebornLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // fastjson leaves out null fields by default. For example, an order with only productId
        // and buyNum 1 serialises to those two keys plus coinNum and ratio as 0.
        return JSON.toJSONString(this);
    }
}
