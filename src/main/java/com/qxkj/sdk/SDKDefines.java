/*
 * Shared enums for the bridge: the request names the game sends, the callback types that tag each
 * message back, and the two result codes. Their constant names travel as text, so renaming one
 * changes what the game must match.
 */
package com.qxkj.sdk;

/**
 * What the game (Unity) and the SDK bridge say to each other.
 */
public class SDKDefines {
    /** The game's requests, by the names ClientToSDK receives. */
    public enum RequestOptType {
        ReqLogin, ReqLogout, ReqExit, ReqSubmitExtraData, ReqPayDeviceEnv, ReqPay, ReqShowAccountCenter,
        ReqSwitchLogin, ReqClosePayWindow, ReqShowHistoryUsers
    }

    /** Which result a message to the game carries. */
    public enum CallbackType {
        InitCallback, LoginCallback, LogoutCallback, SwitchLoginCallback, PayCallback, PayDeviceEnvCallback,
        RealNameCallback, CustomCallback
    }

    public enum ResultCode {
        Success, Failed
    }
}
