/*
 * Plain stand-in for the Umeng push service (com.umeng.message): no push server can be had here,
 * so registering always reports a failure.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;
    private boolean mDebugMode;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public void register(IUmengRegisterCallback callback) {
        // This calls back at once, inside register; Umeng's agent calls back later, once its push
        // server has answered.
        callback.onFailure("no push server", mDebugMode ? "debug" : "release");
    }
}
