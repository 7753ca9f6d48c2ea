/*
 * Checks the event log path from end to end. Starting the SDK must send behaviour-trace and active
 * events, and a role_login event must arrive with device fields and start a heartbeat. An event
 * logged while the server is down must land in the failed-events file and be sent again once a
 * server is back. event returns the first collected "pub" log with a given name, or null.
 */
package com.talnerix.pubsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {
    private SdkServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject event(String name) {
        return server.logs("pub").stream().filter(e -> name.equals(e.getString("event"))).findFirst().orElse(null);
    }

    @Test
    public void eventsReachTheCollectionAndFailedOnesAreSentAgain() throws Exception {
        server = SdkRun.server();
        GameRun run = new GameRun();
        MainLoop.until(() -> event("pubsdk_behavior_trace") != null);
        MainLoop.until(() -> event("pubsdk_active") != null);

        // The game's event name arrives at the server with a pubsdk_ prefix, as the waits below
        // expect.
        IWGAMESDK.onEventLog("role_login", "{\"role_id\":\"r1\",\"role_name\":\"hero\",\"server_id\":\"s1\",\"server_name\":\"server 1\"}");
        MainLoop.until(() -> event("pubsdk_role_login") != null);
        JSONObject login = event("pubsdk_role_login");
        assertEquals("r1", login.getString("role_id"));
        assertNotNull(login.getString("device_id"));
        assertTrue(login.containsKey("device_model"));
        // the heartbeat starts a second later, with the role's fields
        MainLoop.until(() -> event("pubsdk_heartbeat") != null);
        assertEquals("r1", event("pubsdk_heartbeat").getString("role_id"));

        // Stopping the server makes the next upload fail, and that failure is what writes the
        // file.
        server.stop();
        IWGAMESDK.onEventLog("level_up", "{\"role_id\":\"r1\",\"role_level\":\"2\"}");
        File failed = new File(GLog.getInstance().getContext().getFilesDir(), "pubglog_failed.txt");
        MainLoop.until(() -> failed.exists() && new String(Files.readAllBytes(failed.toPath()), StandardCharsets.UTF_8).contains("pubsdk_level_up"));

        // A fresh server starts on the same port, and idling the main looper for 61 seconds moves
        // the clock past the one-minute resend.
        server = SdkRun.server();
        // the failed-events file is sent again every minute
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        MainLoop.until(() -> event("pubsdk_level_up") != null);
        // The resend counts as finished whether the file is deleted or left empty.
        MainLoop.until(() -> !failed.exists() || failed.length() == 0);
    }
}
