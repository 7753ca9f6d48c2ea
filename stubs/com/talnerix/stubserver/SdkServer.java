/*
 * Every request goes through handle, which records its path and body in requests and then routes
 * by path. Log batches are appended per collection, servertime returns the clock, /cp paths go to
 * cp, /sdk and /api paths go to pub, and any other path gets a small HTML page that echoes it. A
 * Refused thrown anywhere becomes the error envelope with its code, any other exception becomes
 * code 500, and every reply is sent with HTTP status 200. The endpoints share in-memory maps, so
 * calls must come in order: sendsms before the SMS login or binding that checks its code (each
 * code works once), a pub login before anything that needs its pubsdkToken, a CP login before a CP
 * ad order, forgetpwsms then forgetpwcheck then forgetpw, and a 201 password login before forcepw.
 * Account ids, order numbers and ad order numbers all draw from one counter, so the first value
 * handed out is 10001, and a CP account id is the account id plus 50000000.
 */
package com.talnerix.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN for the publisher's SDK server and the CP server, which can't be had here. One small
 * HTTP server on 127.0.0.1 answers every endpoint the app calls (publisher paths at the root, CP
 * paths under /cp, log collections under /glog/cp and /glog/pub), keeping accounts, tokens, SMS
 * codes, orders, ad orders and log events in memory. Replies use the envelope
 * {"code":0,"data":...,"message":...}; a refused request has a code other than 0 and a message.
 * <p>
 * By hand: {@code java -cp target/classes com.talnerix.stubserver.SdkServer} (port from
 * src/main/assets/developer_config.properties).
 */
public class SdkServer {
    /** One account of the publisher's account system. */
    public static class Account {
        public final long id;
        public final String name;
        public String pass;
        public String mobile;
        /** 0/3 needs real name, 2 under review, 1 verified. */
        public int realAuthResult;
        public String realName;
        /** 1 while a deletion is pending. */
        public int deleteStatus;
        /** Set to make the next password login ask for a new password (respCode 201). */
        public boolean forcePasswordChange;
        String forceCode;
        String forgetCheckedCode;
        final List<String> cpAccounts = new ArrayList<>();

        Account(long id, String name, String pass) {
            this.id = id;
            this.name = name;
            this.pass = pass;
        }
    }

    private static final String NAME_RULE = "^[a-zA-Z][a-zA-Z0-9_]{5,15}$";
    private static final String PASS_RULE = "^(?=.*\\d)(?=.*[a-zA-Z])[a-zA-Z0-9_]{6,16}$";
    private static final String ID_CARD_RULE = "^\\d{17}[\\dXx]$";

    private final HttpServer http;
    private final AtomicLong ids = new AtomicLong(10000);
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> cpTokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Account> channelUsers = new ConcurrentHashMap<>();
    /** Pay orders by pubsdkOrderId, ad orders by their numbers, log events by collection. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> adOrders = new ConcurrentHashMap<>();
    public final Map<String, List<JSONObject>> logs = new ConcurrentHashMap<>();
    /** Requests as they arrived, path and body, for a run to read. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /** What the server hands out; a run may change them before the app asks. */
    public final JSONObject loginPage = JSON.parseObject("{"
            + "\"pageConfig\":{\"splash_page\":\"page_userp_login\",\"default_login\":\"page_userp_login\","
            + "\"quickLogin_btnLogin_t\":\"page_userp_login\",\"userpReg_btnLogin_t\":\"page_userp_login\","
            + "\"userpLogin_btnMob_v\":true,\"userpLogin_btnReg_v\":true,\"userpLogin_btnBack_v\":false,"
            + "\"userpLogin_btnBack_t\":\"page_userp_reg\",\"mobReg_btnBack_t\":\"page_userp_login\",\"mobReg_btnBack_v\":true,"
            + "\"mobReg_btnPrompt_v\":true,\"userpReg_btnBack_v\":true,\"userpReg_btnLogin_v\":true,\"mobReg_btnPwdLogin_v\":true},"
            + "\"agreement\":{\"userUrl\":\"\",\"hideUrl\":\"\"},"
            + "\"reg\":{\"nameMin\":6,\"nameMax\":16,\"passMin\":6,\"passMax\":16,"
            + "\"userpRegexName\":\"" + NAME_RULE.replace("\\", "\\\\") + "\",\"userpRegexPass\":\"" + PASS_RULE.replace("\\", "\\\\") + "\"},"
            + "\"login\":{\"bindMobilePage\":false},\"logo\":\"\",\"regOneIsEnabled\":true,\"serviceQq\":\"800000000\"}");
    public final JSONObject clientInit = JSON.parseObject("{\"sdkStatisticBehavior\":true}");
    public final JSONObject siderBall = JSON.parseObject("{\"enable\":true,\"position\":\"left\",\"icon\":\"\"}");
    public final JSONObject adConfig = JSON.parseObject("{\"enable\":true,\"advertisers\":[{\"appKey\":\"app-key\",\"adUnitId\":\"unit-1\"}]}");
    /** Null: no announcement. */
    public volatile JSONObject announcement;
    /** The realAuthResult a new account starts with. */
    public volatile int newAccountRealAuth = 1;

