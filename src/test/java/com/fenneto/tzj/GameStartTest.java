/*
 * Opens GameSplashActivity on a landscape phone screen with native graphics and draws its privacy
 * dialog into a bitmap, saved as target/privacy.png. The bitmap's pixels show whether the agree
 * button is drawn tall enough, and the dialog must fit within the screen height. UnityRun.start
 * then agrees, grants the permissions and opens UnityPlayerActivity, which must send Unity a
 * successful InitCallback. IsSDKInitFinish stays false after that callback and becomes true only
 * once ReInitSDK is called.
 */
package com.fenneto.tzj;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.gamesplash.GameSplashActivity;
import com.talnerix.pubsdk.privacy.PrivacyProtocolDialog;
import com.talnerix.stubserver.SdkServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w780dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest {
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
    public void launcherThenGameThenUnityGetsTheInitResult() throws Exception {
        Activity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        // Runs the pending main-looper tasks so the dialog is showing and laid out before its size
        // is read for the bitmap.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = SdkRun.latestDialog().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(dialog.getWidth(), dialog.getHeight(), Bitmap.Config.ARGB_8888);
        dialog.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(new File("target", "privacy.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // on a landscape phone the agree button shows whole: its blue, down its left edge, is a
        // line of text and its padding high, inside the screen
        int[] at = new int[2];
        SdkRun.find(dialog, "talnerix_universal_sdk_privacy_protocol_tips_conform").getLocationInWindow(at);
        int blue = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            // Scans one pixel column two pixels in from the button's left edge and counts exact
            // matches of the button's colour; the window location works as a bitmap coordinate
            // because the bitmap is the dialog's own decor view.
            if (shot.getPixel(at[0] + 2, y) == 0xFF3A7DC9) blue++;
        }
        float dp = splash.getResources().getDisplayMetrics().density;
        // At least 30 dp of button colour: at a density of 2.0 that is 60 pixels, and the failure
        // message gives the count found.
        assertTrue(blue + " px of button", blue >= 30 * dp);
        assertTrue(dialog.getHeight() <= splash.getResources().getDisplayMetrics().heightPixels);

        UnityRun run = UnityRun.start(splash);
        assertTrue(run.unity.findViewById(android.R.id.content) != null);
        String init = UnityRun.awaitUnity("InitCallback");
        // Each message is logged as a call in the form object.method(message), here OnSDKCallback
        // on SDKRoot.
        assertTrue(init, init.startsWith("[SDKRoot].OnSDKCallback(") && init.contains("\"code\":\"Success\""));
        // A successful init reported to Unity does not on its own make IsSDKInitFinish return
        // true.
        assertFalse(run.unity.IsSDKInitFinish());
        run.unity.ReInitSDK();
        assertTrue(run.unity.IsSDKInitFinish());
    }
}
