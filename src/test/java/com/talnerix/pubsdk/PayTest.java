package com.talnerix.pubsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lvan.fastjson.JSONObject;
import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pay opens the web pay page (the billing service) with the server's order; nothing here marks an
 * order paid.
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

    private static <T extends com.talnerix.pubsdk.sdkapi.model.PUBPayParams> T order(T p, String orderId, String price) {
        p.setOrderID(orderId);
        p.setProductId("gem60");
        p.setProductName("60 gems");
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
        serverOrder.setExtension(saved.getString("extension"));
        IWGAMESDK.pay(serverOrder);
        assertTrue(payPageUrl(run).contains("pubsdkOrderId=" + saved.getString("pubsdkOrderId")));

        // with Barley's pay plugin a client order goes to the pay page as the game numbered it
        int before = server.orders.size();
        IWGAMESDK.clientPay(order(new IWGAMESDK.TALNERIXClientPayParams(), "cp-2", "30"));
        MainLoop.until(() -> shadowOf(run.webFloat()).getLastLoadedUrl().contains("pubsdkOrderId=cp-2"));
        assertTrue(shadowOf(run.webFloat()).getLastLoadedUrl().contains("goodsPrice=30"));
        assertEquals(before, server.orders.size());
        assertFalse(run.results.has("pay"));
    }
}
