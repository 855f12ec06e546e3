package com.syleno.youedu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.syleno.youedu.application.MyApp;
import com.syleno.youedu.control.util.SharePFUtil;
import com.syleno.youedu.ui.activity.LoginActivity;
import com.syleno.youedu.ui.activity.MerchandiseDetailActivity;
import com.syleno.youedu.ui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MerchandiseDetailTest extends AppTestBase {

    /**
     * Opens one merchant's detail and waits until its name has loaded; the other fields are read
     * straight after it.
     */
    private static MerchandiseDetailActivity detailOf(int merchantId) {
        MerchandiseDetailActivity detail = start(MerchandiseDetailActivity.class,
                new Intent().putExtra("MerchantID", merchantId));
        await(() -> !text(detail.findViewById(R.id.merchandise_detail_nameTv)).isEmpty());
        return detail;
    }

    @Test
    public void detailShowsTheMerchantWithItsKeywordsAndStars() {
        MerchandiseDetailActivity detail = detailOf(3);
        assertEquals("详情", text(detail.findViewById(R.id.titleBar_title)));
        assertEquals("好借钱包", text(detail.findViewById(R.id.merchandise_detail_nameTv)));
        assertEquals("纯线上办理，无需抵押", text(detail.findViewById(R.id.merchandise_detail_desTv)));
        assertEquals("人已经借款", text(detail.findViewById(R.id.merchandise_detail_appliedCount_keyWordTv)));
        assertEquals("借款额度", text(detail.findViewById(R.id.merchandise_detail_loan_amount_keyWordTv)));
        assertEquals("金额1000到10000元", text(detail.findViewById(R.id.merchandise_detail_loan_amount_Tv)));
        assertEquals("周期14到60天", text(detail.findViewById(R.id.merchandise_detail_loan_cycleTv)));
        assertEquals("到期一次还清", text(detail.findViewById(R.id.merchandise_detail_repaymentTv)));
        assertEquals("30分钟", text(detail.findViewById(R.id.merchandise_detail_lending_timeTv)));
        assertEquals("0.06%", text(detail.findViewById(R.id.merchandise_detail_monthly_rateTv)));
        assertEquals("身份证、银行卡", text(detail.findViewById(R.id.merchandise_detail_materialTv)));
        // score 4.2: four stars
        ImageView stars = detail.findViewById(R.id.merchandise_detail_successRateIv);
        assertEquals(R.mipmap.star4, shadowOf(stars.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void confirmWithoutASessionAsksToLogInFirst() {
        MerchandiseDetailActivity detail = detailOf(1);
        // No logIn call here, so there is no session.
        detail.findViewById(R.id.merchandise_detail_confirmBtn).performClick();
        idle();
        assertEquals("请先登录...!", ShadowToast.getTextOfLatestToast());
        // The login screen opens as well as the toast.
        assertEquals(LoginActivity.class.getName(), nextScreen(detail).getComponent().getClassName());
    }

    @Test
    public void confirmWhenLoggedInAppliesAndOpensTheMerchantsPage() {
        logIn("13800000101");
        MerchandiseDetailActivity detail = detailOf(1);
        detail.findViewById(R.id.merchandise_detail_confirmBtn).performClick();
        // The apply request goes out before the page opens, so the test waits for the start.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent page = nextScreen(detail);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The page address is the gateway base, then merchant/ and the id.
        assertEquals(GATEWAY.baseUrl() + "merchant/1", page.getStringExtra("Url"));
        assertEquals("提交申请", page.getStringExtra("Title"));
    }

    @Test
    public void applyWithASessionTheServerDoesNotKnowOpensLogin() {
        // A cookie the server never issued: the app has a session locally, but the apply still
        // ends on the login screen.
        SharePFUtil.getInstance(MyApp.AppContext).saveCookieValue("stale");
        MerchandiseDetailActivity detail = detailOf(1);
        detail.findViewById(R.id.merchandise_detail_confirmBtn).performClick();
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextScreen(detail).getComponent().getClassName());
    }
}
