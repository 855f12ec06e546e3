/*
 * Shared Gson and JsonParser objects, created once and reached through public static fields.
 */
package com.syleno.youedu.control.util;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

public class GsonUtils {
    public static Gson mGson = new Gson();
    public static JsonParser mJsonParser = new JsonParser();
}
