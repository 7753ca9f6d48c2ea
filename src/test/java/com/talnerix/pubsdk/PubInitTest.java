/*
 * setUp starts the local SdkServer, builds an activity, seeds an empty legacy user list, sets a
 * PubListener and calls IWGAMESDK.init. It idles the looper so that the privacy dialog is already
 * showing when each test starts. The first test accepts the dialog, answers the permission request
 * with code 18, reads the announcement, and then checks initSuccess, the server calls made, a
 * login result with no account and a later permission request. The second test declines twice and
 * expects the activity to finish with no callback and no permission request.
 */
package com.talnerix.pubsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.privacy.PrivacyProtocolDialog;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The publisher SDK's init from IWGAMESDK on a plain activity: privacy consent, permissions,
 * client init, page config, side-ball config, announcement, then onInitSuccess.
 */
@RunWith(RobolectricTestRunner.class)
public class PubInitTest {
    private SdkServer server;
    private final SdkRun.Results results = new SdkRun.Results();
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkRun.server();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // an older install left an empty user list under the legacy key
        SPUtil.getInstance().put("iwuser", "[]");
        IWGAMESDK.setSDKListener(new PubListener(results));
        IWGAMESDK.init(activity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void agreeThenPermissionsThenServerConfigThenInitSuccess() throws Exception {
        // Set before the permission answer, because the announcement is fetched later in init.
        server.announcement = com.alibaba.fastjson.JSONObject.parseObject("{\"title\":\"维护公告\",\"content\":\"今晚维护\"}");
        Dialog privacy = SdkRun.latestDialog();
        assertTrue(privacy instanceof PrivacyProtocolDialog);
        SdkRun.click(privacy.getWindow().getDecorView(), "talnerix_universal_sdk_privacy_protocol_tips_conform");

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 18 is the request code the SDK uses for its init permissions, and the same value must be
        // passed back to onRequestPermissionResult.
        assertEquals(18, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        // No init result may be reported while the permission answer is pending.
        assertFalse(results.has("init"));
        // Every permission is granted, with one result for each requested name.
        IWGAMESDK.onRequestPermissionResult(18, request.requestedPermissions, granted(request.requestedPermissions.length));

        // the announcement is shown, and init finishes once it is read
        MainLoop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("今晚维护", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Init stays unfinished while the announcement is unread.
        assertFalse(results.has("initSuccess"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        results.await("initSuccess");
        String calls = String.join("\n", server.requests);
        for (String path : new String[]{"/sdk/client/init", "/sdk/client/page", "/sdk/client/siderball", "/api/announcement/config"}) {
            assertTrue(path, calls.contains(path));
        }

        // a login result that carries no account is a failed login, not a crash
        PUBSDKPlatform.getInstance().onLoginResult("");
        assertEquals("loginFailed:", results.list.get(results.list.size() - 1));

        // one permission asked and refused, then another never asked: the system asks for it
        BarleySDK.getInstance().requestPermission(activity, 30, Manifest.permission.CAMERA);
        BarleySDK.getInstance().requestPermission(activity, 31, Manifest.permission.RECORD_AUDIO);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void declineFinishesTheActivityAndReportsNothing() throws Exception {
        Dialog privacy = SdkRun.latestDialog();
        SdkRun.click(privacy.getWindow().getDecorView(), "talnerix_universal_sdk_privacy_protocol_tips_cancel");
        // Cancel is pressed twice, on two different buttons, before the decline takes effect.
        SdkRun.click(privacy.getWindow().getDecorView(), "talnerix_universal_sdk_privacy_protocol_tips_cancelsq");
        MainLoop.until(activity::isFinishing);
        assertTrue(results.list.isEmpty());
        assertTrue(shadowOf(activity).getLastRequestedPermission() == null);
    }

    private static int[] granted(int n) {
        int[] r = new int[n];
        // Filled with PERMISSION_GRANTED so that each requested permission reads as allowed.
        java.util.Arrays.fill(r, PackageManager.PERMISSION_GRANTED);
        return r;
    }
}
