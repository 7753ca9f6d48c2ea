package com.fenneto.tzj;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(RobolectricTestRunner.class)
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
        controller.pause().stop().restart().start().resume();
        assertNull(UnityPlayer.currentActivity);
        assertTrue(UnityRun.unityMessages().isEmpty());

        SdkRun.click(privacy.getWindow().getDecorView(), "talnerix_universal_sdk_privacy_protocol_tips_conform");
        MainLoop.until(() -> UnityPlayer.currentActivity == controller.get());
        // the SDK asks its own consent once more on this path, then its permissions
        MainLoop.until(() -> SdkRun.latestDialog() != privacy && SdkRun.latestDialog() instanceof PrivacyProtocolDialog);
        SdkRun.click(SdkRun.latestDialog().getWindow().getDecorView(), "talnerix_universal_sdk_privacy_protocol_tips_conform");
        assertTrue(shadowOf(controller.get()).getLastRequestedPermission() != null);
    }
}
