/*
 * Calls the helpers UnityPlayerActivity offers Unity once a run has started: the Android ID, the
 * emulator check, the clipboard, the market link, real-name authority and app restart. Real-name
 * authority is tried three times. Before login it must report Failed. After login it is tried with
 * a malformed ID and then a well-formed one, and the server account's realAuthResult shows the
 * outcome. RestartApp comes last because it finishes the activity and kills the process in
 * Robolectric's shadow.
 */
package com.fenneto.tzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.GameRun;
import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.pubsdk.gamesplash.GameSplashActivity;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * The small calls Unity makes on the game's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHelpersTest {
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
    public void androidIdEmulatorClipboardMarketRealNameAndRestart() throws Exception {
        UnityRun run = UnityRun.start();
        UnityRun.awaitUnity("InitCallback");
        UnityPlayerActivity unity = run.unity;

        Settings.Secure.putString(unity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", UnityPlayerActivity.GetAndroidID());
        // IsEmulator must be true exactly when SDKBaseUtils.isEmulator returns the string "1".
        assertEquals("1".equals(SDKBaseUtils.getInstance().isEmulator()), unity.IsEmulator());

        UnityPlayerActivity.CopyToClipboard(unity, "invite-42");
        ClipboardManager clipboard = (ClipboardManager) unity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must be the first item of the clipboard's primary clip.
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        UnityPlayerActivity.OpenMarket(unity, "market://details?id=com.fenneto.tzj");
        Intent market = shadowOf(unity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // OpenMarket must start an ACTION_VIEW intent whose data is the given string, unchanged.
        assertEquals("market://details?id=com.fenneto.tzj", market.getDataString());

        UnityPlayerActivity.DoRealNameAuthority("张三", "11010519491231002X");
        // With no account logged in yet, the call reports Failed to Unity.
        assertTrue(UnityRun.awaitUnity("RealNameCallback").contains("\"code\":\"Failed\""));
        unity.ClientToSDK("ReqLogin");
        GameRun.passwordLogin(run.startedLogin(), "player01", "secret1");
        UnityRun.awaitUnity("LoginCallback");
        // Setting realAuthResult to 0 lets the final wait see the server change it to 1 after a
        // valid ID.
        server.account("player01").realAuthResult = 0;
        UnityPlayerActivity.DoRealNameAuthority("张三", "123");
        // Waits for a second RealNameCallback, because awaitUnity returns the latest match and
        // would return the earlier failed one if called before the new one arrives.
        MainLoop.until(() -> UnityRun.unityMessages().stream().filter(m -> m.contains("RealNameCallback")).count() == 2);
        assertTrue(UnityRun.awaitUnity("RealNameCallback").contains("身份证号码格式不正确"));
        UnityPlayerActivity.DoRealNameAuthority("张三", "11010519491231002X");
        MainLoop.until(() -> server.account("player01").realAuthResult == 1);

        // RestartApp must start GameSplashActivity, finish this activity and kill the current
        // process, all three checked through Robolectric's shadows.
        UnityPlayerActivity.RestartApp();
        Intent restart = shadowOf(unity).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals(GameSplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(unity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
