/*
 * Provides logging and toast helpers whose bodies are empty, so every call to them, such as the
 * cookie logging in MyApp, produces no output.
 */
package com.syleno.youedu.control;

import android.content.Context;

public class Loger {

    private static final String TAG = "LoanEdition";
    private final static boolean FLAG = false;


    public static void _i(Object msg) {
    }

    public static void _i(String tag, Object msg) {
    }

    public static void _i(Object tag, Object msg) {
    }

    public static void toast(Context context, Object msg) {
    }
}
