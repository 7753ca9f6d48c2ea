/*
 * Checks that login stops on the real-name page until a well-formed ID card number is given, and
 * that a login answer without the real-name fields also leads there. Each test starts a local SDK
 * server in setUp and stops it in tearDown, and drives the pages through GameRun helpers by view
 * id.
 */
package com.talnerix.pubsdk.sdklogin;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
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
public class RealNameTest {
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
    public void realNameIsAskedUntilTheIdCardIsValid() throws Exception {
        // Set to 0 before the account is registered; the test then expects this account's login to
        // stop on the real-name page instead of succeeding at once.
        server.newAccountRealAuth = 0;
        GameRun.register("player02", "secret1");
        GameRun run = new GameRun();
        LoginActivity login = run.passwordLogin("player02", "secret1");
        RealNameFragment realName = GameRun.awaitTop(login, RealNameFragment.class);
        GameRun.type(realName, "id_edit_text_input_name", "张三");
        // A five-digit number is refused on the client with a toast, and the page stays open for a
        // second try with a valid number.
        GameRun.type(realName, "id_edit_text_input_card", "12345");
        GameRun.click(realName, "id_tv_long_btn");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        GameRun.type(realName, "id_edit_text_input_card", "11010519491231002X");
        GameRun.click(realName, "id_tv_long_btn");
        run.results.await("loginSuccess");
        assertEquals(1, server.account("player02").realAuthResult);

        // a login answer that leaves out the real-name result and the bind flag asks for the real name
        JSONObject partial = GameRun.register("player03", "secret1");
        partial.remove("realAuthResult");
        partial.remove("isBind");
        LoginActivity again = run.login();
        // Feeds the trimmed register answer straight to the parser and the real-name handler
        // rather than through a server login reply; the test passes only if the real-name page
        // comes up.
        LoginUtil.handleRealName(again, LoginUtil.handleLoginData(partial.toJSONString()), "221");
        GameRun.awaitTop(again, RealNameFragment.class);
    }
}
