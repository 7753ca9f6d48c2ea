/*
 * Drives the numeric bridge calls of two web hosts directly: the ActivitySide activity and the
 * user-centre WebView, whose "pubsdk" interface is a WebFloatView. It checks what each host
 * evaluates back into its page. An answer shows up as the last evaluated script containing the
 * quoted code, so each step waits for that text. Both hosts must stay silent for a page of another
 * site and must cancel certificate errors. The steps share one GameRun and must run in this order:
 * code 3004 on the side page has to end in a login before the user centre opens, and code 3002
 * later logs out and removes the centre.
 */
package com.talnerix.pubsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.base.utils.SPUtil;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        // Logs in first, so the answer to 2002 can carry player01.
        run.login();
        // Turns the server's registration reply into the login data a page would send with code
        // 3004; its pubToken must later become the game's token.
        String loginData = LoginUtil.handleLoginData(GameRun.register("player01", "secret1").toJSONString());

        Intent intent = new Intent(run.game, ActivitySide.class).putExtra("tagUrl", "http://127.0.0.1:18720/pub/?android=1");
        ActivitySide side = Robolectric.buildActivity(ActivitySide.class, intent).setup().get();
        WebView web = GameRun.findIn(side.getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1:18720/pub/?android=1", shadowOf(web).getLastLoadedUrl());
        // The side page must never load mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        refusesBadCertificates(shadowOf(web).getWebViewClient(), web);

        side.jsBridge(2002, "");
        // String.valueOf covers a null last script before any answer has been evaluated.
        MainLoop.until(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("'2002'"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("player01"));
        // a page of another site, reached by a link, gets no answer
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://example.com/news", null);
        side.jsBridge(2004, "");
        // One second of main-loop time gives any answer its chance; the script must still lack
        // '2004'.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(web).getLastEvaluatedJavascript().contains("'2004'"));
        // Going back to the original URL makes the host answer again.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:18720/pub/?android=1", null);
        // An unknown code is answered with code 3008, and the answer carries the unknown code
        // 9999.
        side.jsBridge(9999, "");
        MainLoop.until(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("'3008'"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("9999"));
        // Code 3003 copies the "content" field of its JSON value to the clipboard.
        side.jsBridge(3003, "{\"content\":\"copied text\"}");
        ClipboardManager clipboard = (ClipboardManager) side.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A cached order placed before the login must be emptied by it.
        SPUtil.getInstance().put(ActivitySide.HISTORY_ORDER, "[{\"orderID\":\"cp-1\",\"productPrice\":\"6\"}]");
        side.jsBridge(3004, loginData);
        run.results.await("loginSuccess");
        // the cached order is reported with this login, and not again with the next one
        assertEquals("", SPUtil.getInstance().get(ActivitySide.HISTORY_ORDER, ""));
        assertEquals(JSONObject.parseObject(loginData).getString("pubToken"), run.token());
        // The side page closes itself once the login is done.
        assertTrue(side.isFinishing());

        TalnerixUserManager.showUserInfo(run.game);
        WebView centre = run.webFloat();
        // The float view is the object registered as "pubsdk", so calling its jsBridge stands in
        // for the page.
        WebFloatView floatView = (WebFloatView) shadowOf(centre).getJavascriptInterface("pubsdk");
        // the page says it has loaded: the loading tips go and do not come back
        Dialog loading = SdkRun.latestDialog();
        refusesBadCertificates(shadowOf(centre).getWebViewClient(), centre);
        floatView.jsBridge(3007, "");
        // Fifteen seconds of main-loop time let any delayed reappearance run; the error view must
        // still be GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.GONE, SdkRun.find(loading.getWindow().getDecorView(), "talnerix_universal_sdk_dialog_lodingerror").getVisibility());
        floatView.jsBridge(2003, "");
        MainLoop.until(() -> String.valueOf(shadowOf(centre).getLastEvaluatedJavascript()).contains("'2003'"));
        // a page of another site, reached by a link, gets no answer
        String userCentre = shadowOf(centre).getLastLoadedUrl();
        centre.loadUrl("https://example.com/news");
        floatView.jsBridge(2002, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(centre).getLastEvaluatedJavascript().contains("'2002'"));
        centre.loadUrl(userCentre);
        // Code 3002 logs out; the wait then checks that no window still holds this centre WebView.
        floatView.jsBridge(3002, "");
        run.results.await("logoutSuccess");
        MainLoop.until(() -> run.windows().stream().noneMatch(w -> GameRun.findIn(w, WebView.class) == centre));

        // A fresh side page from the same intent; code 3001 alone must finish it.
        ActivitySide closing = Robolectric.buildActivity(ActivitySide.class, intent).setup().get();
        closing.jsBridge(3001, "");
        assertTrue(closing.isFinishing());
    }

    /** A certificate error is never passed over, whichever button is pressed. */
    private static void refusesBadCertificates(WebViewClient client, WebView web) {
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        client.onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("a", "b", "c", "d"), "https://127.0.0.1/"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancel"), answers);
    }
}
