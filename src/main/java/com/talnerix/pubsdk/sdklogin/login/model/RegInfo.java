/*
 * Registration limits for names and passwords, held as two min/max int pairs and two
 * regular-expression strings, exposed as LoginConfig's reg section.
 */
package com.talnerix.pubsdk.sdklogin.login.model;

public class RegInfo {
    /**
     * Nothing checks that each min is at most its max, and an absent key leaves a bound at 0, so 0
     * cannot be told apart from unset.
     */
    private int nameMax ;
    private int nameMin ;
    private int passMax ;
    private int passMin ;
    /**
     * The patterns are kept as raw Strings and never compiled here; an absent key leaves them
     * null.
     */
    private String userpRegexName ;
    private String userpRegexPass ;

    public int getNameMax() {
        return nameMax;
    }

    public int getNameMin() {
        return nameMin;
    }

    public int getPassMax() {
        return passMax;
    }

    public int getPassMin() {
        return passMin;
    }

    public String getUserpRegexName() {
        return userpRegexName;
    }

    public String getUserpRegexPass() {
        return userpRegexPass;
    }

    public void setNameMax(int nameMax) {
        this.nameMax = nameMax;
    }

    public void setNameMin(int nameMin) {
        this.nameMin = nameMin;
    }

    public void setPassMax(int passMax) {
        this.passMax = passMax;
    }

    public void setPassMin(int passMin) {
        this.passMin = passMin;
    }

    public void setUserpRegexName(String userpRegexName) {
        this.userpRegexName = userpRegexName;
    }

    public void setUserpRegexPass(String userpRegexPass) {
        this.userpRegexPass = userpRegexPass;
    }
}
