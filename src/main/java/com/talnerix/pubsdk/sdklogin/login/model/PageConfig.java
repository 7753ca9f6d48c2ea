/*
 * Flat set of page and button settings for the login screens, held in LoginConfig's pageConfig
 * section. Six fields are Strings (splash_page, default_login and those ending in _t) and eight
 * are booleans (those ending in _v), grouped by the prefixes quickLogin, userpLogin, mobReg and
 * userpReg. No field is checked against or derived from another.
 */
package com.talnerix.pubsdk.sdklogin.login.model;

public class PageConfig {
    /**
     * splash_page and default_login are stored exactly as received, with no allowed-value check,
     * and are null when the key is absent.
     */
    private String splash_page ;
    private String default_login ;
    private String quickLogin_btnLogin_t ;
    /**
     * Every _v boolean reads false when its key is absent, so a missing key cannot be told apart
     * from an explicit false.
     */
    private boolean userpLogin_btnMob_v ;
    private boolean userpLogin_btnReg_v ;
    private boolean userpLogin_btnBack_v ;
    private String userpLogin_btnBack_t ;
    private String mobReg_btnBack_t ;
    private boolean mobReg_btnBack_v ;
    private boolean mobReg_btnPrompt_v ;
    private boolean userpReg_btnBack_v ;
    private boolean userpReg_btnLogin_v ;
    private String userpReg_btnLogin_t ;
    private boolean mobReg_btnPwdLogin_v ;

    /**
     * Accessor names keep the field spelling, underscores included, so the JavaBeans property
     * names equal the field names; for example, getDefault_login gives default_login and
     * isMobReg_btnBack_v gives mobReg_btnBack_v. Rename the accessors and the field together.
     */
    public String getDefault_login() {
        return default_login;
    }

    public String getMobReg_btnBack_t() {
        return mobReg_btnBack_t;
    }

    public String getQuickLogin_btnLogin_t() {
        return quickLogin_btnLogin_t;
    }

    public String getSplash_page() {
        return splash_page;
    }

    public String getUserpLogin_btnBack_t() {
        return userpLogin_btnBack_t;
    }

    public String getUserpReg_btnLogin_t() {
        return userpReg_btnLogin_t;
    }

    public boolean isMobReg_btnBack_v() {
        return mobReg_btnBack_v;
    }

    public boolean isMobReg_btnPrompt_v() {
        return mobReg_btnPrompt_v;
    }

    public boolean isMobReg_btnPwdLogin_v() {
        return mobReg_btnPwdLogin_v;
    }

    public boolean isUserpLogin_btnBack_v() {
        return userpLogin_btnBack_v;
    }

    public boolean isUserpLogin_btnMob_v() {
        return userpLogin_btnMob_v;
    }

    public boolean isUserpLogin_btnReg_v() {
        return userpLogin_btnReg_v;
    }

    public boolean isUserpReg_btnBack_v() {
        return userpReg_btnBack_v;
    }

    public boolean isUserpReg_btnLogin_v() {
        return userpReg_btnLogin_v;
    }

    /**
     * Setters assign the value as given, with no trimming or checks, and a bean mapper finds them
     * under the same underscore names as the getters.
     */
    public void setDefault_login(String default_login) {
        this.default_login = default_login;
    }

    public void setMobReg_btnBack_t(String mobReg_btnBack_t) {
        this.mobReg_btnBack_t = mobReg_btnBack_t;
    }

    public void setMobReg_btnBack_v(boolean mobReg_btnBack_v) {
        this.mobReg_btnBack_v = mobReg_btnBack_v;
    }

    public void setMobReg_btnPrompt_v(boolean mobReg_btnPrompt_v) {
        this.mobReg_btnPrompt_v = mobReg_btnPrompt_v;
    }

    public void setMobReg_btnPwdLogin_v(boolean mobReg_btnPwdLogin_v) {
        this.mobReg_btnPwdLogin_v = mobReg_btnPwdLogin_v;
    }

    public void setQuickLogin_btnLogin_t(String quickLogin_btnLogin_t) {
        this.quickLogin_btnLogin_t = quickLogin_btnLogin_t;
    }

    public void setSplash_page(String splash_page) {
        this.splash_page = splash_page;
    }

    public void setUserpLogin_btnBack_t(String userpLogin_btnBack_t) {
        this.userpLogin_btnBack_t = userpLogin_btnBack_t;
    }

    public void setUserpLogin_btnBack_v(boolean userpLogin_btnBack_v) {
        this.userpLogin_btnBack_v = userpLogin_btnBack_v;
    }

    public void setUserpLogin_btnMob_v(boolean userpLogin_btnMob_v) {
        this.userpLogin_btnMob_v = userpLogin_btnMob_v;
    }

    public void setUserpLogin_btnReg_v(boolean userpLogin_btnReg_v) {
        this.userpLogin_btnReg_v = userpLogin_btnReg_v;
    }

    public void setUserpReg_btnBack_v(boolean userpReg_btnBack_v) {
        this.userpReg_btnBack_v = userpReg_btnBack_v;
    }

    public void setUserpReg_btnLogin_t(String userpReg_btnLogin_t) {
        this.userpReg_btnLogin_t = userpReg_btnLogin_t;
    }

    public void setUserpReg_btnLogin_v(boolean userpReg_btnLogin_v) {
        this.userpReg_btnLogin_v = userpReg_btnLogin_v;
    }
}
