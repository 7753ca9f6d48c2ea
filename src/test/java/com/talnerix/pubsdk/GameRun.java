/*
 * Gives tests a Robolectric game activity with the publisher SDK, driven as a player would drive
 * it. The no-argument constructor builds the activity, marks privacy as agreed in SPUtil, sets a
 * PubListener that writes into results, calls IWGAMESDK.init and waits for initSuccess; the
 * one-argument form only marks privacy and leaves init to the caller. The login helpers take the
 * activity the SDK started, wait for the password fragment to be on top and fill it in. The static
 * post, register and bindMobile calls reach the local SdkServer directly over HTTP, and windows,
 * findIn and webFloat locate views the SDK added outside any activity.
 */
package com.talnerix.pubsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.talnerix.pubsdk.sdklogin.login.LoginActivity;
import com.talnerix.pubsdk.sdklogin.login.PwdLoginFragment;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/**
 * A game activity with the publisher SDK initialised (privacy already agreed), and the login
 * screen the SDK opens, as the tests drive them.
 */
public class GameRun {
    public final SdkRun.Results results = new SdkRun.Results();
    public final android.app.Activity game;

    public GameRun() throws Exception {
        this(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        IWGAMESDK.setSDKListener(new PubListener(results));
        IWGAMESDK.init(game);
        results.await("initSuccess");
    }

    /** A game activity whose SDK the caller starts (privacy already agreed). */
    public GameRun(android.app.Activity game) {
        this.game = game;
        // This is stored before any init call, so init skips the privacy consent that PubInitTest
        // drives by hand.
        SPUtil.getInstance().put("isShowPri", true);
    }

    /** IWGAMESDK.login() and the LoginActivity it starts. */
    public LoginActivity login() {
        IWGAMESDK.login();
        return startedLogin();
    }

    /** Opens the login screen and logs in on its password page, agreeing to the terms. */
    public LoginActivity passwordLogin(String name, String pass) throws Exception {
        return passwordLogin(login(), name, pass);
    }

    /** Logs in on the password page of a login screen, agreeing to the terms. */
    public static LoginActivity passwordLogin(LoginActivity login, String name, String pass) throws Exception {
        // The fields are filled and the agreement ticked before the button is pressed, because
        // click idles the looper and the login is submitted at once.
        PwdLoginFragment page = awaitTop(login, PwdLoginFragment.class);
        type(page, "id_edit_text_input_phone", name);
        type(page, "id_edit_text_pwd", pass);
        agree(page);
        click(page, "id_tv_long_btn");
        return login;
    }

    public LoginActivity startedLogin() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(game).getNextStartedActivity();
        // Fails at once, with the intent in the message, when nothing was started or a different
        // activity was started.
        if (next == null || !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("no login screen started: " + next);
        }
        // The started intent is replayed into a LoginActivity built by Robolectric, and the looper
        // is idled again so that its first fragment is attached.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** The fragment on top of the login screen. */
    public static Fragment top(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The most recently added fragment counts as the top one; the result is null while no
        // fragment is attached.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    public static <T extends Fragment> T awaitTop(FragmentActivity activity, Class<T> type) throws Exception {
        // Polls because the page may be swapped in by later main-looper tasks; top idles the
        // looper on each check.
        MainLoop.until(() -> type.isInstance(top(activity)));
        return type.cast(top(activity));
    }

    public static void type(Fragment fragment, String idName, String text) {
        ((EditText) SdkRun.find(fragment.getView(), idName)).setText(text);
    }

    public static void click(Fragment fragment, String idName) {
        SdkRun.click(fragment.getView(), idName);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View view(Fragment fragment, String idName) {
        return SdkRun.find(fragment.getView(), idName);
    }

    /** An account registered on the server as another device would; returns its login data. */
    public static JSONObject register(String name, String pass) throws Exception {
        // The JSON is assembled by concatenation, so name and pass must be plain text with no
        // quotes or backslashes.
        return post("/sdk/client/reg/userp", "{\"pubsdkAccountName\":\"" + name + "\",\"pubsdkAccountPass\":\"" + pass + "\"}");
    }

    /** Binds a mobile to the account of a token, with the code the server sends. */
    public static void bindMobile(com.talnerix.stubserver.SdkServer server, String token, String mobile) throws Exception {
        post("/sdk/client/sendsms", "{\"mobile\":\"" + mobile + "\",\"smsScene\":\"bindMobile\"}");
        // The captcha is read from the server's record for this mobile and scene, so the sendsms
        // request must come first.
        post("/sdk/client/bindmobile", "{\"mobile\":\"" + mobile + "\",\"captcha\":\"" + server.smsCode(mobile, "bindMobile")
                + "\",\"pubsdkToken\":\"" + token + "\"}");
    }

    /** Ticks the agreement box of a page that has one. */
    public static void agree(Fragment page) {
        click(page, "id_rl_register");
    }

    public String token() {
        // Strips the "loginSuccess:" prefix from the entry that results.first returns, leaving
        // only the token.
        return results.first("loginSuccess").substring("loginSuccess:".length());
    }

    /** The windows the SDK added over the game (float ball, web float window, tips). */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // WindowManagerGlobal is reached through reflection to list every root view added
            // through the window manager, including the SDK's overlays.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> added = new java.util.ArrayList<>();
            for (View v : (List<View>) views.get(global)) {
                // activities' and dialogs' own windows have a DecorView root
                if (!v.getClass().getName().endsWith("DecorView")) added.add(v);
            }
            return added;
        } catch (Exception e) {
            // Any reflection failure is rethrown unchecked so that callers can use this method
            // inside lambdas.
            throw new IllegalStateException(e);
        }
    }

    /** The first view of a type in a tree, or null. */
    public static <T extends View> T findIn(View root, Class<T> type) {
        // The search is depth-first and pre-order: the root is tested before its children, and
        // children are visited in index order.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findIn(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The web float window's WebView, once the SDK has added one. */
    public android.webkit.WebView webFloat() throws Exception {
        // Waits until some added window contains a WebView, then returns the first one found in
        // window order.
        MainLoop.until(() -> windows().stream().anyMatch(v -> findIn(v, android.webkit.WebView.class) != null));
        for (View v : windows()) {
            android.webkit.WebView web = findIn(v, android.webkit.WebView.class);
            if (web != null) return web;
        }
        return null;
    }

    /** A request to the stand-in server, as another client would make it; returns its "data". */
    public static JSONObject post(String path, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:18720" + path).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \\A delimiter makes next() return the whole stream as a single token.
            JSONObject reply = JSONObject.parseObject(s.useDelimiter("\\A").next());
            // A non-zero code fails the test with the server's message; otherwise only the data
            // object is returned.
            if (reply.getIntValue("code") != 0) throw new AssertionError(reply.getString("message"));
            return reply.getJSONObject("data");
        }
    }
}
