/*
 * Drives the user centre tab of HomeActivity, reached by clicking menu_end_rb, and checks which
 * screen each row starts by reading the Intent that nextScreen gives. It does this both logged out
 * and after logIn with a phone number. Logged out, the personal, loan record and message rows
 * start nothing and instead show a login dialog that dims the window, while the name and settings
 * rows still open screens. Logged in, the name shows the phone number and each row opens its own
 * screen. The settings screen's rows open WebActivity on the gateway's page addresses, and signing
 * out finishes that screen and clears the cookie and the saved user's name.
 */
package com.syleno.youedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.syleno.youedu.application.MyApp;
import com.syleno.youedu.control.util.SharePFUtil;
import com.syleno.youedu.model.UserEntity;
import com.syleno.youedu.ui.activity.HomeActivity;
import com.syleno.youedu.ui.activity.LoanRecordActivity;
import com.syleno.youedu.ui.activity.LoginActivity;
import com.syleno.youedu.ui.activity.MessageActivity;
import com.syleno.youedu.ui.activity.PersonalActivity;
import com.syleno.youedu.ui.activity.SetUpActivity;
import com.syleno.youedu.ui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UserCentreTest extends AppTestBase {

    /**
     * Each call gives a fresh HomeActivity switched to the last tab; idle() runs after the click
     * and before the caller reads the tab's views.
     */
    private static HomeActivity userCentre() {
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.menu_end_rb).performClick();
        idle();
        return home;
    }

    /**
     * Gives the class name of the screen the click started, or null when nextScreen gives no
     * Intent, as happens when a row shows a dialog instead.
     */
    private static String opened(HomeActivity home, int row) {
        home.findViewById(row).performClick();
        Intent next = nextScreen(home);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loggedOutTheUserCentreInvitesToLogIn() {
        HomeActivity home = userCentre();
        assertEquals("点击登录", text(home.findViewById(R.id.end_fm_name_tv)));
        for (int row : new int[]{R.id.end_fm_personal_layout, R.id.end_fm_loanRecord_layout, R.id.end_fm_message_layout}) {
            assertNull(opened(home, row));
            Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue(tip.isShowing());
            // On each of the three rows in turn, the dialog dims the window to alpha 0.5, and its
            // finish button closes it and restores alpha 1.
            assertEquals(0.5f, home.getWindow().getAttributes().alpha, 0f);
            tip.findViewById(R.id.dialog_login_finish_btn).performClick();
            assertFalse(tip.isShowing());
            assertEquals(1f, home.getWindow().getAttributes().alpha, 0f);
        }
        // The dialog's other button leads to LoginActivity; logged out, tapping the name goes
        // there directly, and settings opens without any dialog.
        home.findViewById(R.id.end_fm_message_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_toLogin_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), opened(home, R.id.end_fm_name_tv));
        assertEquals(SetUpActivity.class.getName(), opened(home, R.id.end_fm_setup_layout));
    }

    @Test
    public void loggedInItShowsTheUsersNameAndOpensEachScreen() {
        logIn("13800000301");
        HomeActivity home = userCentre();
        await(() -> text(home.findViewById(R.id.end_fm_name_tv)).equals("13800000301"));
        UserEntity user = SharePFUtil.getObjFromSp(MyApp.AppContext, "UserKey");
        assertEquals("13800000301", user.getName());
        // Logged in, tapping the name starts no screen at all.
        assertNull(opened(home, R.id.end_fm_name_tv));
        assertEquals(PersonalActivity.class.getName(), opened(home, R.id.end_fm_personal_layout));
        assertEquals(LoanRecordActivity.class.getName(), opened(home, R.id.end_fm_loanRecord_layout));
        assertEquals(MessageActivity.class.getName(), opened(home, R.id.end_fm_message_layout));
        assertEquals(SetUpActivity.class.getName(), opened(home, R.id.end_fm_setup_layout));
    }

    @Test
    public void settingsOpenTheServersPagesAndSignOutLogsOut() {
        logIn("13800000302");
        HomeActivity home = userCentre();
        await(() -> !text(home.findViewById(R.id.end_fm_name_tv)).equals("点击登录"));

        SetUpActivity setUp = start(SetUpActivity.class);
        // Retries the about row until it starts a screen, so the three checks below run only once
        // the rows open pages; each expected address is the gateway's base URL plus page/NAME.
        await(() -> opened(setUp, R.id.setup_about_ll_layout, "关于我们") != null);
        assertEquals(GATEWAY.baseUrl() + "page/service", opened(setUp, R.id.setup_customer_ll_layout, "客服热线"));
        assertEquals(GATEWAY.baseUrl() + "page/cooperation", opened(setUp, R.id.setup_cooperation_ll_layout, "商务合作"));
        assertEquals(GATEWAY.baseUrl() + "page/about", opened(setUp, R.id.setup_about_ll_layout, "关于我们"));

        setUp.findViewById(R.id.setup_signOut_btn).performClick();
        assertTrue(setUp.isFinishing());
        assertNull(SharePFUtil.getInstance(MyApp.AppContext).getCookieValue());
        // After sign out a UserEntity is still read back from storage, but with a null name, and a
        // fresh user centre shows the login prompt again.
        assertNull(((UserEntity) SharePFUtil.getObjFromSp(MyApp.AppContext, "UserKey")).getName());
        assertEquals("点击登录", text(userCentre().findViewById(R.id.end_fm_name_tv)));
    }

    @Test
    public void signOutWhileLoggedOutJustCloses() {
        SetUpActivity setUp = start(SetUpActivity.class);
        setUp.findViewById(R.id.setup_signOut_btn).performClick();
        assertTrue(setUp.isFinishing());
        assertNull(SharePFUtil.getInstance(MyApp.AppContext).getCookieValue());
    }

    /** The address a settings row opens in the web page screen under the title, or null. */
    private static String opened(SetUpActivity setUp, int row, String title) {
        setUp.findViewById(row).performClick();
        Intent next = nextScreen(setUp);
        if (next == null) {
            return null;
        }
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("Title"));
        return next.getStringExtra("Url");
    }
}
