/*
 * Sends every SetDatas type from the game activity and, for each one, waits until the local
 * server's cp event log holds the event name paired with it in the cases table. Types go out one
 * at a time, so a type that logs nothing stops the loop at that entry with MainLoop's timeout. The
 * second half sends one valid call together with three that should be dropped, and checks that the
 * count of game events rises by exactly one.
 */
package com.fenneto.tzj;

import static org.junit.Assert.assertEquals;

import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetDatasTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkRun.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean arrived(String event) {
        // True once any cp log entry, a JSON object, has this name in its event field.
        return server.logs("cp").stream().anyMatch(e -> event.equals(e.getString("event")));
    }

    /** Events from the game's data, not the SDK's own heartbeats and traces. */
    private long gameEvents() {
        return server.logs("cp").stream().map(e -> e.getString("event"))
                .filter(e -> !"cpsdk_heartbeat".equals(e) && !"cpsdk_behavior_trace".equals(e) && !"cpsdk_active".equals(e)).count();
    }

    @Test
    public void eachDataTypeReachesTheCpEventLogAndBadInputIsCaught() throws Exception {
        UnityRun run = UnityRun.start();
        UnityRun.awaitUnity("InitCallback");
        String role = "{\"role_id\":\"r1\",\"role_name\":\"hero\",\"server_id\":\"s1\",\"server_name\":\"server 1\",\"role_level\":\"5\"}";
        String[][] cases = {
                {"DATA_USER_REGISTER", "cpsdk_user_register"}, {"DATA_LOGIN", "cpsdk_login"}, {"DATA_CREATE_ROLE", "cpsdk_create_role"},
                {"DATA_ENTER_GAME", "cpsdk_role_login"}, {"DATA_ROLE_LEVELUP", "cpsdk_level_up"}, {"DATA_TUTORIAL", "cpsdk_tutorial"},
                {"DATA_SERVER_ROLE_INFO", "cpsdk_server_role_info"}, {"DATA_RECHARGE", "cpsdk_recharge"}, {"DATA_EXIT_GAME", "cpsdk_role_logout"},
                {"CUSTOM_EVENT", "cpsdk_custom_event"}, {"DATA_VIP_LEVELUP", "cpsdk_vip_level_up"}};
        for (String[] c : cases) {
            run.unity.SetDatas(c[0], role);
            // Each type has to arrive before the next one is sent, so a failure points to a single
            // pair in the table.
            MainLoop.until(() -> arrived(c[1]));
        }
        // Role fields from the JSON are copied into the event; the level-up entry must carry
        // role_level 5.
        assertEquals("5", server.logs("cp").stream().filter(e -> "cpsdk_level_up".equals(e.getString("event"))).findFirst().get().getString("role_level"));

        long before = gameEvents();
        // Of these four calls, only DATA_TUTORIAL with valid JSON may log an event: an unknown
        // type, malformed JSON and DATA_RES_DOWNLOAD_FINISHED must each add nothing.
        run.unity.SetDatas("DATA_NO_SUCH_TYPE", role);
        run.unity.SetDatas("DATA_LOGIN", "{not json");
        run.unity.SetDatas("DATA_RES_DOWNLOAD_FINISHED", role);
        run.unity.SetDatas("DATA_TUTORIAL", role);
        MainLoop.until(() -> gameEvents() == before + 1);
        // Once the count reaches before + 1, a 200 ms wall-clock pause gives a late event time to
        // arrive before the count is checked again.
        Thread.sleep(200);
        assertEquals(before + 1, gameEvents());
    }
}
