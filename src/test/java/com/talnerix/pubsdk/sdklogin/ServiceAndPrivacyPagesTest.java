/*
 * Checks two pages reached from password login. The privacy confirmation sets the shared
 * LoginUtil.isAgree flag only on confirm, not on close. The contact page under forgot-password
 * shows a QQ number and copies it to the clipboard with a toast. The server runs for the test's
 * life, started before and stopped after.
 */
package com.talnerix.pubsdk.sdklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talnerix.SdkRun;
import com.talnerix.pubsdk.GameRun;
import com.talnerix.pubsdk.sdklogin.login.ConfirmPrivacyFragment;
import com.talnerix.pubsdk.sdklogin.login.ContactCustomerServiceFragment;
import com.talnerix.pubsdk.sdklogin.login.ForgotPwdFragment;
import com.talnerix.pubsdk.sdklogin.login.LoginActivity;
import com.talnerix.pubsdk.sdklogin.login.LoginUtil;
import com.talnerix.pubsdk.sdklogin.login.PwdLoginFragment;
import com.talnerix.stubserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceAndPrivacyPagesTest {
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
    public void contactPageCopiesTheQqAndPrivacyPageAgreesOnlyOnConfirm() throws Exception {
        GameRun run = new GameRun();
        LoginActivity login = run.login();
        PwdLoginFragment page = GameRun.awaitTop(login, PwdLoginFragment.class);

        GameRun.type(page, "id_edit_text_input_phone", "player01");
        GameRun.type(page, "id_edit_text_pwd", "secret1");
        // With agreement not yet given, the login tap opens the confirmation page instead of
        // logging in.
        GameRun.click(page, "id_tv_long_btn");
        ConfirmPrivacyFragment privacy = GameRun.awaitTop(login, ConfirmPrivacyFragment.class);
        GameRun.click(privacy, "id_close2");
        // Closing with id_close2 must leave isAgree false, which is why the second login tap
        // brings the confirmation page back.
        assertFalse(LoginUtil.isAgree);
        GameRun.click(page, "id_tv_long_btn");
        GameRun.click(GameRun.awaitTop(login, ConfirmPrivacyFragment.class), "id_tv_long_btn");
        assertTrue(LoginUtil.isAgree);
        assertEquals(View.VISIBLE, GameRun.view(page, "id_img_register").getVisibility());

        GameRun.click(page, "id_tv_forgot_pwd");
        GameRun.click(GameRun.awaitTop(login, ForgotPwdFragment.class), "id_connection");
        ContactCustomerServiceFragment contact = GameRun.awaitTop(login, ContactCustomerServiceFragment.class);
        // Only containment is asserted, so the label may hold other text around the number; the
        // copy, checked below, must put exactly the number on the clipboard.
        assertTrue(((TextView) GameRun.view(contact, "id_qq")).getText().toString().contains("800000000"));
        GameRun.click(contact, "id_rl_copy");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) login.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
