/*
 * Drives one logged-in session through account switching, the account centre, the customer service
 * page and the exit dialog. setUp starts the local SdkServer with player01 registered. The switch
 * step follows the intent the SDK starts to an ActivitySide, feeds it a second account's login
 * data through jsBridge, and checks that the game receives that account's token as a second
 * loginSuccess. The later steps wait in turn on the web float window, a toast and the latest alert
 * dialog.
 */
package com.talnerix.pubsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.talnerix.pubsdk.sdklogin.ActivitySide;
import com.talnerix.pubsdk.sdklogin.TalnerixUserManager;
import com.talnerix.pubsdk.sdklogin.login.LoginUtil;
import com.talnerix.pubsdk.view.CustomerServiceView;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountCentreServiceExitTest {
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
    public void accountCentreCustomerServiceAndExit() throws Exception {
        GameRun run = new GameRun();
        run.passwordLogin("player01", "secret1");
        run.results.await("loginSuccess");

        // switching account opens the game's switch page; the login it reports reaches the game
        IWGAMESDK.switchLogin();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(run.game).getNextStartedActivity();
        // The expected URL comes from the same builder the SDK uses, so this checks that the
        // intent extra and the loaded page agree with it rather than with a fixed string.
        String url = TalnerixUserManager.buildLoginUrl(TalnerixUserManager.GameSwitchAccount);
        assertEquals(url, next.getStringExtra("tagUrl"));
        ActivitySide side = Robolectric.buildActivity(ActivitySide.class, next).setup().get();
        assertEquals(url, shadowOf(GameRun.findIn(side.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        // register returns the server's login data, and LoginUtil.handleLoginData turns it into
        // the string that is passed to jsBridge with code 3004.
        String player02 = LoginUtil.handleLoginData(GameRun.register("player02", "secret2").toJSONString());
        side.jsBridge(3004, player02);
        // Counts loginSuccess entries because the first login already added one; the new entry
        // must also be the last one, and its suffix is compared with player02's pubToken.
        MainLoop.until(() -> run.results.list.stream().filter(r -> r.startsWith("loginSuccess")).count() == 2);
        assertEquals(JSONObject.parseObject(player02).getString("pubToken"), run.results.list.get(run.results.list.size() - 1).substring("loginSuccess:".length()));

        IWGAMESDK.showAccountCenter();
        // String.valueOf keeps the check from failing on a null URL before any page has loaded.
        MainLoop.until(() -> String.valueOf(shadowOf(run.webFloat()).getLastLoadedUrl()).contains("/usercenter/"));

        // no QQ on this device: the SDK says so, and the service page keeps its close button
        com.talnerix.pubsdk.sdkapi.platform.PUBSDK.openQdCustomerService();
        MainLoop.until(() -> "请先安装QQ再进行客服咨询".equals(ShadowToast.getTextOfLatestToast()));
        CustomerServiceView service = Robolectric.buildActivity(CustomerServiceView.class).setup().get();
        View close = SdkRun.find(service.getWindow().getDecorView(), "talnerix_universal_sdk_privacy_protocol_msg_close");
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(service.isFinishing());

        IWGAMESDK.exit();
        MainLoop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button cancels the exit, so the dialog closes and the game activity does
        // not finish.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(run.game.isFinishing());
    }
}
