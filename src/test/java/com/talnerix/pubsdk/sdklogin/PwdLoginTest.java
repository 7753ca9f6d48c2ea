/*
 * Follows password login from empty fields to success. An empty account gives a toast. A first
 * attempt with a wrong password first asks for privacy consent; once that is confirmed, the retry
 * shows the wrong-password toast and no login. The right password then logs in, and the token
 * handed to the game must resolve to player01 on the server. A last part logs in through a channel
 * extension and checks what is kept on the device under "zd_extension".
 */
package com.talnerix.pubsdk.sdklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.GameRun;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.sdklogin.login.ConfirmPrivacyFragment;
import com.talnerix.pubsdk.sdklogin.login.LoginActivity;
import com.talnerix.pubsdk.sdklogin.login.PwdLoginFragment;
import com.talnerix.pubsdk.util.FragmentManagerUtil;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PwdLoginTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkRun.server();
        GameRun.register("player01", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void passwordLoginEndsAtTheGameWithTheServersToken() throws Exception {
        GameRun run = new GameRun();
        LoginActivity login = run.login();
        PwdLoginFragment page = GameRun.awaitTop(login, PwdLoginFragment.class);

        GameRun.click(page, "id_tv_long_btn");
        // Clicking with nothing typed must only toast; no request or login follows.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        GameRun.type(page, "id_edit_text_input_phone", "player01");
        GameRun.type(page, "id_edit_text_pwd", "wrong99");
        GameRun.click(page, "id_tv_long_btn");
        // Consent has not been given yet, so the click opens the privacy page instead of logging
        // in; confirming closes it, and the next click retries.
        GameRun.awaitTop(login, ConfirmPrivacyFragment.class);
        GameRun.click(GameRun.top(login), "id_tv_long_btn");

        GameRun.click(page, "id_tv_long_btn");
        // The server's refusal arrives asynchronously, so the toast is polled.
        MainLoop.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(run.results.has("loginSuccess"));

        GameRun.type(page, "id_edit_text_pwd", "secret1");
        GameRun.click(page, "id_tv_long_btn");
        run.results.await("loginSuccess");
        // Strips the "loginSuccess:" prefix to get the token the game received.
        String token = run.results.first("loginSuccess").substring("loginSuccess:".length());
        assertTrue(GameRun.post("/sdk/client/login/token", "{\"pubsdkToken\":\"" + token + "\"}").getString("pubsdkAccountName").equals("player01"));
        MainLoop.until(login::isFinishing);

        // a channel package's extension logs its account in; its password is not kept on the device
        String extension = Base64.encodeToString("{\"userName\":\"player01\",\"password\":\"secret1\"}".getBytes(), Base64.NO_WRAP);
        PwdLoginFragment channelLogin = new PwdLoginFragment();
        // Both the flag and the extension are set before the fragment is opened.
        channelLogin.setZd(true);
        channelLogin.setExtension(extension);
        FragmentManagerUtil.getInstance().openFragment(run.login(), channelLogin);
        // Waits until something is stored, then requires that neither the raw extension nor the
        // password appears in it.
        MainLoop.until(() -> !SPUtil.getInstance().get("zd_extension", "").isEmpty());
        String kept = SPUtil.getInstance().get("zd_extension", "");
        assertFalse(kept, kept.contains(extension) || kept.contains("secret1"));
    }
}
