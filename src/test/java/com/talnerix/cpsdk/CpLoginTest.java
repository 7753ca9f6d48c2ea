/*
 * Takes one CpRun through login, a refused token, logout and switch login, in that order. Results
 * come back as colon-separated strings collected in run.results. After login the CP account id
 * must be the publisher account id plus 50000000. For example, publisher account 7 becomes
 * 50000007.
 */
package com.talnerix.cpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.cpsdk.manager.CPSDKPlatform;
import com.talnerix.cpsdk.platform.CPSDK;
import com.talnerix.pubsdk.GameRun;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * CPSDK init, login through the publisher's screens and the CP server, a refused token, logout and
 * switch login.
 */
@RunWith(RobolectricTestRunner.class)
public class CpLoginTest {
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
    public void initLoginRefusedTokenLogoutAndSwitch() throws Exception {
        CpRun run = new CpRun();
        assertFalse(CPSDK.isLogin());

        run.cpLogin("player01", "secret1");
        run.results.await("loginSuccess");
        // loginSuccess splits on ":" into fields 1 and 2, both equal to 1, and field 3, a
        // 32-character string.
        String[] login = run.results.first("loginSuccess").split(":");
        assertEquals("1", login[1]);
        assertEquals("1", login[2]);
        assertEquals(32, login[3].length());
        assertTrue(CPSDK.isLogin());
        assertEquals(String.valueOf(server.account("player01").id + 50000000L), CPSDKPlatform.getInstance().getCPUserParams().getCpsdkAccountId());

        // a publisher token the CP server never issued
        CPSDKPlatform.getInstance().onLoginResult("{\"pubsdkToken\":\"forged\"}");
        // The refused token must give code 9005 followed by the message this test expects.
        run.results.await("9005");
        assertEquals("9005:登录已失效，请重新登录", run.results.first("9005"));

        CPSDK.logout();
        run.results.await("logoutSuccess");
        // Clearing the list makes the next await wait for the switch's own logoutSuccess, not the
        // one left from logout.
        run.results.list.clear();
        CPSDK.switchLogin();
        run.results.await("logoutSuccess");
    }
}
