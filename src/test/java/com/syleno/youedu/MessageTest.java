package com.syleno.youedu;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syleno.youedu.ui.activity.MessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MessageTest extends AppTestBase {

    @Test
    public void messagesShowNewestFirstAndReloadOnResumeAndPull() {
        logIn("13800000601");
        applyFor(1);
        // Built through a controller so the same screen can be paused and resumed.
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup();
        ListView list = controller.get().findViewById(R.id.msgList_lv);
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("借款申请已提交", text(row.findViewById(R.id.item_msg_title_tv)));
        assertEquals("您在闪电借申请的10000元借款已提交，正在审核中。", text(row.findViewById(R.id.item_msg_content_tv)));
        // Only the length, 16 characters, is fixed; the time itself depends on when the test runs.
        assertEquals(16, text(row.findViewById(R.id.item_msg_time_tv)).length());

        controller.pause();
        applyFor(3);
        // The message for an application made while paused appears on resume, at the top.
        controller.resume();
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("您在好借钱包申请的10000元借款已提交，正在审核中。",
                text(list.getAdapter().getView(0, null, list).findViewById(R.id.item_msg_content_tv)));

        // another user, with no messages yet: the empty reply keeps the rows shown
        logIn("13800000602");
        controller.get().onRefresh();
        idleFor(1000);
        // The loading dialog the refresh shows; it must close even when the reply is empty.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        assertEquals(2, list.getAdapter().getCount());
        // Once this user has a message, the refresh replaces the other user's two rows with it.
        applyFor(5);
        controller.get().onRefresh();
        idleFor(1000);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("您在零钱应急申请的10000元借款已提交，正在审核中。",
                text(list.getAdapter().getView(0, null, list).findViewById(R.id.item_msg_content_tv)));
    }
}
