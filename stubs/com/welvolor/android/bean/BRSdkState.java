package com.welvolor.android.bean;

/**
 * STAND-IN (BR channel SDK): the outcome of a channel call.
 */
public class BRSdkState {
    public enum Code {success, cancel, failure}

    private final Code code;
    private final String message;

    public BRSdkState(Code code, String message) {
        this.code = code;
        this.message = message;
    }

    public Code getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
