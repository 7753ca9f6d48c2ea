/*
 * Root of the login page configuration: SystemManager.loginInit parses the /sdk/client/page
 * response into this class with fastjson and stores it in UserModelUtil.loginConfig. Nested
 * PageConfig, Agreement, RegInfo and Login objects sit beside top-level display values, and JSON
 * binding goes through these setters, so renaming a setter or field can change which key fills it.
 */
package com.talnerix.pubsdk.sdklogin.login.model;

public class LoginConfig {
    /**
     * Each nested section stays null when the response lacks it, so callers of getPageConfig,
     * getAgreement, getReg and getLogin have to handle null.
     */
    private PageConfig pageConfig ;
   private Agreement agreement ;
   private RegInfo reg ;
   private Login login ;
    private String logo ;
    private String mainColor ;
    private String style ;
    /**
     * Read through isRegOneIsEnabled; false when the response omits it.
     */
    private boolean regOneIsEnabled ;
    private String serviceQq ;

    public Agreement getAgreement() {
        return agreement;
    }

    public Login getLogin() {
        return login;
    }

    public String getLogo() {
        return logo;
    }

    public String getMainColor() {
        return mainColor;
    }

    public PageConfig getPageConfig() {
        return pageConfig;
    }

    public RegInfo getReg() {
        return reg;
    }

    public String getServiceQq() {
        return serviceQq;
    }

    public String getStyle() {
        return style;
    }

    public boolean isRegOneIsEnabled() {
        return regOneIsEnabled;
    }

    public void setAgreement(Agreement agreement) {
        this.agreement = agreement;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public void setPageConfig(PageConfig pageConfig) {
        this.pageConfig = pageConfig;
    }

    public void setReg(RegInfo reg) {
        this.reg = reg;
    }

    public void setRegOneIsEnabled(boolean regOneIsEnabled) {
        this.regOneIsEnabled = regOneIsEnabled;
    }

    public void setServiceQq(String serviceQq) {
        this.serviceQq = serviceQq;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
