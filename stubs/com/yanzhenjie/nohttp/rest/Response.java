/*
 * Stand-in for NoHttp's Response (see NoHttp.java): the reply's body, null when the request failed.
 */
package com.yanzhenjie.nohttp.rest;

public class Response<T> {
    private final T mResult;

    Response(T result) {
        mResult = result;
    }

    public T get() {
        return mResult;
    }
}
