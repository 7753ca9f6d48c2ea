/*
 * Callback that receives the AccountInfo a user picked.
 */
package com.talnerix.pubsdk.sdklogin.login;

import com.talnerix.pubsdk.sdklogin.login.model.AccountInfo;

public interface SelectAccountListener {
    void selectAccount(AccountInfo account);
}
