/*
 * Holds the event code strings sent with behaviour statistics. The codes are grouped by their
 * leading digit: the 100s and 201 in the first block, 220s for login, 210s for registration, 300s,
 * and 600s for third-party calls. Within the 601–603 and 611–613 groups the last digit separates
 * the call from its success and its failure.
 */
package com.talnerix.pubsdk.glog.model;

public class GLogConstants {
    //初始化
    public static final String SDK_STATISTIC_BEHAVIOR_INIT = "101";
    /**
     * Each pair here differs only in the last digit, 1 for agree and 2 for refuse, for example 111
     * and 112.
     */
    public static final String SDK_STATISTIC_BEHAVIOR_PHONE_AGREE = "111";
    public static final String SDK_STATISTIC_BEHAVIOR_PHONE_REFUSE = "112";
    public static final String SDK_STATISTIC_BEHAVIOR_AGREE = "102";
    public static final String SDK_STATISTIC_BEHAVIOR_REFUSE = "103";
    public static final String SDK_STATISTIC_BEHAVIOR_STORAGE_AGREE = "121";
    public static final String SDK_STATISTIC_BEHAVIOR_STORAGE_REFUSE = "122";

    public static final String PUB_CENTER_INIT = "201";

    //登录
    public static final String LOGIN_SUCCESS_USERP = "221";
    public static final String LOGIN_SUCCESS_SMS = "222";
    public static final String LOGIN_SUCCESS_ONECLICK = "223";

    //注册
    public static final String REG_SUCCESS_USERP = "211";
    public static final String REG_SUCCESS_SMS = "212";
    public static final String REG_SUCCESS_ONECLICK = "213";

    
    /**
     * Login codes reuse the registration pattern with 22x instead of 21x, and the last digit picks
     * the same variant in both, for example 211 and 221.
     */
    public static final String CERT_LOAD_SUCCESS = "301";
    public static final String CERT_SUCCESS = "302";

    //第三方初始化
    public static final String SDK_STATISTIC_BEHAVIOR_CALL_OTHER_INIT = "601";
    public static final String SDK_STATISTIC_BEHAVIOR_CALL_OTHER_INIT_SUCCESS = "602";
    public static final String SDK_STATISTIC_BEHAVIOR_CALL_OTHER_INIT_FAIL = "603";

    //调用第三方登录
    public static final String SDK_STATISTIC_BEHAVIOR_CALL_OTHER_LOGIN = "611";
    public static final String SDK_STATISTIC_BEHAVIOR_CALL_OTHER_LOGIN_SUCCESS = "612";
    public static final String SDK_STATISTIC_BEHAVIOR_CALL_OTHER_LOGIN_FAIL = "613";





}
