package cn.jiguang.verifysdk.api;

/**
 * STAND-IN (carrier one-tap sign-in service): result of init.
 */
public interface RequestCallback<T> {
    void onResult(int code, T content);
}
