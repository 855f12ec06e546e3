/*
 * Stand-in for NoHttp's Request (see NoHttp.java): an address, a method, form fields and a cancel
 * sign.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request<T> {
    final String mUrl;
    final RequestMethod mMethod;
    final Map<String, String> mParams = new LinkedHashMap<>();
    Object mCancelSign;
    volatile boolean mCanceled;

    public Request(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    public Request<T> add(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public void setCancelSign(Object sign) {
        mCancelSign = sign;
    }
}
