/*
 * Single-method callback type with a no-argument onConfirm.
 */
package com.talnerix.pubsdk.sdklogin.login;

/**
 * 用户隐私接口
 */
public interface ConfirmPrivacyInter {
      void onConfirm();

}
