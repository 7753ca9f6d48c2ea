/*
 * Runs the smaller CPSDK calls against one CpRun session. It checks the zone, tunnel and publisher
 * ids, the Base64 device environment, an extra method that does not exist and a touch event the
 * SDK must not consume. After a password login it opens the account centre, the customer service
 * entry and the exit prompt. Login has to come before the account centre, which is checked through
 * the URL of the floating web view.
 */
package com.talnerix.cpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.cpsdk.listener.CPIBaseCallback;
import com.talnerix.cpsdk.platform.CPSDK;
import com.talnerix.pubsdk.GameRun;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CpExtrasTest {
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
    public void idsDeviceEnvExtraMethodsAccountCentreServiceAndExit() throws Exception {
        CpRun run = new CpRun();
        assertEquals("1", CPSDK.getZoneId());
        assertEquals("1", CPSDK.getTunnelId());
        assertEquals("1", CPSDK.getPubId());
        // getDeviceEnv is Base64-encoded UTF-8 JSON holding env and pub objects; env.device_id
        // must equal getDeviceId and pub.channel_id must be 1.
        JSONObject env = JSONObject.parseObject(new String(Base64.decode(CPSDK.getDeviceEnv(), Base64.DEFAULT), "UTF-8"));
        assertEquals(CPSDK.getDeviceId(), env.getJSONObject("env").getString("device_id"));
        assertEquals("1", env.getJSONObject("pub").getString("channel_id"));

        List<String> answers = new ArrayList<>();
        CPSDK.invokeGameExtraMethod("noSuchMethod", "{}", new CPIBaseCallback() {
            @Override
            public void onSuccess(Object result) {
                answers.add("ok");
            }

            @Override
            public void Failed(String msg) {
                answers.add(msg);
            }
        });
        // The callback must answer synchronously: exactly one answer is expected right after the
        // call, with no looper wait, and it must name the missing method.
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).contains("noSuchMethod"));
        // a touch the CP SDK is handed is left to the game
        assertFalse(new CPSDK().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        run.cpLogin("player01", "secret1");
        run.results.await("loginSuccess");
        CPSDK.showAccountCenter();
        MainLoop.until(() -> String.valueOf(shadowOf(run.webFloat()).getLastLoadedUrl()).contains("/usercenter/"));
        CPSDK.openQdCustomerService();
        // Customer service is checked only by the exact toast text it shows in this environment.
        MainLoop.until(() -> "请先安装QQ再进行客服咨询".equals(ShadowToast.getTextOfLatestToast()));

        CPSDK.exit();
        MainLoop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏？", shadowOf(exit).getMessage().toString());
        // The negative button is pressed to close the exit prompt.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }
}
