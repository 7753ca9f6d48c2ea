/*
 * With the stub server's login-page config asking for a bind-mobile page, a first password login
 * skips binding and still ends in a login. After a logout, entering from the history page brings
 * the bind page back. A code sent for "bindMobile" then binds the number to the account on the
 * server before that login ends.
 */
package com.talnerix.pubsdk.sdklogin;

import static org.junit.Assert.assertEquals;

import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.GameRun;
import com.talnerix.pubsdk.sdklogin.login.*;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkRun.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void skipThenBindOnTheNextLogin() throws Exception {
        // Set before any login, so the first login already gets the bind page.
        server.loginPage.getJSONObject("login").put("bindMobilePage", true);
        GameRun.register("player04", "secret1");
        GameRun run = new GameRun();
        LoginActivity login = run.passwordLogin("player04", "secret1");
        GameRun.click(GameRun.awaitTop(login, BindPhoneFragment.class), "id_tv_long_btn_cancel");
        run.results.await("loginSuccess");

        com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK.logout();
        run.results.await("logoutSuccess");
        // Cleared so the next await sees only the second login.
        run.results.list.clear();
        login = run.login();
        GameRun.click(GameRun.awaitTop(login, HistoryAccountFragment.class), "id_tv_long_btn");
        BindPhoneFragment bind = GameRun.awaitTop(login, BindPhoneFragment.class);
        GameRun.type(bind, "id_edit_text_input_phone", "13700003333");
        GameRun.click(bind, "id_text_view_get_verification");
        // The code exists only after the send click reaches the server, so the test waits for it.
        MainLoop.until(() -> server.smsCode("13700003333", "bindMobile") != null);
        GameRun.type(bind, "id_edit_text_verification_code", server.smsCode("13700003333", "bindMobile"));
        GameRun.click(bind, "id_tv_long_btn_confirm");
        run.results.await("loginSuccess");
        // The number must be stored on the server's account, not only on the device.
        assertEquals("13700003333", server.account("player04").mobile);
    }
}