    public SdkServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static SdkServer start(int port) throws Exception {
        SdkServer server = new SdkServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "src/main/assets/developer_config.properties")) {
            config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        int port = URI.create(config.getProperty("pub_server_url").trim()).getPort();
        start(port);
        System.out.println("SDK stand-in server on http://127.0.0.1:" + port);
    }

    /** The SMS code last sent to a mobile for a scene, or null. */
    public String smsCode(String mobile, String scene) {
        return smsCodes.get(mobile + "|" + scene);
    }

    public Account account(String name) {
        return accounts.get(name);
    }

    public List<JSONObject> logs(String collection) {
        return logs.computeIfAbsent(collection, k -> new CopyOnWriteArrayList<>());
    }

    // ---------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        requests.add(path + " " + body);
        Object reply;
        try {
            if (path.startsWith("/glog/")) {
                JSONArray events = JSON.parseArray(body);
                for (int i = 0; i < events.size(); i++) {
                    logs(path.substring("/glog/".length())).add(events.getJSONObject(i));
                }
                reply = ok(null);
            } else if (path.endsWith("/sdk/client/servertime")) {
                reply = ok(new JSONObject().fluentPut("serverTime", System.currentTimeMillis()));
            } else if (path.startsWith("/cp/")) {
                reply = cp(path.substring(3), JSON.parseObject(body));
            } else if (path.startsWith("/sdk/") || path.startsWith("/api/")) {
                reply = pub(path, JSON.parseObject(body));
            } else {
                // The web pages (pay, user centre) are the billing and account services: a plain page.
                send(exchange, 200, "text/html; charset=utf-8", "<html><body>" + path + "</body></html>");
                return;
            }
        } catch (Refused e) {
            reply = new JSONObject().fluentPut("code", e.code).fluentPut("message", e.getMessage());
        } catch (Exception e) {
            reply = new JSONObject().fluentPut("code", 500).fluentPut("message", "服务器错误:" + e);
        }
        send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(reply));
    }

    private Object pub(String path, JSONObject req) {
        switch (path) {
            case "/sdk/client/page":
                return ok(loginPage);
            case "/sdk/client/init":
                return ok(clientInit);
            case "/sdk/client/siderball":
                return ok(new JSONObject().fluentPut("siderBall", siderBall).fluentPut("pubVersion", req.getString("pubsdkVersion")));
            case "/api/announcement/config":
                return ok(announcement);
            case "/sdk/client/reg/one": {
                String name;
                do {
                    name = "u" + (10000000 + random.nextInt(90000000));
                } while (accounts.containsKey(name));
                return ok(new JSONObject().fluentPut("pubsdkAccountName", name).fluentPut("pubsdkAccountPass", "pw" + code(6)));
            }
            case "/sdk/client/reg/userp": {
                String name = need(req, "pubsdkAccountName"), pass = need(req, "pubsdkAccountPass");
                if (!name.matches(NAME_RULE)) throw new Refused(1002, "账号需为6-16位字母开头的字母、数字或下划线");
                if (!pass.matches(PASS_RULE)) throw new Refused(1003, "密码需为6-16位字母和数字的组合");
                if (accounts.containsKey(name)) throw new Refused(1004, "账号已存在");
                return ok(loginResult(newAccount(name, pass), true, 4));
            }
            case "/sdk/client/login/userp": {
                Account a = accounts.get(need(req, "pubsdkAccountName"));
                if (a == null || !a.pass.equals(req.getString("pubsdkAccountPass"))) throw new Refused(1001, "账号或密码错误");
                if (a.forcePasswordChange) {
                    a.forceCode = code(12);
                    return ok(new JSONObject().fluentPut("respCode", "201").fluentPut("pubsdkAccountId", a.id).fluentPut("code", a.forceCode));
                }
                return ok(loginResult(a, false, 3));
            }
            case "/sdk/client/forcepw": {
                Account a = byId(need(req, "pubsdkAccountId"));
                if (a == null || a.forceCode == null || !a.forceCode.equals(req.getString("code"))) throw new Refused(1010, "修改密码已失效，请重新登录");
                a.pass = newPass(req);
                a.forcePasswordChange = false;
                a.forceCode = null;
                return ok(loginResult(a, false, 3));
            }
            case "/sdk/client/sendsms": {
                String mobile = mobile(req), scene = need(req, "smsScene");
                String code = code(6);
                smsCodes.put(mobile + "|" + scene, code);
                System.out.println("[sms] " + mobile + " " + scene + " code " + code);
                return ok(null);
            }
            case "/sdk/client/login/sms": {
                String mobile = mobile(req);
                checkSms(mobile, "smsLogin", req.getString("captcha"));
                Account a = byMobile(mobile);
                boolean isNew = a == null;
                if (isNew) {
                    a = newAccount("m" + mobile, code(10));
                    a.mobile = mobile;
                }
                return ok(loginResult(a, isNew, 2));
            }
            case "/sdk/client/login/token":
                return ok(loginResult(byToken(req), false, 1));
            case "/sdk/client/login/one": {
                // ocToken = Base64 of {"loginToken": ...}; the carrier's token names the mobile.
                String json = new String(Base64.getDecoder().decode(need(req, "ocToken")), StandardCharsets.UTF_8);
                String loginToken = JSON.parseObject(json).getString("loginToken");
                if (loginToken == null || !loginToken.matches("^carrier:1\\d{10}$")) throw new Refused(1020, "一键登录校验失败");
                String mobile = loginToken.substring("carrier:".length());
                Account a = byMobile(mobile);
                boolean isNew = a == null;
                if (isNew) {
                    a = newAccount("m" + mobile, code(10));
                    a.mobile = mobile;
                }
                return ok(loginResult(a, isNew, 5));
            }
            case "/sdk/client/login/channel": {
                // The BR channel's token is uid + "." + 16 hex digits of SHA-256("br-channel:" + uid);
                // the uid comes in the third extension {"thirdChannelUserId": ...}.
                String uid = JSON.parseObject(need(req, "extension")).getString("thirdChannelUserId");
                String token = need(req, "token");
                if (uid == null || !token.equals(uid + "." + sha256(("br-channel:" + uid)).substring(0, 16))) {
                    throw new Refused(1030, "渠道登录校验失败");
                }
                Account a = channelUsers.get(uid);
                boolean isNew = a == null;
                if (isNew) {
                    a = newAccount("br_" + uid, code(10));
                    channelUsers.put(uid, a);
                }
                return ok(new JSONObject().fluentPut("pubsdkToken", issueToken(a)).fluentPut("pubsdkAccountId", String.valueOf(a.id))
                        .fluentPut("newUser", isNew));
            }
            case "/sdk/client/bindmobile": {
                Account a = byToken(req);
                String mobile = mobile(req);
                checkSms(mobile, "bindMobile", req.getString("captcha"));
                if (byMobile(mobile) != null && byMobile(mobile) != a) throw new Refused(1041, "该手机号已绑定其他账号");
                a.mobile = mobile;
                return ok(new JSONObject().fluentPut("isBind", true));
            }
            case "/sdk/client/forgetpwsms": {
                Account a = accounts.get(need(req, "pubsdkAccountName"));
                if (a == null) throw new Refused(1050, "账号不存在");
                if (a.mobile == null) throw new Refused(1051, "账号未绑定手机");
                String code = code(6);
                smsCodes.put(a.mobile + "|forgetPw", code);
                System.out.println("[sms] " + a.mobile + " forgetPw code " + code);
                return ok(new JSONObject().fluentPut("mobile", a.mobile.substring(0, 3) + "****" + a.mobile.substring(7)));
            }
            case "/sdk/client/forgetpwcheck": {
                Account a = accounts.get(need(req, "pubsdkAccountName"));
                if (a == null || a.mobile == null) throw new Refused(1050, "账号不存在");
                checkSms(a.mobile, "forgetPw", req.getString("captcha"));
                a.forgetCheckedCode = req.getString("captcha");
                return ok(new JSONObject().fluentPut("isSet", true));
            }
            case "/sdk/client/forgetpw": {
                Account a = accounts.get(need(req, "pubsdkAccountName"));
                if (a == null || a.forgetCheckedCode == null) throw new Refused(1052, "请先验证手机验证码");
                a.pass = newPass(req);
                a.forgetCheckedCode = null;
                return ok(new JSONObject().fluentPut("isSet", true));
            }
            case "/sdk/client/realauth": {
                Account a = byToken(req);
                if (need(req, "realName").length() < 2) throw new Refused(1060, "请输入真实姓名");
                if (!need(req, "idcard").matches(ID_CARD_RULE)) throw new Refused(1061, "身份证号码格式不正确");
                a.realName = req.getString("realName");
                a.realAuthResult = 1;
                return ok(loginResult(a, false, 3));
            }
            case "/sdk/client/delaccount/cancel": {
                Account a = byToken(req);
                a.deleteStatus = 0;
                return ok(new JSONObject().fluentPut("isCancel", true));
            }
            case "/sdk/client/pay/saveorder": {
                byIdOrToken(req);
                if (req.getIntValue("orderAmount") <= 0 && req.getDoubleValue("orderAmount") <= 0) throw new Refused(1070, "订单金额错误");
                String orderId = "P" + ids.incrementAndGet();
                orders.put(orderId, req.fluentPut("pubsdkOrderId", orderId).fluentPut("paid", false));
                // The order's extension, Base64 JSON: the order id, whether it may be paid now, and
                // the game's own extension.
                String extension = Base64.getEncoder().encodeToString(new JSONObject().fluentPut("pubsdkOrderId", orderId)
                        .fluentPut("isPay", true).fluentPut("switchPayment", false).fluentPut("cpExtension", req.getString("extension"))
                        .toJSONString().getBytes(StandardCharsets.UTF_8));
                return ok(new JSONObject().fluentPut("pubsdkOrderId", orderId).fluentPut("extension", extension));
            }
            case "/sdk/client/adConfig":
                return ok(adConfig);
            case "/sdk/client/saveAdOrder": {
                byIdOrToken(req);
                String no = "A" + ids.incrementAndGet();
                adOrders.put(no, req.fluentPut("pubAdOrderNo", no));
                return ok(new JSONObject().fluentPut("pubAdOrderNo", no));
            }
            case "/sdk/client/updateAdOrder": {
                JSONObject order = adOrders.get(need(req, "pubAdOrderNo"));
                if (order == null) throw new Refused(1080, "广告订单不存在");
                // 1 is "playing"; a final status (2 to 6) that arrived first is not taken back.
                if (order.getIntValue("status") > 1 && req.getIntValue("status") == 1) req.remove("status");
                order.putAll(req);
                return ok(null);
            }
            default:
                throw new Refused(404, "未知接口 " + path);
        }
    }

    private Object cp(String path, JSONObject req) {
        switch (path) {
            case "/sdk/client/login": {
                // pubTokenInfo is {"pubsdkToken": ...}: only a token this server issued logs in.
                String token = JSON.parseObject(need(req, "pubTokenInfo")).getString("pubsdkToken");
                Account a = token == null ? null : tokens.get(token);
                if (a == null) throw new Refused(2001, "登录已失效，请重新登录");
                boolean isNew = a.cpAccounts.isEmpty();
                String cpAccountId = String.valueOf(a.id + 50000000L);
                if (isNew) a.cpAccounts.add(cpAccountId);
                String cpToken = UUID.randomUUID().toString().replace("-", "");
                cpTokens.put(cpToken, cpAccountId);
                return ok(new JSONObject().fluentPut("cpsdkAccountId", cpAccountId).fluentPut("zoneId", req.getString("zoneId"))
                        .fluentPut("tunnelId", req.getString("tunnelId")).fluentPut("cpsdkToken", cpToken).fluentPut("isNewUser", isNew));
            }
            case "/sdk/client/saveAdOrder": {
                if (!cpTokens.containsValue(need(req, "cpsdkAccountId"))) throw new Refused(2002, "账号未登录");
                String no = "C" + ids.incrementAndGet();
                adOrders.put(no, req.fluentPut("cpAdOrderNo", no));
                return ok(new JSONObject().fluentPut("cpAdOrderNo", no));
            }
            default:
                throw new Refused(404, "未知接口 /cp" + path);
        }
    }

    // ---------------------------------------------------------------------------------------

    private Account newAccount(String name, String pass) {
        Account a = new Account(ids.incrementAndGet(), name, pass);
        a.realAuthResult = newAccountRealAuth;
        accounts.put(name, a);
        return a;
    }

    private String issueToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return token;
    }

    private JSONObject loginResult(Account a, boolean isNew, int loginType) {
        JSONObject r = new JSONObject();
        r.put("pubsdkToken", issueToken(a));
        r.put("pubsdkAccountId", a.id);
        r.put("pubsdkAccountName", a.name);
        r.put("realAuthResult", a.realAuthResult);
        r.put("leftTime", a.realAuthResult == 1 ? 3600L : 0L);
        r.put("isNewUser", isNew);
        r.put("isSetPw", true);
        r.put("isBind", a.mobile != null);
        r.put("bindMobile", a.mobile == null ? "" : a.mobile);
        r.put("loginType", loginType);
        r.put("respCode", "200");
        r.put("deleteStatus", a.deleteStatus);
        r.put("deleteEndTime", a.deleteStatus == 1 ? "2099-12-31 23:59:59" : "");
        return r;
    }

    private Account byToken(JSONObject req) {
        Account a = tokens.get(need(req, "pubsdkToken"));
        if (a == null) throw new Refused(1100, "登录已失效，请重新登录");
        return a;
    }

    private Account byIdOrToken(JSONObject req) {
        Account a = byId(req.getString("pubsdkAccountId"));
        if (a == null && req.getString("pubsdkToken") != null) a = tokens.get(req.getString("pubsdkToken"));
        if (a == null) throw new Refused(1100, "账号未登录");
        return a;
    }

    private Account byId(String id) {
        for (Account a : accounts.values()) {
            if (String.valueOf(a.id).equals(id)) return a;
        }
        return null;
    }

    private Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile.equals(a.mobile)) return a;
        }
        return null;
    }

    private void checkSms(String mobile, String scene, String captcha) {
        String expected = smsCodes.get(mobile + "|" + scene);
        if (expected == null || !expected.equals(captcha)) throw new Refused(1031, "验证码错误");
        smsCodes.remove(mobile + "|" + scene);
    }

    private String mobile(JSONObject req) {
        String mobile = need(req, "mobile");
        if (!mobile.matches("^1\\d{10}$")) throw new Refused(1040, "手机号格式不正确");
        return mobile;
    }

    private String newPass(JSONObject req) {
        String pass = need(req, "newPass");
        if (!pass.matches(PASS_RULE)) throw new Refused(1003, "密码需为6-16位字母和数字的组合");
        return pass;
    }

    private static String need(JSONObject req, String key) {
        String value = req == null ? null : req.getString(key);
        if (value == null || value.trim().isEmpty()) throw new Refused(1000, "缺少参数 " + key);
        return value.trim();
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private static JSONObject ok(Object data) {
        return new JSONObject().fluentPut("code", 0).fluentPut("data", data).fluentPut("message", "success");
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
