/*
 * Checks that the side float ball appears as a window over the game after login, opens the user
 * centre in the web float window when tapped, and is removed on logout. ball scans the windows the
 * SDK added for the one holding the ball's image view and returns null when none has it, which
 * lets the test wait both for the ball to appear and for it to go.
 */
package com.talnerix.pubsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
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

    private View ball(GameRun run) {
        for (View w : run.windows()) {
            View img = SdkRun.find(w, "talnerix_universal_sdk_float_img_normal");
            if (img != null) return w;
        }
        return null;
    }

    @Test
    public void ballAfterLoginOpensTheUserCentreAndGoesOnLogout() throws Exception {
        // a side-ball config that names no position: the ball takes its default place
        server.siderBall.remove("position");
        GameRun run = new GameRun();
        run.passwordLogin("player01", "secret1");
        run.results.await("loginSuccess");
        MainLoop.until(() -> ball(run) != null);

        View ball = ball(run);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a gesture with no movement in
        // between.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        String url = shadowOf(run.webFloat()).getLastLoadedUrl();
        assertNotNull(url);
        assertTrue(url, url.startsWith("http://127.0.0.1:18720/usercenter/?"));

        IWGAMESDK.logout();
        run.results.await("logoutSuccess");
        MainLoop.until(() -> ball(run) == null);
        // The view held from before logout must no longer be among the added windows.
        assertFalse(run.windows().contains(ball));
    }
}
