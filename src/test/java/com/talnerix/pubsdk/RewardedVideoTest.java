/*
 * Checks the rewarded-video path against the stub server. The game's extra method "showVideoAd"
 * answers through its callback with JSON holding a code: one code when no one is logged in,
 * another once a password login has finished, and the finished case leaves one ad order on the
 * server. The test then drives PUBAdSet directly, asking for a unit id a second time while the
 * first request is still being handled, and expects a reward. Both kinds of callback append to one
 * list, so each step waits for the list to reach its next size.
 */
package com.talnerix.pubsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.sdkapi.listener.PubOSETAdListener;
import com.talnerix.pubsdk.sdkapi.listener.PubOSETRewardListener;
import com.talnerix.pubsdk.sdkapi.plugin.PUBAdSet;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    private SdkServer server;
    /**
     * One entry per answer, so indexes 0, 1 and 2 belong to the first, second and third attempt.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * The order sent with every show; the order stored on the server must carry its gameAdOrderNo,
     * g1.
     */
    private static final String AD = "{\"cpAdOrderNo\":\"c1\",\"gameAdOrderNo\":\"g1\",\"adScene\":\"revive\",\"roleId\":\"r1\","
            + "\"roleName\":\"hero\",\"roleLevel\":\"3\",\"serverId\":\"s1\",\"serverName\":\"server 1\"}";

    @Before
    public void setUp() throws Exception {
        server = SdkRun.server();
        // The account must exist on the server before the test's password login can succeed.
        GameRun.register("player01", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns at once; the answer comes later on the main loop, so callers wait with
     * MainLoop.until.
     */
    private void show() {
        IWGAMESDK.invokeGameExtraMethod("showVideoAd", AD, new IWGAMESDK.IWGAMESDKIBaseCallback() {
            @Override
            public void onSuccess(Object result) {
                answers.add(String.valueOf(result));
            }

            @Override
            public void Failed(String msg) {
                answers.add("failed:" + msg);
            }
        });
    }

    @Test
    public void notLoggedInIs301ThenAWatchedVideoIs200AndTheOrderRewarded() throws Exception {
        GameRun run = new GameRun();
        show();
        MainLoop.until(() -> answers.size() == 1);
        // The first show comes before any login, and its answer must carry code 301.
        assertEquals(301, JSONObject.parseObject(answers.get(0)).getIntValue("code"));

        run.passwordLogin("player01", "secret1");
        run.results.await("loginSuccess");
        show();
        MainLoop.until(() -> answers.size() == 2);
        // The same order shown after the login must be answered with code 200.
        assertEquals(200, JSONObject.parseObject(answers.get(1)).getIntValue("code"));
        // Exactly one order is expected, so the first value is taken.
        JSONObject order = server.adOrders.values().iterator().next();
        assertEquals("g1", order.getString("gameAdOrderNo"));
        assertEquals(3, order.getIntValue("status"));
        assertEquals("unit-1", order.getString("thirdAdUnitId"));

        // the ad ids are asked for again while the ad plugin is still starting: the ad waits for it
        PUBAdSet ads = PUBAdSet.getInstance();
        ads.init();
        // The first request passes no listener; it only starts the work that the second request
        // must overlap.
        ads.getAdUnitId(RuntimeEnvironment.getApplication(), null);
        // Polls until the main looper has a task queued, or 15 s pass, and then runs just that one
        // task. This leaves the first request part-way through when the second one starts.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The third entry shows which path ran: "reward" on success, or an "error:" or "failed:"
        // entry.
        ads.getAdUnitId(RuntimeEnvironment.getApplication(), new PubOSETAdListener() {
            @Override
            public void onSuccess(String adUnitId) {
                ads.showAd(new PubOSETRewardListener() {
                    public void onShow(String adId) {
                    }

                    public void onVideoStart() {
                    }

                    public void onVideoEnd(String adId) {
                    }

                    public void onClick() {
                    }

                    public void onReward(String adId, int amount) {
                        answers.add("reward");
                    }

                    public void onClose(String adId) {
                    }

                    public void onServiceResponse(int code) {
                    }

                    public void onError(String code, String msg) {
                        answers.add("error:" + msg);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                answers.add("failed:" + msg);
            }
        });
        MainLoop.until(() -> answers.size() == 3);
        assertEquals("reward", answers.get(2));
    }
}
