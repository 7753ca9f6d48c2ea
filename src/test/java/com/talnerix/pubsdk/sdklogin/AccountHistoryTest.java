/*
 * Runs one long remembered-account scenario in which each step relies on the accounts stored by
 * the earlier ones. player01 logs in and out, player02 logs in through "change account", and later
 * login screens start an auto login with the stored token. That auto login is let run once,
 * stopped by switching, and stopped by closing the screen. Successes are counted in the shared
 * results: the count rises by one whenever a login should happen and stays put whenever one is
 * stopped.
 */
package com.talnerix.pubsdk.sdklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnerix.SdkRun;
import com.talnerix.pubsdk.GameRun;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.talnerix.pubsdk.sdklogin.login.AccountAdapter;
import com.talnerix.pubsdk.sdklogin.login.AutoLoginFragment;
import com.talnerix.pubsdk.sdklogin.login.HistoryAccountFragment;
import com.talnerix.pubsdk.sdklogin.login.LoginActivity;
import com.talnerix.pubsdk.sdklogin.login.PwdLoginFragment;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/**
 * Remembered accounts: auto login with the stored token, switching away from it in time, and the
 * history page after a logout (pick, delete, enter the game).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHistoryTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkRun.server();
        GameRun.register("player01", "secret1");
        GameRun.register("player02", "secret2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts recorded entries that start with loginSuccess; after the first login and its logout,
     * for example, the count is 1.
     */
    private int logins(GameRun run) {
        return (int) run.results.list.stream().filter(r -> r.startsWith("loginSuccess")).count();
    }

    @Test
    public void autoLoginSwitchAndHistory() throws Exception {
        GameRun run = new GameRun();
        run.passwordLogin("player01", "secret1");
        run.results.await("loginSuccess");
        IWGAMESDK.logout();
        run.results.await("logoutSuccess");

        LoginActivity login = run.login();
        // With an account already stored, the login screen opens on the history page; "change
        // account" leads to the password page.
        GameRun.click(GameRun.awaitTop(login, HistoryAccountFragment.class), "id_change_account");
        PwdLoginFragment page = GameRun.awaitTop(login, PwdLoginFragment.class);
        GameRun.type(page, "id_edit_text_input_phone", "player02");
        GameRun.type(page, "id_edit_text_pwd", "secret2");
        GameRun.agree(page);
        GameRun.click(page, "id_tv_long_btn");
        // A count is awaited rather than the text, because the list already holds the earlier
        // loginSuccess entry.
        com.talnerix.MainLoop.until(() -> logins(run) == 2);

        // next start: the stored account logs in by itself after 2 s
        login = run.login();
        AutoLoginFragment auto = GameRun.awaitTop(login, AutoLoginFragment.class);
        assertEquals("账号：player02", ((TextView) GameRun.view(auto, "id_account")).getText().toString());
        // Moving the main-looper clock 2 s past the start lets the delayed auto login of player02
        // fire, making the count 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        com.talnerix.MainLoop.until(() -> logins(run) == 3);

        // switching within the 2 s stops it
        login = run.login();
        GameRun.click(GameRun.awaitTop(login, AutoLoginFragment.class), "id_rl_switch");
        HistoryAccountFragment history = GameRun.awaitTop(login, HistoryAccountFragment.class);
        // Three seconds is past the auto-login delay, so an unstopped auto login would have raised
        // the count to 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, logins(run));

        GameRun.click(history, "id_expand");
        ListView list = (ListView) SdkRun.find(history.getAccountsPopWindow().getContentView(), "id_list_view_switch_account");
        AccountAdapter adapter = (AccountAdapter) list.getAdapter();
        assertEquals(2, adapter.getCount());
        // The popup's order is not fixed, so the row of player01 is looked up; the other row, 1 -
        // first, is player02.
        int first = adapter.getItem(0).getPubAccountName().equals("player01") ? 0 : 1;
        // Picking a row fills the account field with that name.
        list.performItemClick(adapter.getView(first, null, list), first, first);
        assertEquals("player01", ((TextView) GameRun.view(history, "id_edit_text_input_phone")).getText().toString());

        GameRun.click(history, "id_expand");
        View row = adapter.getView(1 - first, null, list);
        SdkRun.click(row, "id_image_view_clear_account_btn");
        // Clearing player02's row removes it from the stored user list.
        assertFalse(Arrays.toString(UserModelUtil.getSdkUserList()).contains("player02"));

        GameRun.click(history, "id_tv_long_btn");
        // Entering the game logs in the picked player01 as the fourth login, and player01 stays
        // stored.
        com.talnerix.MainLoop.until(() -> logins(run) == 4);
        assertTrue(Arrays.toString(UserModelUtil.getSdkUserList()).contains("player01"));

        // closing the login screen within the 2 s stops the auto login too
        IWGAMESDK.login();
        shadowOf(Looper.getMainLooper()).idle();
        // The login screen is built from the intent the game just started, so the test can destroy
        // it while the auto-login page is showing.
        ActivityController<LoginActivity> closing = Robolectric.buildActivity(LoginActivity.class, shadowOf(run.game).getNextStartedActivity()).setup();
        GameRun.awaitTop(closing.get(), AutoLoginFragment.class);
        // Token-login requests are counted before closing; the count must not grow afterwards.
        long tokenLogins = server.requests.stream().filter(r -> r.startsWith("/sdk/client/login/token")).count();
        closing.pause().stop().destroy();
        // Idles past the delay, sleeps 300 ms for any background request, then drains the looper
        // again before comparing the counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tokenLogins, server.requests.stream().filter(r -> r.startsWith("/sdk/client/login/token")).count());
        assertEquals(4, logins(run));
    }
}
