package com.syleno.youedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syleno.youedu.ui.activity.HomeActivity;
import com.syleno.youedu.ui.activity.MerchandiseDetailActivity;
import com.syleno.youedu.ui.fragment.MidFragment;

import org.junit.Test;

public class MarketTabTest extends AppTestBase {

    @Test
    public void marketTabListsTheMerchantsFor1000RefreshesAndOpensTheDetail() {
        HomeActivity home = start(HomeActivity.class);
        // Opens the market tab.
        home.findViewById(R.id.menu_mid_rb).performClick();
        idle();
        ListView list = home.findViewById(R.id.mid_fm_merchandiseList_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // merchants 1, 3 and 5 cover 1000; 2 (5000-50000) and 4 (2000-20000) don't
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("闪电借", text(row.findViewById(R.id.item_merchandise_name_Tv)));
        // The applied count only has to be digits; its value isn't fixed.
        assertTrue(text(row.findViewById(R.id.item_merchandise_appliedCount_Tv)).matches("\\d+"));
        assertEquals("人已经收到借款", text(row.findViewById(R.id.item_merchandise_appliedCountId_Tv)));
        assertEquals("借款周期", text(row.findViewById(R.id.item_merchandise_loanableId_Tv)));
        assertEquals("500-3000元", text(row.findViewById(R.id.item_merchandise_loanable_Tv)));
        assertEquals("最快放款", text(row.findViewById(R.id.item_merchandise_fastestId_Tv)));
        assertEquals("10分钟", text(row.findViewById(R.id.item_merchandise_fastest_Tv)));
        assertEquals("日利率", text(row.findViewById(R.id.item_merchandise_interestId_Tv)));
        assertEquals("0.05%", text(row.findViewById(R.id.item_merchandise_interest_Tv)));
        assertEquals("审核快，最快10分钟到账", text(row.findViewById(R.id.item_merchandise_desTv)));
        // The last of the three rows is merchant 5.
        assertEquals("零钱应急", text(list.getAdapter().getView(2, null, list).findViewById(R.id.item_merchandise_name_Tv)));

        // Kept to see that the refresh fills the list with new objects.
        Object first = list.getAdapter().getItem(0);
        ((MidFragment) home.getFragmentManager().findFragmentById(R.id.fragment_container)).onRefresh();
        idleFor(1000);
        await(() -> list.getAdapter().getItem(0) != first);
        assertNotSame(first, list.getAdapter().getItem(0));
        assertEquals(3, list.getAdapter().getCount());

        // Position 1 is the second row, merchant 3.
        list.performItemClick(row, 1, 1);
        Intent detail = nextScreen(home);
        assertEquals(MerchandiseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A missing extra reads as 0 and fails.
        assertEquals(3, detail.getIntExtra("MerchantID", 0));
    }
}
