/*
 * Resets a password through a bound mobile. Setup registers player01 and binds a number on the
 * stub server. The test then goes from the forgot page through the verify page to the reset page,
 * and logs in on the password page with the new password. Each page is awaited before typing,
 * because every step opens the next fragment.
 */
package com.talnerix.pubsdk.sdklogin;

import com.talnerix.SdkRun;
import com.talnerix.pubsdk.GameRun;
import com.talnerix.pubsdk.sdklogin.login.ForgotPwdFragment;
import com.talnerix.pubsdk.sdklogin.login.LoginActivity;
import com.talnerix.pubsdk.sdklogin.login.PwdLoginFragment;
import com.talnerix.pubsdk.sdklogin.login.ResetPwdFragment;
import com.talnerix.pubsdk.sdklogin.login.VerifyFragment;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkRun.server();
        // The token from registration is what authorises binding the number.
        String token = GameRun.register("player01", "secret1").getString("pubsdkToken");
        GameRun.bindMobile(server, token, "13900002222");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void codeFromTheBoundMobileResetsThePassword() throws Exception {
        GameRun run = new GameRun();
        LoginActivity login = run.login();
        GameRun.click(GameRun.awaitTop(login, PwdLoginFragment.class), "id_tv_forgot_pwd");
        ForgotPwdFragment forgot = GameRun.awaitTop(login, ForgotPwdFragment.class);
        GameRun.type(forgot, "id_edit_text_input_account", "player01");
        GameRun.click(forgot, "id_tv_long_btn");

        VerifyFragment verify = GameRun.awaitTop(login, VerifyFragment.class);
        // The code is read at once, so it must already be on the server when the verify page
        // shows. Typing it alone moves on to the reset page, with no confirm click.
        GameRun.type(verify, "id_edit_text_input_code", server.smsCode("13900002222", "forgetPw"));
        ResetPwdFragment reset = GameRun.awaitTop(login, ResetPwdFragment.class);
        GameRun.type(reset, "id_edit_text_pwd", "newpass2");
        GameRun.type(reset, "id_edit_text_pwd2", "newpass2");
        GameRun.click(reset, "id_tv_long_btn");

        // After the reset, the login screen goes back to the password page for the normal login.
        PwdLoginFragment page = GameRun.awaitTop(login, PwdLoginFragment.class);
        GameRun.type(page, "id_edit_text_input_phone", "player01");
        GameRun.type(page, "id_edit_text_pwd", "newpass2");
        GameRun.agree(page);
        GameRun.click(page, "id_tv_long_btn");
        run.results.await("loginSuccess");
    }
}
