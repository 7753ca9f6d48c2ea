/*
 * An account marked deleteStatus 1 on the server stops its password login at the cancel-deletion
 * page. Choosing cancel must both finish the login and set deleteStatus back to 0 on the server.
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
public class CancelDeletionTest {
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
    public void pendingDeletionIsCancelledThenLogsIn() throws Exception {
        GameRun.register("player03", "secret1");
        server.account("player03").deleteStatus = 1;
        GameRun run = new GameRun();
        LoginActivity login = run.passwordLogin("player03", "secret1");
        CancelDeleteAccountFragment cancel = GameRun.awaitTop(login, CancelDeleteAccountFragment.class);
        GameRun.click(cancel, "id_rl_cancel");
        run.results.await("loginSuccess");
        // Polled rather than checked once, so the check holds whether the server's reset lands
        // before or after the login callback.
        MainLoop.until(() -> server.account("player03").deleteStatus == 0);
    }
}
