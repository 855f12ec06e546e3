/*
 * Stand-in for the NoHttp HTTP client library (com.yanzhenjie.nohttp), which no registry serves:
 * only the members this app calls, doing real HTTP with java.net and a cookie store.
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;

public class NoHttp {

    private static CookieManager sCookieManager;

    public static void initialize(Context context, Config config) {
        sCookieManager = new CookieManager(config.mCookieStore, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public static CookieManager getCookieManager() {
        return sCookieManager;
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method);
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static class Config {
        private CookieStore mCookieStore;

        public Config setCookieStore(CookieStore cookieStore) {
            mCookieStore = cookieStore;
            return this;
        }
    }
}
