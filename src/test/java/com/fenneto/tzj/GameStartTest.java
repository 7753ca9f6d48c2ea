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
        UnityRun run = UnityRun.start();
        assertTrue(run.unity.findViewById(android.R.id.content) != null);
        String init = UnityRun.awaitUnity("InitCallback");
        assertTrue(init, init.startsWith("[SDKRoot].OnSDKCallback(") && init.contains("\"code\":\"Success\""));
        assertFalse(run.unity.IsSDKInitFinish());
        run.unity.ReInitSDK();
        assertTrue(run.unity.IsSDKInitFinish());
    }
}
