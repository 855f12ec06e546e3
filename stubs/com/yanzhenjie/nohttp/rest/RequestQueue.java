/*
 * Stand-in for NoHttp's RequestQueue (see NoHttp.java): runs each request on a worker thread and
 * hands its listener the reply on the main thread, unless the request's sign was cancelled first.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.NoHttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "NoHttp");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Request<?>> mRequests = new CopyOnWriteArrayList<>();

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        mRequests.add(request);
        deliver(request, false, () -> listener.onStart(what));
        mExecutor.execute(() -> {
            String body;
            try {
                body = perform(request);
            } catch (Exception e) {
                body = null;
            }
            @SuppressWarnings("unchecked") final Response<T> response = new Response<>((T) body);
            final boolean succeed = body != null;
            deliver(request, true, () -> {
                if (succeed) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }

    public void cancelBySign(Object sign) {
        for (Request<?> request : mRequests) {
            if (sign.equals(request.mCancelSign)) {
                request.mCanceled = true;
            }
        }
    }

    private void deliver(Request<?> request, boolean last, Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (last) {
                mRequests.remove(request);
            }
            if (!request.mCanceled) {
                callback.run();
            }
        });
    }

    private static String perform(Request<?> request) throws Exception {
        URI uri = new URI(request.mUrl);
        HttpURLConnection connection = (HttpURLConnection) new URL(request.mUrl).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(request.mMethod.name());
        CookieManager cookieManager = NoHttp.getCookieManager();
        for (Map.Entry<String, List<String>> header : cookieManager.get(uri, new HashMap<>()).entrySet()) {
            for (String value : header.getValue()) {
                connection.addRequestProperty(header.getKey(), value);
            }
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : request.mParams.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        cookieManager.put(uri, connection.getHeaderFields());
        if (code >= 400) {
            throw new IOException("HTTP " + code);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
