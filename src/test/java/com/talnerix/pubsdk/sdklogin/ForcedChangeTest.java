/*
 * With forcePasswordChange set on the server account, password login stops at the forced-change
 * page. Typing the same new password twice and confirming must store it on the server and then log
 * in.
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
public class ForcedChangeTest {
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
    public void forcedChangeSetsTheNewPasswordThenLogsIn() throws Exception {
        GameRun.register("player01", "secret1");
        server.account("player01").forcePasswordChange = true;
        GameRun run = new GameRun();
        LoginActivity login = run.passwordLogin("player01", "secret1");
        ForceChangePwdFragment change = GameRun.awaitTop(login, ForceChangePwdFragment.class);
        GameRun.type(change, "id_edit_text_pwd", "changed9");
        GameRun.type(change, "id_edit_text_pwd2", "changed9");
        GameRun.click(change, "id_tv_long_btn");
        run.results.await("loginSuccess");
        // Reads the server's stored password, so the change must have reached the server and not
        // only the device.
        assertEquals("changed9", server.account("player01").pass);
    }
}
