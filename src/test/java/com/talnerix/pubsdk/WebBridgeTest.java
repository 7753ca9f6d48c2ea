package com.talnerix.pubsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.lvan.fastjson.JSONObject;
import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.floatview.WebFloatView;
import com.talnerix.pubsdk.sdklogin.ActivitySide;
import com.talnerix.pubsdk.sdklogin.TalnerixUserManager;
import com.talnerix.pubsdk.sdklogin.login.LoginUtil;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The calls a page makes through jsBridge(code, value), driven directly: no page script runs here.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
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
    public void sidePageAndUserCentreAnswerThePagesCalls() throws Exception {
        GameRun run = new GameRun();
        run.login();
        String loginData = LoginUtil.handleLoginData(GameRun.register("player01", "secret1").toJSONString());

        Intent intent = new Intent(run.game, ActivitySide.class).putExtra("tagUrl", "http://127.0.0.1:18720/pub/?android=1");
        ActivitySide side = Robolectric.buildActivity(ActivitySide.class, intent).setup().get();
        WebView web = GameRun.findIn(side.getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1:18720/pub/?android=1", shadowOf(web).getLastLoadedUrl());

        side.jsBridge(2002, "");
        MainLoop.until(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("'2002'"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("player01"));
        side.jsBridge(9999, "");
        MainLoop.until(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("'3008'"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("9999"));
        side.jsBridge(3003, "{\"content\":\"copied text\"}");
        ClipboardManager clipboard = (ClipboardManager) side.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        side.jsBridge(3004, loginData);
        run.results.await("loginSuccess");
        assertEquals(JSONObject.parseObject(loginData).getString("pubToken"), run.token());
        assertTrue(side.isFinishing());

        TalnerixUserManager.showUserInfo(run.game);
        WebView centre = run.webFloat();
        WebFloatView floatView = (WebFloatView) shadowOf(centre).getJavascriptInterface("pubsdk");
        floatView.jsBridge(2003, "");
        MainLoop.until(() -> String.valueOf(shadowOf(centre).getLastEvaluatedJavascript()).contains("'2003'"));
        floatView.jsBridge(3002, "");
        run.results.await("logoutSuccess");
        MainLoop.until(() -> run.windows().stream().noneMatch(w -> GameRun.findIn(w, WebView.class) == centre));

        ActivitySide closing = Robolectric.buildActivity(ActivitySide.class, intent).setup().get();
        closing.jsBridge(3001, "");
        assertTrue(closing.isFinishing());
    }
}
