/*
 * Runs the whole game-facing flow through the BR channel plugins: init, login, a role event, three
 * payments, logout and exit by back press, each awaited as a named result. setUp makes the plugin
 * factory use the BR build's plugins by reading their names and types from the channel's config
 * file and writing them into the factory's private map. tearDown stops the server and resets the
 * channel's static pay result to cancel, so the next test starts with unpaid orders.
 */
package com.talnerix.pubsdk.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.cpsdk.manager.CPConfigManager;
import com.talnerix.pubsdk.GameRun;
import com.talnerix.pubsdk.PubListener;
import com.talnerix.pubsdk.sdkapi.plugin.factory.PUBPluginFactory;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.talnerix.stubserver.SdkServer;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.ActivityTracker;
import com.welvolor.android.core.BRSdkApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The BR channel build (channels/br): its plugins in place of Barley's, the channel SDK behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class BrChannelTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkRun.server();
        // the plugins the BR build's config names, as the factory would have read them
        Field field = PUBPluginFactory.class.getDeclaredField("supportedPlugins");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Integer, String> plugins = (Map<Integer, String>) field.get(PUBPluginFactory.getInstance());
        // Each match needs a name of word characters and dots followed by one space and a numeric
        // type, e.g. name="a.b.C" type="3" maps type 3 to a.b.C; attributes in the other order or
        // with anything else between them are skipped. The path is relative to the working
        // directory.
        Matcher m = Pattern.compile("name=\"([\\w.]+)\" type=\"(\\d+)\"").matcher(new String(Files.readAllBytes(Paths.get("channels/br/talnerix/pub_plugin_config.xml")), "UTF-8"));
        while (m.find()) {
            plugins.put(Integer.valueOf(m.group(2)), m.group(1));
        }
    }

    @After
    public void tearDown() {
        server.stop();
        BRSdkApi.payResult = BRSdkState.Code.cancel;
    }

    /**
     * Builds a pay request that differs between calls only in order id and price; product, role
     * and server data are fixed.
     */
    private static IWGAMESDK.TALNERIXClientPayParams order(String id, String price) {
        IWGAMESDK.TALNERIXClientPayParams p = new IWGAMESDK.TALNERIXClientPayParams();
        p.setOrderID(id);
        p.setProductId("gem60");
        p.setProductName("60 gems");
        p.setProductPrice(price);
        p.setBuyNum(1);
        p.setRoleId("r1");
        p.setRoleName("hero");
        p.setServerId("s1");
        p.setServerName("server 1");
        return p;
    }

    @Test
    public void initLoginRolePayLogoutAndExitThroughTheChannel() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Checks that the channel's tracker picked up the activity on setup, before any SDK call.
        assertEquals(controller.get(), ActivityTracker.getCurrentActivity());
        GameRun run = new GameRun(controller.get());
        IWGAMESDK.setSDKListener(new PubListener(run.results));
        IWGAMESDK.init(controller.get());
        run.results.await("initSuccess");

        IWGAMESDK.login();
        run.results.await("loginSuccess");
        String token = run.token();
        // The token is checked against the server, and the account it names must start with br_br.
        assertTrue(GameRun.post("/sdk/client/login/token", "{\"pubsdkToken\":\"" + token + "\"}").getString("pubsdkAccountName").startsWith("br_br"));
        // the channel's uid reaches the CP layer's device env through CPExtraInfo
        String env = new String(android.util.Base64.decode(CPConfigManager.getInstance().getExtInfo(), android.util.Base64.DEFAULT), "UTF-8");
        assertTrue(env, env.contains("\"thirdChannelUserId\":\"br"));

        IWGAMESDK.onEventLog("level_up", "{\"role_id\":\"r1\",\"role_name\":\"hero\",\"role_level\":\"7\"}");
        BRSdkRole role = BRSdkApi.getInstance().getLastRole();
        assertEquals(BRSdkRole.Event.levelUp, role.getRoleEvent());
        assertEquals("7", role.getRoleLevel());
        // The level-up log carries no server fields, so the role handed to the channel gets "0"
        // and "无" for server id and name.
        assertEquals("0", role.getServerId());
        assertEquals("无", role.getServerName());

        // a client order is saved on the server first; the channel answers not paid
        IWGAMESDK.clientPay(order("cp-1", "6"));
        // payResult has not been set by this test yet, so the first order is awaited under the
        // result 19033, and the server already holds it.
        run.results.await("19033");
        assertEquals(1, server.orders.size());
        BRSdkApi.payResult = BRSdkState.Code.success;
        IWGAMESDK.clientPay(order("cp-2", "6"));
        run.results.await("paySuccess");
        // A price of 0 is awaited as payFailed even with the channel set to succeed.
        IWGAMESDK.clientPay(order("cp-3", "0"));
        run.results.await("payFailed");

        IWGAMESDK.logout();
        run.results.await("logoutSuccess");

        // Exit is asynchronous, so the test polls until the activity is finishing.
        com.talnerix.pubsdk.sdkapi.platform.PUBSDK.onBackPressed();
        MainLoop.until(() -> controller.get().isFinishing());
    }
}
