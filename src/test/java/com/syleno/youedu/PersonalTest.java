package com.syleno.youedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.syleno.youedu.application.MyApp;
import com.syleno.youedu.control.util.SharePFUtil;
import com.syleno.youedu.model.PersonalEntity;
import com.syleno.youedu.model.UserEntity;
import com.syleno.youedu.ui.activity.HomeActivity;
import com.syleno.youedu.ui.activity.PersonalActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PersonalTest extends AppTestBase {
    /**
     * Parallel arrays: index i in ROWS, CONTAINERS, LABELS and CODES is the same picker, in the
     * order education, job type, income type, fund, car, credit.
     */
    private static final int[] ROWS = {R.id.personal_education_ll_layout, R.id.personal_jobType_ll_layout,
            R.id.personal_incomeType_ll_layout, R.id.personal_AccumulationFund_ll_layout, R.id.personal_car_ll_layout,
            R.id.personal_creditStatus_ll_layout};
    private static final int[] CONTAINERS = {R.id.pw_education_layoutContainer, R.id.pw_jobType_layoutContainer,
            R.id.pw_incomeType_layoutContainer, R.id.pw_accumulationFund_layoutContainer, R.id.pw_car_layoutContainer,
            R.id.pw_credit_layoutContainer};
    private static final int[] LABELS = {R.id.personal_educationTv, R.id.personal_jobTypeTv, R.id.personal_incomeTypeTv,
            R.id.personal_AccumulationFundTv, R.id.personal_carTv, R.id.personal_creditStatusTv};
    /** The codes the server keeps for each picker's options, in the pickers' order. */
    private static final int[][] CODES = {{0, 10, 11, 20, 30, 100}, {0, 1, 2, 3, 100}, {0, 1, 2}, {1, 0}, {0, 1, 2}, {0, 3, 4}};

    /** Logs in and opens the user centre, which stores the user under "UserKey". */
    private static void loggedIn(String phone) {
        logIn(phone);
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.menu_end_rb).performClick();
        // Waits until the user centre shows the phone as the name, by which time the user is
        // stored.
        await(() -> text(home.findViewById(R.id.end_fm_name_tv)).equals(phone));
    }

    /**
     * Opens a picker's popup and clicks its option-th child; returns the popup so callers can
     * check that the choice closed it.
     */
    private static PopupWindow pick(PersonalActivity personal, int picker, int option) {
        personal.findViewById(ROWS[picker]).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((LinearLayout) popup.getContentView().findViewById(CONTAINERS[picker])).getChildAt(option).performClick();
        return popup;
    }

    private static void fill(PersonalActivity personal, String name, String identity) {
        ((EditText) personal.findViewById(R.id.personal_nameEt)).setText(name);
        ((EditText) personal.findViewById(R.id.personal_phoneEt)).setText("13800000400");
        ((EditText) personal.findViewById(R.id.personal_identityCodeEt)).setText(identity);
        ((EditText) personal.findViewById(R.id.personal_monthlyIncomeEt)).setText("5000");
    }

    /**
     * Clears the last toast so the await waits for this submit's reply.
     */
    private static void submit(PersonalActivity personal) {
        ShadowToast.reset();
        personal.findViewById(R.id.personal_detail_applied_btn).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void profileTabsPickersChecksSubmitAndReload() {
        loggedIn("13800000401");
        PersonalActivity personal = start(PersonalActivity.class);
        // Only the selected tab's layout is visible; the others are INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, personal.findViewById(R.id.personal_layout1).getVisibility());
        assertEquals(View.INVISIBLE, personal.findViewById(R.id.personal_layout2).getVisibility());
        personal.findViewById(R.id.personal_Tv3).performClick();
        assertEquals(View.VISIBLE, personal.findViewById(R.id.personal_layout3).getVisibility());
        assertEquals(View.INVISIBLE, personal.findViewById(R.id.personal_layout1).getVisibility());
        assertEquals(View.VISIBLE, personal.findViewById(R.id.personal_lineIv3).getVisibility());

        // Education option 1 is 本科, code 10.
        PopupWindow popup = pick(personal, 0, 1);
        assertFalse(popup.isShowing());
        assertEquals("本科", text(personal.findViewById(R.id.personal_educationTv)));
        // An open popup dims the window to alpha 0.5; closing it sets 1 again.
        assertEquals(1f, personal.getWindow().getAttributes().alpha, 0f);
        personal.findViewById(R.id.personal_jobType_ll_layout).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(0.5f, personal.getWindow().getAttributes().alpha, 0f);
        popup.getContentView().findViewById(R.id.btn_pw_jobType_cancel).performClick();
        assertFalse(popup.isShowing());
        // Cancel leaves the label empty.
        assertEquals("", text(personal.findViewById(R.id.personal_jobTypeTv)));

        submit(personal);
        // The name is checked before the other fields.
        assertEquals("请填写姓名！", ShadowToast.getTextOfLatestToast());
        fill(personal, "张三", "110105194912310021");
        submit(personal);
        // A last digit of 1 fails the ID check.
        assertEquals("请确定身份证号码准确无误！", ShadowToast.getTextOfLatestToast());
        // A refused submit leaves the stored user as it was.
        assertNotNull(((UserEntity) SharePFUtil.getObjFromSp(MyApp.AppContext, "UserKey")).getName());
        fill(personal, "张三", "11010519491231002X");
        submit(personal);
        assertEquals("资料已经更新!", ShadowToast.getTextOfLatestToast());
        // After an accepted update the user under UserKey has no name.
        assertNull(((UserEntity) SharePFUtil.getObjFromSp(MyApp.AppContext, "UserKey")).getName());

        PersonalActivity reloaded = start(PersonalActivity.class);
        await(() -> text(reloaded.findViewById(R.id.personal_nameEt)).equals("张三"));
        // The reload shows the logged-in phone, not the 13800000400 typed by fill.
        assertEquals("13800000401", text(reloaded.findViewById(R.id.personal_phoneEt)));
        assertEquals("本科", text(reloaded.findViewById(R.id.personal_educationTv)));
        assertEquals("5000", text(reloaded.findViewById(R.id.personal_monthlyIncomeEt)));
        // The saved entity keeps the code, 10, not the label.
        assertEquals(10, ((PersonalEntity) SharePFUtil.getObjFromSp(MyApp.AppContext, "PersonalEntity")).getEducation());
    }

    @Test
    public void eachPickedLabelIsSentAsItsCodeAndShownAgainFromIt() {
        loggedIn("13800000402");
        // option % length wraps for shorter pickers, so six rounds reach every option; the fund
        // picker gets 0, 1, 0, 1, 0, 1.
        for (int option = 0; option < 6; option++) {
            PersonalActivity personal = start(PersonalActivity.class);
            // A new name each round makes the reload's await wait for this round's data.
            fill(personal, "李四" + option, "11010519491231002X");
            for (int picker = 0; picker < ROWS.length; picker++) {
                pick(personal, picker, option % CODES[picker].length);
            }
            submit(personal);
            assertEquals("资料已经更新!", ShadowToast.getTextOfLatestToast());

            String name = "李四" + option;
            PersonalActivity reloaded = start(PersonalActivity.class);
            await(() -> text(reloaded.findViewById(R.id.personal_nameEt)).equals(name));
            PersonalEntity saved = SharePFUtil.getObjFromSp(MyApp.AppContext, "PersonalEntity");
            int[] codes = {saved.getEducation(), saved.getOccupation(), saved.getWagePaymentMethod(),
                    saved.isHasSocialSecurityAccount() ? 1 : 0, saved.getVehicleSituation(), saved.getCreditSituation()};
            for (int picker = 0; picker < ROWS.length; picker++) {
                assertEquals("picker " + picker, CODES[picker][option % CODES[picker].length], codes[picker]);
                // The reloaded label equals the one picked, so each code maps back to the same
                // text.
                assertEquals(text(personal.findViewById(LABELS[picker])), text(reloaded.findViewById(LABELS[picker])));
            }
        }
    }

    /**
     * No user centre visit, so nothing was stored under UserKey before the submit.
     */
    @Test
    public void incomeMustBeANumberAndSubmitWorksBeforeTheUserCentreLoaded() {
        logIn("13800000403");
        PersonalActivity personal = start(PersonalActivity.class);
        fill(personal, "王五", "11010519491231002X");
        ((EditText) personal.findViewById(R.id.personal_monthlyIncomeEt)).setText(".");
        submit(personal);
        assertEquals("请填写正确的月收入！", ShadowToast.getTextOfLatestToast());
        fill(personal, "王五", "11010519491231002X");
        submit(personal);
        assertEquals("资料已经更新!", ShadowToast.getTextOfLatestToast());
    }
}
