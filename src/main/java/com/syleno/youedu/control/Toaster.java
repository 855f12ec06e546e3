package com.syleno.youedu.control;

import android.os.Handler;
import android.os.Message;

/**
 * Shows toasts from any thread: the text goes to the handler MyApp hands in, which runs on the main
 * thread.
 */
public class Toaster {
    private static Handler mHandler;

    public static void initHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * initHandler must have run first; until then mHandler is null and sendMessage throws.
     */
    public static void makeText(String text) {
        Message msg = Message.obtain(mHandler, Constants.HANDLER_TOAST, text);
        mHandler.sendMessage(msg);
    }
}
