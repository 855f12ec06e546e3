/*
 * Lazily creates one NoHttp queue on the first getInstance call; add files each request under its
 * what, and cancelBySign later uses that same number to drop it.
 */
package com.syleno.youedu.control.http;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * One request queue for the whole app; a request's what is also the sign that cancelBySign cancels.
 */
public class HttpServer {
    private static HttpServer mHttpServer;
    private RequestQueue mQueue;

    private HttpServer() {
        mQueue = NoHttp.newRequestQueue();
    }

    /**
     * Synchronized so two threads calling it first at the same moment still share a single
     * instance.
     */
    public static synchronized HttpServer getInstance() {
        if (mHttpServer == null) {
            mHttpServer = new HttpServer();
        }
        return mHttpServer;
    }

    public void add(int what, Request<String> request, OnResponseListener<String> listener) {
        // Using what as the cancel sign means every request added with the same what is cancelled
        // together.
        request.setCancelSign(what);
        mQueue.add(what, request, listener);
    }

    public void cancelBySign(int sign) {
        mQueue.cancelBySign(sign);
    }
}
