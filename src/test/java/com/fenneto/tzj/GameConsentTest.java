/*
 * Starts UnityPlayerActivity directly on a wide, short landscape screen and checks that neither
 * Unity nor the SDK starts until the privacy dialog is accepted. Before consent, a full
 * pause-to-resume lifecycle pass must leave UnityPlayer.currentActivity null and Unity with no
 * messages. After the agree click, this activity becomes Unity's current activity and Unity must
 * receive a successful InitCallback. The latest dialog is still the same one, so the SDK showed no
 * dialog of its own.
 */
package com.fenneto.tzj;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w780dp-h360dp-land")
public class GameConsentTest {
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
    public void beforeConsentNothingRunsThenConsentStartsUnityAndTheSdk() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Dialog privacy = SdkRun.latestDialog();
        assertTrue(privacy instanceof PrivacyProtocolDialog);
        // Lifecycle callbacks that run before consent must not start anything either.
        controller.pause().stop().restart().start().resume();
        assertNull(UnityPlayer.currentActivity);
        assertTrue(UnityRun.unityMessages().isEmpty());

        SdkRun.click(privacy.getWindow().getDecorView(), "talnerix_universal_sdk_privacy_protocol_tips_conform");
        // Waits until Unity's current activity is this same instance, the first sign that consent
        // started the game.
        MainLoop.until(() -> UnityPlayer.currentActivity == controller.get());
        // the game's consent counts for the SDK: no second dialog before the init result
        String init = UnityRun.awaitUnity("InitCallback");
        assertTrue(init, init.contains("\"code\":\"Success\""));
        assertSame(privacy, SdkRun.latestDialog());
    }
}
