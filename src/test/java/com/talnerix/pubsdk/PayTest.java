/*
 * Logs player01 in, then runs three pay paths against the local SdkServer: a server-saved order
 * passed through its extension, a client order made with TALNERIXClientPayParams, and an order
 * whose extension leaves payment undecided. Each pay page is reached by waiting until the web
 * float window's last URL contains "/pay/" or the order id. Page results are injected by calling
 * jsBridge on the object the page exposes under "pubsdk". order fills the shared product and role
 * fields, so only the id and price vary between orders.
 */
package com.talnerix.pubsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.floatview.WebFloatView;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * Pay opens the web pay page (the billing service) with the server's order; the page's own report
 * (paid, or closed unpaid) comes back as the pay result.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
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

    /**
     * The method is generic so that one filler serves both param classes and returns the caller's
     * own type.
     */
    private static <T extends com.talnerix.pubsdk.sdkapi.model.PUBPayParams> T order(T p, String orderId, String price) {
        p.setOrderID(orderId);
        p.setProductId("gem60");
        p.setProductName("60 gems & 6 stars");
        p.setProductPrice(price);
        p.setBuyNum(1);
        p.setRoleId("r1");
        p.setRoleName("hero");
        p.setServerId("s1");
        p.setServerName("server 1");
        return p;
    }

    private String payPageUrl(GameRun run) throws Exception {
        String[] url = new String[1];
        // The assignment inside the lambda keeps the URL that satisfied the wait, so the URL is
        // not read a second time afterwards.
        MainLoop.until(() -> (url[0] = shadowOf(run.webFloat()).getLastLoadedUrl()) != null && url[0].contains("/pay/"));
        return url[0];
    }

    @Test
    public void serverOrderAndClientOrderOpenThePayPage() throws Exception {
        GameRun run = new GameRun();
        run.passwordLogin("player01", "secret1");
        run.results.await("loginSuccess");
        String accountId = String.valueOf(server.account("player01").id);

        // an order the game's server saved: the pay page opens with it
        JSONObject saved = GameRun.post("/sdk/client/pay/saveorder", "{\"pubsdkAccountId\":\"" + accountId + "\",\"orderAmount\":\"6\"}");
        IWGAMESDK.TALNERIXPayParams serverOrder = order(new IWGAMESDK.TALNERIXPayParams(), "cp-1", "6");
        // The saved order's extension is passed on, and it is what carries its pubsdkOrderId into
        // the page URL.
        serverOrder.setExtension(saved.getString("extension"));
        IWGAMESDK.pay(serverOrder);
        String url = payPageUrl(run);
        assertTrue(url.contains("pubsdkOrderId=" + saved.getString("pubsdkOrderId")));
        assertEquals("60 gems & 6 stars", Uri.parse(url).getQueryParameter("goodsName"));
        assertEquals("server 1", Uri.parse(url).getQueryParameter("serverName"));
        // the page reports the order paid
        WebFloatView page = (WebFloatView) shadowOf(run.webFloat()).getJavascriptInterface("pubsdk");
        // Code 4001 from the page is reported to the game as paySuccess.
        page.jsBridge(4001, "");
        run.results.await("paySuccess");

        // with Barley's pay plugin a client order goes to the pay page as the game numbered it
        int before = server.orders.size();
        IWGAMESDK.clientPay(order(new IWGAMESDK.TALNERIXClientPayParams(), "cp-2", "30"));
        MainLoop.until(() -> shadowOf(run.webFloat()).getLastLoadedUrl().contains("pubsdkOrderId=cp-2"));
        assertTrue(shadowOf(run.webFloat()).getLastLoadedUrl().contains("goodsPrice=30"));
        // A client order is not saved on the server, so the order count stays the same.
        assertEquals(before, server.orders.size());
        // closed without paying: one pay failure and nothing else
        ((WebFloatView) shadowOf(run.webFloat()).getJavascriptInterface("pubsdk")).jsBridge(3001, "");
        run.results.await("payFailed");
        // The last two entries show that closing the page added only payFailed after the earlier
        // paySuccess.
        assertEquals(Arrays.asList("paySuccess", "payFailed"), run.results.list.subList(run.results.list.size() - 2, run.results.list.size()));

        // an order whose extension does not say whether it may be paid shows the tips, not the page
        IWGAMESDK.TALNERIXPayParams unsure = order(new IWGAMESDK.TALNERIXPayParams(), "cp-3", "6");
        // Encoded with NO_WRAP so that the Base64 text contains no line breaks.
        unsure.setExtension(Base64.encodeToString("{\"pubsdkOrderId\":\"P9\",\"switchPayment\":false}".getBytes(), Base64.NO_WRAP));
        IWGAMESDK.pay(unsure);
        // The tips dialog is checked straight after pay with no wait, so it must be shown
        // synchronously.
        assertEquals("充值提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
