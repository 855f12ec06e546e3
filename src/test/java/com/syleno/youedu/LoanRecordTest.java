package com.syleno.youedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.syleno.youedu.model.LoanRecordEntity;
import com.syleno.youedu.ui.activity.LoanRecordActivity;
import com.syleno.youedu.ui.views.SwipeRefreshView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoanRecordTest extends AppTestBase {

    /**
     * Reads the model behind a row; the adapter's items are LoanRecordEntity.Rows.
     */
    private static LoanRecordEntity.Rows record(ListView list, int position) {
        return (LoanRecordEntity.Rows) list.getAdapter().getItem(position);
    }

    /** Pulls the list up by 300 px, as a finger does at the end of the list. */
    private static void pullUp(SwipeRefreshView swipe, ListView list) {
        // Moves to the last row first, so the drag starts at the end of the list.
        list.setSelection(list.getCount() - 1);
        idle();
        long now = SystemClock.uptimeMillis();
        // Down at y 400, then up to y 100: a 300 px upward drag within 100 ms.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        // Leaves 1.5 s of fake time for the load that the drag starts.
        idleFor(1500);
    }

    /**
     * Builds a fresh view from the adapter's current data instead of reading the one on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void recordsPageByTenLoadMoreRefreshAndConfirm() {
        logIn("13800000501");
        // Twelve applications alternating merchants 1 and 3, two more than one page of ten.
        for (int i = 0; i < 12; i++) {
            applyFor(i % 2 == 0 ? 1 : 3);
        }
        LoanRecordActivity records = start(LoanRecordActivity.class);
        ListView list = records.findViewById(R.id.loan_record_List_lv);
        SwipeRefreshView swipe = records.findViewById(R.id.loan_record_List_srl);
        await(() -> list.getAdapter().getCount() == 10);
        // Newest first: the last application, i = 11, went to merchant 3.
        assertEquals("好借钱包", record(list, 0).getMerchantName());
        View inReview = row(list, 0);
        assertEquals(View.VISIBLE, inReview.findViewById(R.id.item_loanRecord_auditing_layout).getVisibility());
        assertEquals(View.GONE, inReview.findViewById(R.id.item_loanRecord_success_layout).getVisibility());
        assertEquals("审核中", text(inReview.findViewById(R.id.item_loanRecord_status_tv)));

        // The first pull loads the last two records; the second finds nothing more, so the count
        // stays at 12.
        pullUp(swipe, list);
        await(() -> list.getAdapter().getCount() == 12);
        pullUp(swipe, list);
        idle();
        assertEquals(12, list.getAdapter().getCount());
        // A newly opened screen starts again from the first page.
        ListView reopened = start(LoanRecordActivity.class).findViewById(R.id.loan_record_List_lv);
        await(() -> reopened.getAdapter().getCount() == 10);
        // A refresh drops the second page and goes back to ten rows.
        records.onRefresh();
        idleFor(1000);
        await(() -> list.getAdapter().getCount() == 10);

        // Kept to show that confirming changes this record in place rather than moving another one
        // to the top.
        int received = record(list, 0).getCustomerApplyFormId();
        row(list, 0).findViewById(R.id.item_loanRecord_auditing_Right_Tv).performClick();
        confirm("确认成功收到借款");
        // Confirming receipt sets status 11.
        await(() -> record(list, 0).getStatus() == 11);
        assertEquals(received, record(list, 0).getCustomerApplyFormId());
        View done = row(list, 0);
        assertEquals(View.VISIBLE, done.findViewById(R.id.item_loanRecord_success_layout).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.item_loanRecord_auditing_layout).getVisibility());
        assertEquals("10000元", text(done.findViewById(R.id.item_loanRecord_money_tv)));
        assertEquals("7天", text(done.findViewById(R.id.item_loanRecord_term_tv)));
        assertEquals("已放款", text(done.findViewById(R.id.item_loanRecord_status_tv)));

        row(list, 1).findViewById(R.id.item_loanRecord_auditing_Left_Tv).performClick();
        confirm("确认未通过审核");
        // Confirming a rejection sets status 12.
        await(() -> record(list, 1).getStatus() == 12);
        View rejected = row(list, 1);
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.item_loanRecord_fail_layout).getVisibility());
        assertEquals("客服电话咨询", text(rejected.findViewById(R.id.item_loanRecord_fail_Left_Tv)));
        assertEquals("未通过审核", text(rejected.findViewById(R.id.item_loanRecord_status_tv)));
        rejected.findViewById(R.id.item_loanRecord_fail_Right_Tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_phone_call_btn).isShown());
    }

    private static void confirm(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, text(dialog.findViewById(R.id.dialog_loanRecord_title_tv)));
        dialog.findViewById(R.id.dialog_loanRecord_confirm_btn).performClick();
    }
}
