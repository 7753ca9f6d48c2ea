/*
 * Drives one game session through UnityPlayerActivity.ClientToSDK and checks where each request
 * ends up: a Unity log message, a URL loaded in the floating web view, a closed window or an alert
 * dialog. Every wait polls the main looper through MainLoop. setUp starts a fresh local SdkServer
 * and registers player01 before the test, and tearDown stops the server, so each test starts from
 * a known account. Steps depend on the ones before them: login must succeed before pay, the
 * account centre and the history screen, and the callback counts further down include the earlier
 * ones.
 */
package com.fenneto.tzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.GameRun;
import com.talnerix.pubsdk.sdklogin.login.HistoryAccountFragment;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each request Unity makes through ClientToSDK, from the game's activity to the SDK path it takes.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientToSdkTest {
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

    /**
     * Counts the Unity messages that contain part, so repeats of one callback can be told apart;
     * after the history login there are two LoginCallback lines, so this returns 2.
     */
    private int count(String part) {
        return (int) UnityRun.unityMessages().stream().filter(m -> m.contains(part)).count();
    }

    @Test
    public void eachRequestReachesItsSdkPath() throws Exception {
        UnityRun run = UnityRun.start();
        UnityRun.awaitUnity("InitCallback");
        UnityPlayerActivity unity = run.unity;

        unity.ClientToSDK("ReqLogin");
        GameRun.passwordLogin(run.startedLogin(), "player01", "secret1");
        String login = UnityRun.awaitUnity("LoginCallback");
        // Login must report Success and also carry a zoneId.
        assertTrue(login, login.contains("\"code\":\"Success\"") && login.contains("zoneId"));

        unity.ClientToSDK("ReqPayDeviceEnv", "{\"orderId\":\"o1\"}");
        String env = UnityRun.awaitUnity("PayDeviceEnvCallback");
        assertTrue(env, env.contains("deviceEnv") && env.contains("o1"));

        // The order is saved on the server first; its extension goes into ReqPay and its
        // pubsdkOrderId is what the pay page's URL must show.
        JSONObject saved = GameRun.post("/sdk/client/pay/saveorder", "{\"pubsdkAccountId\":\"" + server.account("player01").id + "\",\"orderAmount\":\"6\"}");
        unity.ClientToSDK("ReqPay", "{\"orderID\":\"u-1\",\"productId\":\"gem60\",\"productName\":\"60 gems\",\"productPrice\":\"6\",\"buyNum\":1,"
                + "\"roleId\":\"r1\",\"roleName\":\"hero\",\"serverId\":\"s1\",\"serverName\":\"server 1\",\"extension\":\"" + saved.getString("extension") + "\"}");
        // Pay opens in the floating web view, and it counts as shown once the last loaded URL
        // names the saved order.
        MainLoop.until(() -> String.valueOf(shadowOf(run.webFloat()).getLastLoadedUrl()).contains("pubsdkOrderId=" + saved.getString("pubsdkOrderId")));
        unity.ClientToSDK("ReqClosePayWindow");
        // The pay window is closed once no window still contains a WebView.
        MainLoop.until(() -> run.windows().stream().noneMatch(w -> GameRun.findIn(w, android.webkit.WebView.class) != null));

        unity.ClientToSDK("ReqShowAccountCenter");
        MainLoop.until(() -> String.valueOf(shadowOf(run.webFloat()).getLastLoadedUrl()).contains("/usercenter/"));

        // the remembered accounts, not a second auto login: entering the game logs in once more
        unity.ClientToSDK("ReqShowHistoryUsers");
        GameRun.click(GameRun.awaitTop(run.startedLogin(), HistoryAccountFragment.class), "id_tv_long_btn");
        // The count must reach 2: the first login plus the one made from the history screen.
        MainLoop.until(() -> count("LoginCallback") == 2);
        unity.ClientToSDK("ReqSwitchLogin");
        // Waiting on a count tells this logout apart from any earlier one; ReqLogout then has to
        // add exactly one more, making 3.
        MainLoop.until(() -> count("LogoutCallback") == 2);
        unity.ClientToSDK("ReqLogout");
        MainLoop.until(() -> count("LogoutCallback") == 3);

        unity.ClientToSDK("ReqExit");
        MainLoop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Exit asks for confirmation in an AlertDialog, and the test matches its exact message
        // text.
        assertEquals("是否退出游戏？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // ClientToSDK must throw IllegalArgumentException for a request name it does not know; if
        // the call returns normally, fail ends the test.
        try {
            unity.ClientToSDK("ReqNoSuchThing");
            fail("an unknown request is refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
