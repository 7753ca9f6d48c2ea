/*
 * Checks CPSDK.onEventLog before and after the CP SDK is set up. Before any CpRun exists, an event
 * given as a JSON string must still reach the cp log as cpsdk_create_role with its role_id, a
 * game_id of 1001 and a session_id. Once CpRun has run, an event given as a map must reach both
 * the cp log and the pub log under prefixed names, and the heartbeat must begin. The event helper
 * returns the first entry with that name in a collection, or null.
 */
package com.talnerix.cpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.cpsdk.platform.CPSDK;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CpEventLogTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkRun.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject event(String collection, String name) {
        return server.logs(collection).stream().filter(e -> name.equals(e.getString("event"))).findFirst().orElse(null);
    }

    @Test
    public void beforeInitTheEventGoesOutAloneAfterInitToTheChannelAndTheCpLog() throws Exception {
        // An activity exists before the first event, but the CP SDK has not been set up yet.
        Robolectric.buildActivity(FragmentActivity.class).setup();
        CPSDK.onEventLog("create_role", "{\"role_id\":\"r0\"}");
        MainLoop.until(() -> event("cp", "cpsdk_create_role") != null);
        JSONObject early = event("cp", "cpsdk_create_role");
        assertEquals("r0", early.getString("role_id"));
        assertEquals("1001", early.getString("game_id"));
        assertNotNull(early.getString("session_id"));

        new CpRun();
        Map<String, String> role = new HashMap<>();
        role.put("role_id", "r1");
        role.put("role_name", "hero");
        role.put("server_id", "s1");
        role.put("server_name", "server 1");
        CPSDK.onEventLog("role_login", role);
        // One call must reach both logs, once with the cpsdk_ prefix and once with pubsdk_, under
        // the same base name.
        MainLoop.until(() -> event("cp", "cpsdk_role_login") != null && event("pub", "pubsdk_role_login") != null);
        assertEquals("r1", event("cp", "cpsdk_role_login").getString("role_id"));
        assertEquals("hero", event("pub", "pubsdk_role_login").getString("role_name"));
        // The heartbeat only needs to show up in the cp log eventually; its timing is left to
        // MainLoop's timeout.
        MainLoop.until(() -> event("cp", "cpsdk_heartbeat") != null);
    }
}
