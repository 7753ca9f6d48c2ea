/*
 * Checks how HttpProxy and OkHttpManager turn HTTP replies into AsyncCallback results, using a JDK
 * HttpServer on a free loopback port. setUp fills the server with fixed replies and tearDown stops
 * it. Every request goes through call, which wraps the callback so that its outcome becomes a
 * "data:" or "failed:" string, then spins the main loop until that string is set. The last test
 * reads the SDK settings from SDKDevelopParams and makes no network request.
 */
package com.talnerix.cpsdk.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.talnerix.MainLoop;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.OkHttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HttpProxyTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        SDKBaseUtils.getInstance().initApplication(RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free port, and base is built from the port it actually
        // bound once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/ok", 200, "{\"code\":0,\"data\":{\"v\":1},\"message\":\"\"}");
        reply("/refused", 200, "{\"code\":1001,\"message\":\"账号或密码错误\"}");
        reply("/broken", 500, "{}");
        reply("/page", 200, "<html>busy</html>");
        // the connection drops halfway through the body
        server.createContext("/cut", exchange -> {
            // Declares 100 bytes but writes only the nine of "{\"code\":0" before closing, so the
            // client receives a truncated body.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("{\"code\":0".getBytes(StandardCharsets.UTF_8));
            exchange.getResponseBody().flush();
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void reply(String path, int status, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length is taken from the UTF-8 byte count rather than the character
            // count, because the refused reply contains multi-byte characters.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private String post(String path) throws Exception {
        return call(callback -> HttpProxy.postJ(base + path, new JSONObject(), callback));
    }

    private String call(java.util.function.Consumer<AsyncCallback> request) throws Exception {
        // The result is held in a one-element array because the anonymous callback can capture
        // only effectively final locals.
        final String[] result = new String[1];
        request.accept(new AsyncCallback() {
            @Override
            public void onSuccObj(Object obj) {
                result[0] = "data:" + obj;
            }

            @Override
            public void onFailed(String msg) {
                result[0] = "failed:" + msg;
            }
        });
        // MainLoop.until runs until either callback has set result[0]; a request that calls
        // neither method leaves this waiting.
        MainLoop.until(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void replyCodeAndStatusPickTheCallback() throws Exception {
        // Code 0 yields the data object, a non-zero code yields the server's message, and a
        // non-200 status yields a message with the status number appended.
        assertEquals("data:{\"v\":1}", post("/ok"));
        assertEquals("failed:账号或密码错误", post("/refused"));
        assertEquals("failed:网络请求失败，code = 500", post("/broken"));
    }

    @Test
    public void everyFailedRequestReachesOnFailed() throws Exception {
        OkHttpManager http = OkHttpManager.getInstance();
        // a body that is not a JSON object, by POST and by GET
        assertEquals("failed:网络请求失败", post("/page"));
        assertEquals("failed:网络请求失败", call(callback -> HttpProxy.get(base + "/page", callback)));
        // a GET answered with a server error
        assertEquals("failed:网络请求失败，code = 500", call(callback -> http.getByAsyn(base + "/broken", new HashMap<>(), callback)));
        // a body cut off by a dropped connection
        assertTrue(call(callback -> HttpProxy.postJ(base + "/cut", new JSONObject(), callback)).startsWith("failed:"));
        // a URL that cannot be requested
        assertTrue(call(callback -> http.getByAsyn("http://", new HashMap<>(), callback)).startsWith("failed:"));
    }

    @Test
    public void settingsComeFromTheShippedConfig() {
        SDKDevelopParams params = SDKDevelopParams.getInstance();
        params.getSDKParams(RuntimeEnvironment.getApplication());
        assertEquals("1001", params.getCpGameId());
        // This value comes from the shipped config and is the same local port that the SdkServer
        // tests use.
        assertEquals("http://127.0.0.1:18720", params.getPubServerUrl());
        assertEquals("1.0.0", params.getSdkVersionCode());
    }
}
