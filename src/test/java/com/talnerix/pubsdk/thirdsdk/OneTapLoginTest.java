/*
 * Checks that a failed one-tap login falls back to the password page with a toast, and that a
 * later one-tap from the phone page creates a mobile account. setUp enables the loginOne entry in
 * the server's client-init config, marks the device as not an emulator in stored preferences and
 * gives the shadow telephony service a SIM number. sim changes that number mid-test, and the test
 * waits for the SDK's one-tap init before logging in.
 */
package com.talnerix.pubsdk.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.GameRun;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.sdklogin.LoginManager;
import com.talnerix.pubsdk.sdklogin.login.LoginActivity;
import com.talnerix.pubsdk.sdklogin.login.PhoneLoginFragment;
import com.talnerix.pubsdk.sdklogin.login.PwdLoginFragment;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OneTapLoginTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkRun.server();
        server.clientInit.put("loginOne", JSONObject.parseObject("{\"enabled\":true,\"ocCode\":\"urora\"}"));
        // a phone, whatever machine runs the test, with a SIM the carrier knows
        SPUtil.getInstance().put("isEmulator", "0");
        sim("13800005555");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void sim(String number) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Null clears the line number, which the one-tap service then treats as no SIM.
        shadowOf(tm).setLine1Number(number);
    }

    @Test
    public void failedOneTapFallsBackThenOneTapLogsIn() throws Exception {
        GameRun run = new GameRun();
        MainLoop.until(() -> LoginManager.getInstance().getOnekeyLoginInit());

        // The SIM is cleared only after one-tap init has succeeded, so init stays passed but the
        // later login fails with the toast.
        sim(null);
        LoginActivity login = run.login();
        GameRun.awaitTop(login, PwdLoginFragment.class);
        MainLoop.until(() -> "一键登录失败，请选择其他登录方式".equals(ShadowToast.getTextOfLatestToast()));

        // With the number back, the login token becomes carrier:13800005555, and the server names
        // the new account m plus the number.
        sim("13800005555");
        GameRun.click(GameRun.top(login), "id_login_code");
        PhoneLoginFragment phone = GameRun.awaitTop(login, PhoneLoginFragment.class);
        assertEquals(android.view.View.VISIBLE, GameRun.view(phone, "id_one_key_login").getVisibility());
        GameRun.click(phone, "id_one_key_login");
        run.results.await("loginSuccess");
        assertNotNull(server.account("m13800005555"));
        assertEquals("13800005555", server.account("m13800005555").mobile);
    }
}
