package com.syleno.youedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syleno.youedu.application.MyApp;
import com.syleno.youedu.control.util.SharePFUtil;
import com.syleno.youedu.ui.activity.LoginActivity;
import com.yanzhenjie.nohttp.NoHttp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void loginWithTheSmsCodeSavesTheSessionAndCloses() {
        LoginActivity login = start(LoginActivity.class);
        TextView getCode = login.findViewById(R.id.login_get_verification_tv);
        ((EditText) login.findViewById(R.id.login_phone_et)).setText("13800000201");
        // Typing a number shows the clear button and turns the get-code text #333333.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_phone_et_ib).getVisibility());
        assertEquals(Color.parseColor("#333333"), getCode.getCurrentTextColor());

        getCode.performClick();
        await(() -> "验证码已经发送!".equals(ShadowToast.getTextOfLatestToast()));
        // While the countdown runs, the button reads as a resend with the seconds left.
        assertTrue(text(getCode).startsWith("重新发送("));
        // 61 s outlasts the countdown, so the button is back to its label.
        idleFor(61000);
        assertEquals("获取验证码", text(getCode));

        ((EditText) login.findViewById(R.id.login_verificate_code_et)).setText(GATEWAY.smsCode("13800000201"));
        login.findViewById(R.id.login_button).performClick();
        await(login::isFinishing);
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        String session = NoHttp.getCookieManager().getCookieStore().getCookies().get(0).getValue();
        assertEquals(session, SharePFUtil.getInstance(MyApp.AppContext).getCookieValue());
    }

    @Test
    public void wrongPhonesSendNothingAndAWrongCodeKeepsTheScreenOpen() {
        LoginActivity login = start(LoginActivity.class);
        EditText phone = login.findViewById(R.id.login_phone_et);
        // The number starts with 2, so the check fails as soon as it is typed.
        phone.setText("23800000202");
        idle();
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_get_verification_tv).performClick();
        phone.setText("");
        login.findViewById(R.id.login_get_verification_tv).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.login_phone_et_ib).getVisibility());
        assertEquals("获取验证码", text(login.findViewById(R.id.login_get_verification_tv)));
        // Neither the bad number nor the empty field got a code.
        assertNull(GATEWAY.smsCode("23800000202"));

        phone.setText("13800000202");
        login.findViewById(R.id.login_get_verification_tv).performClick();
        await(() -> GATEWAY.smsCode("13800000202") != null);
        ((EditText) login.findViewById(R.id.login_verificate_code_et)).setText(GATEWAY.smsCode("13800000202") + "9");
        login.findViewById(R.id.login_button).performClick();
        // The button shows progress until the reply comes, then reads 登录 again.
        assertEquals("正在登录...请稍等!", text(login.findViewById(R.id.login_button)));
        await(() -> text(login.findViewById(R.id.login_button)).equals("登录"));
        assertFalse(login.isFinishing());
        // A failed login saves no cookie.
        assertNull(SharePFUtil.getInstance(MyApp.AppContext).getCookieValue());
    }

    @Test
    public void theSixthCodeOfTheDayIsRefused() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_et)).setText("13800000203");
        // Five codes a day per phone are sent; the sixth is refused.
        for (int send = 1; send <= 6; send++) {
            // Cleared so the await sees this send's toast, not the previous one.
            ShadowToast.reset();
            login.findViewById(R.id.login_get_verification_tv).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(send <= 5 ? "验证码已经发送!" : "验证码申请次数已超额,请明天再申请！", ShadowToast.getTextOfLatestToast());
            // Waits out the countdown so the button can be clicked again.
            idleFor(61000);
        }
    }
}
