package cn.jiguang.verifysdk.api;

/**
 * STAND-IN (carrier one-tap sign-in service): events of the auth page.
 */
public interface AuthPageEventListener {
    void onEvent(int cmd, String msg);
}
