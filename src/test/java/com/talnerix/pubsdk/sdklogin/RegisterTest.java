/*
 * Walks one login screen through account registration: the prefilled account and password, the
 * client-side account rule, a name the server already holds, and a registration that logs in. It
 * then logs out, clears the loaded login config and checks that a password with symbols reaches
 * the server. Last, with storage permission denied, it checks that the settings dialog path
 * finishes registration exactly once. setUp starts the server, grants storage and registers
 * taken01, so the duplicate-name case has something to hit.
 */
package com.talnerix.pubsdk.sdklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.talnerix.MainLoop;
import com.talnerix.SdkRun;
import com.talnerix.pubsdk.GameRun;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.talnerix.pubsdk.sdklogin.login.AccountRegisterFragment;
import com.talnerix.pubsdk.sdklogin.login.ConfirmPrivacyFragment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkRun.server();
        // Storage is granted up front so the first registrations don't meet the permission path,
        // which the last part of the test opens on purpose by denying it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        GameRun.register("taken01", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void oneStepPrefillThenRulesThenRegisterLogsIn() throws Exception {
        GameRun run = new GameRun();
        LoginActivity login = run.login();
        GameRun.click(GameRun.awaitTop(login, PwdLoginFragment.class), "id_account_register");
        AccountRegisterFragment page = GameRun.awaitTop(login, AccountRegisterFragment.class);
        EditText name = (EditText) GameRun.view(page, "id_edit_text_input_account");
        // The account field fills in asynchronously, so the test polls for a u followed by eight
        // digits instead of reading it at once.
        MainLoop.until(() -> name.getText().toString().matches("u\\d{8}"));
        assertTrue(((EditText) GameRun.view(page, "id_edit_text_pwd")).getText().toString().startsWith("pw"));

        // 1abcdef starts with a digit, which breaks the rule the toast states: 6 to 16 characters,
        // a letter first, not all digits.
        GameRun.type(page, "id_edit_text_input_account", "1abcdef");
        GameRun.click(page, "id_tv_long_btn");
        assertEquals("6-16位账号，首位必须是字母，不允许纯数字", ShadowToast.getTextOfLatestToast());

        // Agreement is given before the taken01 attempt; in the later registrations, without this
        // step, the privacy confirmation page comes up first and has to be confirmed.
        GameRun.agree(page);
        GameRun.type(page, "id_edit_text_input_account", "taken01");
        GameRun.click(page, "id_tv_long_btn");
        // The duplicate-name toast arrives asynchronously, so it is polled for rather than read
        // right after the tap.
        MainLoop.until(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));

        GameRun.type(page, "id_edit_text_input_account", "newbie01");
        GameRun.click(page, "id_tv_long_btn");
        run.results.await("loginSuccess");
        assertNotNull(server.account("newbie01"));

        // with no server config, the built-in rule passes a password of letters, digits and symbols
        IWGAMESDK.logout();
        run.results.await("logoutSuccess");
        login = run.login();
        // After a login the screen opens on the history list, so the test switches to the password
        // page to reach register again.
        GameRun.click(GameRun.awaitTop(login, HistoryAccountFragment.class), "id_change_account");
        PwdLoginFragment pwdPage = GameRun.awaitTop(login, PwdLoginFragment.class);
        // Cleared before opening the register page, so that page has no server config to apply.
        UserModelUtil.loginConfig = null;
        GameRun.click(pwdPage, "id_account_register");
        page = GameRun.awaitTop(login, AccountRegisterFragment.class);
        GameRun.type(page, "id_edit_text_input_account", "newbie02");
        GameRun.type(page, "id_edit_text_pwd", "abc123!?");
        GameRun.click(page, "id_tv_long_btn");
        // The first register tap only opens the privacy confirmation page; confirming it and
        // tapping register again is what sends the request.
        GameRun.awaitTop(login, ConfirmPrivacyFragment.class);
        GameRun.click(GameRun.top(login), "id_tv_long_btn");
        GameRun.click(page, "id_tv_long_btn");
        // the page sends it on to the server, whose own rule then decides
        MainLoop.until(() -> server.requests.stream().anyMatch(r -> r.startsWith("/sdk/client/reg/userp") && r.contains("abc123!?")));

        // storage refused for good: the settings page is offered, and coming back from it
        // finishes the registration once, however often the screen resumes after that
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Setting this stored flag along with denying both permissions sets up the
        // refused-for-good case described above.
        SPUtil.getInstance().put("la_sdk_write_permission", true);
        IWGAMESDK.login();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the login screen is taken from the next activity the game started and
        // built here, so the test holds its controller and can pause and resume it.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(run.game).getNextStartedActivity()).setup();
        GameRun.click(GameRun.awaitTop(screen.get(), HistoryAccountFragment.class), "id_change_account");
        GameRun.click(GameRun.awaitTop(screen.get(), PwdLoginFragment.class), "id_account_register");
        AccountRegisterFragment third = GameRun.awaitTop(screen.get(), AccountRegisterFragment.class);
        EditText thirdName = (EditText) GameRun.view(third, "id_edit_text_input_account");
        MainLoop.until(() -> thirdName.getText().toString().matches("u\\d{8}"));
        GameRun.click(third, "id_tv_long_btn");
        GameRun.awaitTop(screen.get(), ConfirmPrivacyFragment.class);
        GameRun.click(GameRun.top(screen.get()), "id_tv_long_btn");
        GameRun.click(third, "id_tv_long_btn");
        // The dialog offering the settings page shows asynchronously; pressing its positive button
        // takes the settings route.
        MainLoop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and resuming the screen plays the return from settings, which completes the
        // registration and logs in.
        screen.pause().resume();
        run.results.await("loginSuccess");
        // The result count after that first login is kept; a second resume plus a second of idle
        // time must add nothing, so registration runs only once.
        int logins = run.results.list.size();
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(logins, run.results.list.size());
    }
}
