/*
 * One callback records successes as their string value and failures as "failed:" plus the message,
 * so answers grows by one entry for each video-ad reply. The steps depend on each other in order.
 * A video ad before login must get code 202. After login, pay must open the /pay/ web view with
 * the product, the price and the role in the URL. The second video ad must get 200 and leave two
 * server ad orders linked by cpAdOrderNo.
 */
package com.talnerix.cpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.cpsdk.listener.CPIBaseCallback;
import com.talnerix.cpsdk.model.CPPayParams;
import com.talnerix.cpsdk.platform.CPSDK;
import com.talnerix.pubsdk.GameRun;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CpPayAndAdTest {
    private SdkServer server;
    private final List<String> answers = new ArrayList<>();
    private final CPIBaseCallback callback = new CPIBaseCallback() {
        @Override
        public void onSuccess(Object result) {
            answers.add(String.valueOf(result));
        }

        @Override
        public void Failed(String msg) {
            answers.add("failed:" + msg);
        }
    };
    /**
     * The same ad request is sent for both video-ad calls; gameAdOrderNo, the scene and the role
     * fields stay fixed.
     */
    private static final String AD = "{\"gameAdOrderNo\":\"g7\",\"adScene\":\"revive\",\"roleId\":\"r1\",\"roleName\":\"hero\","
            + "\"roleLevel\":\"3\",\"serverId\":\"s1\",\"serverName\":\"server 1\"}";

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
    public void payHandsTheOrderOnAndTheVideoNeedsALogin() throws Exception {
        CpRun run = new CpRun();
        CPSDK.showVideoAd(AD, callback);
        MainLoop.until(() -> answers.size() == 1);
        // Before login the ad is still answered through onSuccess with code 202; a Failed answer
        // would start with "failed:" and not parse as JSON.
        assertEquals(202, JSONObject.parseObject(answers.get(0)).getIntValue("code"));

        run.cpLogin("player01", "secret1");
        run.results.await("loginSuccess");

        CPPayParams pay = new CPPayParams();
        pay.setOrderID("cp-9");
        pay.setProductId("gem60");
        pay.setProductName("60 gems");
        pay.setProductPrice("6");
        pay.setBuyNum(1);
        pay.setRoleId("r1");
        pay.setRoleName("hero");
        pay.setServerId("s1");
        pay.setServerName("server 1");
        // The extension comes from an order saved first through GameRun.post for player01's
        // account id.
        pay.setExtension(GameRun.post("/sdk/client/pay/saveorder", "{\"pubsdkAccountId\":\"" + server.account("player01").id
                + "\",\"orderAmount\":\"6\"}").getString("extension"));
        CPSDK.pay(pay);
        MainLoop.until(() -> String.valueOf(shadowOf(run.webFloat()).getLastLoadedUrl()).contains("/pay/"));
        String url = shadowOf(run.webFloat()).getLastLoadedUrl();
        // The pay URL must carry the product id, the price and the role name given in CPPayParams.
        assertTrue(url, url.contains("goodsId=gem60") && url.contains("goodsPrice=6") && url.contains("roleName=hero"));

        CPSDK.showVideoAd(AD, callback);
        MainLoop.until(() -> answers.size() == 2);
        assertEquals(200, JSONObject.parseObject(answers.get(1)).getIntValue("code"));
        // The CP order is the one with a cpAdOrderNo and no pubAdOrderNo; the publisher order must
        // carry the same cpAdOrderNo and have status 3.
        JSONObject cpOrder = server.adOrders.values().stream().filter(o -> o.containsKey("cpAdOrderNo") && !o.containsKey("pubAdOrderNo")).findFirst().get();
        JSONObject pubOrder = server.adOrders.values().stream().filter(o -> o.containsKey("pubAdOrderNo")).findFirst().get();
        assertEquals(cpOrder.getString("cpAdOrderNo"), pubOrder.getString("cpAdOrderNo"));
        assertEquals(3, pubOrder.getIntValue("status"));
    }
}
