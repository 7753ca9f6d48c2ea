/*
 * Logs in by SMS with a number that has no account. The send button starts a countdown shown in
 * its own text, and the code the server recorded for "smsLogin" is typed in. The login must end
 * with the server holding a new account named "m" followed by the number.
 */
package com.talnerix.pubsdk.sdklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.talnerix.SdkRun;
import com.talnerix.pubsdk.GameRun;
import com.talnerix.pubsdk.sdklogin.login.LoginActivity;
import com.talnerix.pubsdk.sdklogin.login.PhoneLoginFragment;
import com.talnerix.pubsdk.sdklogin.login.PwdLoginFragment;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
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
    public void smsCodeFromTheServerLogsIn() throws Exception {
        GameRun run = new GameRun();
        LoginActivity login = run.login();
        GameRun.click(GameRun.awaitTop(login, PwdLoginFragment.class), "id_login_code");
        PhoneLoginFragment page = GameRun.awaitTop(login, PhoneLoginFragment.class);

        GameRun.type(page, "id_edit_text_input_phone", "13800001111");
        TextView send = (TextView) GameRun.view(page, "id_text_view_get_verification_phone_register");
        // The button is enabled once a number has been typed.
        assertTrue(send.isEnabled());
        GameRun.click(page, "id_text_view_get_verification_phone_register");
        // The countdown starts at 60 on the click and drops by one per second of main-looper time,
        // so it reads 59 after idling 1 s.
        assertEquals("重新获取60s", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取59s", send.getText().toString());
        // The code reaches the server asynchronously, so the test waits for it.
        com.talnerix.MainLoop.until(() -> server.smsCode("13800001111", "smsLogin") != null);

        GameRun.type(page, "id_edit_text_verification_code_phone_register", server.smsCode("13800001111", "smsLogin"));
        GameRun.agree(page);
        GameRun.click(page, "id_tv_long_btn");
        run.results.await("loginSuccess");
        // The created account's name is the number with an "m" in front.
        assertNotNull(server.account("m13800001111"));
    }
}
