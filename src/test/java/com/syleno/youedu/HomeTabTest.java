/*
 * Drives the home tab against the test gateway. It waits for the init reply to fill the banner,
 * notices, tiles and merchant list, then checks that a tile, a banner image and a list row each
 * start the right screen, and that the notice stops turning once another tab is chosen. A second
 * test opens the web page screen with and without a title.
 */
package com.syleno.youedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.syleno.youedu.ui.activity.HomeActivity;
import com.syleno.youedu.ui.activity.MerchandiseDetailActivity;
import com.syleno.youedu.ui.activity.WebActivity;
import com.syleno.youedu.ui.views.AutoVerticalScrollTextView;
import com.youth.banner.Banner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HomeTabTest extends AppTestBase {

    @Test
    public void homeTabShowsTheInitDataAndOpensItsScreens() throws InterruptedException {
        HomeActivity home = start(HomeActivity.class);
        // Waits until the scroll view is visible, which the test takes as the init data having
        // been shown.
        await(() -> home.findViewById(R.id.start_fm_scrollView).getVisibility() == View.VISIBLE);

        Banner banner = home.findViewById(R.id.banner);
        List<View> images = new ArrayList<>();
        // Collects the banner's direct ImageView children; three are expected.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ImageView) {
                images.add(banner.getChildAt(i));
            }
        }
        assertEquals(3, images.size());
        AutoVerticalScrollTextView notice = home.findViewById(R.id.auto_notice_tv);
        // Awaiting two different notices in turn shows that the switcher moves on by itself.
        await(() -> notice(notice).equals("平台已接入五家持牌放款机构"));
        await(() -> notice(notice).equals("请勿向任何人透露短信验证码"));
        assertEquals("小额急借", text(home.findViewById(R.id.start_fm_first_tv)));
        assertEquals("分期借款", text(home.findViewById(R.id.start_fm_second_tv)));
        assertEquals("信用卡还款", text(home.findViewById(R.id.start_fm_third_tv)));
        ImageView tileIcon = home.findViewById(R.id.start_fm_first_iv);
        // The tile icon loads asynchronously, so it is awaited instead of read at once.
        await(() -> tileIcon.getDrawable() != null);
        ListView list = home.findViewById(R.id.start_fm_lv);
        assertEquals(5, list.getAdapter().getCount());
        // Row 0 is built straight from the adapter, with no recycled view, so its texts can be
        // read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("闪电借", text(row.findViewById(R.id.item_product_nameTv)));
        // The count is only checked to be digits, not a fixed value.
        assertTrue(text(row.findViewById(R.id.item_product_countTv)).matches("\\d+"));
        assertEquals("审核快，最快10分钟到账", text(row.findViewById(R.id.item_product_desTv)));

        home.findViewById(R.id.start_fm_second_layout).performClick();
        // nextScreen consumes the started intent, so each click is read before the next one.
        Intent tile = nextScreen(home);
        assertEquals(WebActivity.class.getName(), tile.getComponent().getClassName());
        assertEquals(GATEWAY.baseUrl() + "page/installment", tile.getStringExtra("Url"));
        assertEquals("分期借款", tile.getStringExtra("Title"));
        images.get(0).performClick();
        Intent ad = nextScreen(home);
        assertEquals(WebActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(GATEWAY.baseUrl() + "page/newcomer", ad.getStringExtra("Url"));
        // Clicking row 0 must pass the first merchant's id, 1, as MerchantID.
        list.performItemClick(row, 0, 0);
        Intent detail = nextScreen(home);
        assertEquals(MerchandiseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("MerchantID", 0));

        // Leaving the home tab stops its notice from turning.
        home.findViewById(R.id.menu_mid_rb).performClick();
        idle();
        // The notice shown right after the tab switch must be unchanged after 3.5 s of waiting and
        // another idle.
        String last = notice(notice);
        Thread.sleep(3500);
        idle();
        assertEquals(last, notice(notice));
    }

    @Test
    public void webPageScreenShowsThePageUnderItsTitleAndBackClosesIt() {
        WebActivity web = start(WebActivity.class,
                new Intent().putExtra("Url", GATEWAY.baseUrl() + "page/about").putExtra("Title", "关于我们"));
        assertEquals("关于我们", text(web.findViewById(R.id.titleBar_title)));
        WebView webView = web.findViewById(R.id.web_webView);
        // The WebView shadow records the last URL passed to loadUrl.
        assertEquals(GATEWAY.baseUrl() + "page/about", shadowOf(webView).getLastLoadedUrl());
        assertFalse(web.isFinishing());
        // The title bar's back control finishes the activity.
        web.findViewById(R.id.titleBar_back).performClick();
        assertTrue(web.isFinishing());

        // Without a Title extra the title bar shows an empty string, and the screen starts nothing
        // else.
        WebActivity untitled = start(WebActivity.class, new Intent().putExtra("Url", GATEWAY.baseUrl()));
        assertEquals("", text(untitled.findViewById(R.id.titleBar_title)));
        assertNull(nextScreen(untitled));
    }
}
