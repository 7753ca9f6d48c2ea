/*
 * A bean for the answer to a CP login: account id, zone, tunnel, token, and whether the account is
 * new. fastjson serializes it through the getters.
 */
package com.talnerix.cpsdk.model;

import com.alibaba.fastjson.JSON;

/**
 * The CP account the CP server answered a login with.
 */
public class CPUserParams {
    private String cpsdkAccountId;
    private String zoneId;
    private String tunnelId;
    private String cpsdkToken;
    /**
     * The accessors are getIsNewUser and setIsNewUser, so fastjson reads and writes this field
     * under the key isNewUser, and a JSON key newUser would not match it.
     */
    private boolean isNewUser;

    public String getCpsdkAccountId() {
        return cpsdkAccountId;
    }

    public void setCpsdkAccountId(String cpsdkAccountId) {
        this.cpsdkAccountId = cpsdkAccountId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getTunnelId() {
        return tunnelId;
    }

    public void setTunnelId(String tunnelId) {
        this.tunnelId = tunnelId;
    }

    public String getCpsdkToken() {
        return cpsdkToken;
    }

    public void setCpsdkToken(String cpsdkToken) {
        this.cpsdkToken = cpsdkToken;
    }

    public boolean getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
