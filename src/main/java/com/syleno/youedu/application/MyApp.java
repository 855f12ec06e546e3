/*
 * Sets up process-wide services when the application starts. It first publishes the application
 * context in the static AppContext field, then gives the toast handler to Toaster, then starts
 * NoHttp with a database-backed cookie store, and finally starts Umeng push registration. The
 * cookie listener is attached to that store, so it sees each cookie NoHttp saves. Push setup runs
 * inside a try block, so a failure there is caught and does not stop the application from
 * starting.
 */
package com.syleno.youedu.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syleno.youedu.control.Constants;
import com.syleno.youedu.control.Loger;
import com.syleno.youedu.control.Toaster;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;
import com.yanzhenjie.nohttp.tools.HeaderUtil;

import java.net.HttpCookie;
import java.net.URI;

public class MyApp extends Application {

    public static Context AppContext;
    /**
     * Passed to the DBCookieStore in onCreate, so it runs for every cookie NoHttp stores or
     * removes for this process.
     */
    private DBCookieStore.CookieStoreListener mListener = new DBCookieStore.CookieStoreListener() {
        @Override
        public void onSaveCookie(URI uri, HttpCookie cookie) {
            Loger._i("myCookie ApplicationName ===", cookie.getName());
            Loger._i("myCookie ApplicationValue ===", cookie.getValue());
            Loger._i("myCookie ApplicationDomain ===", cookie.getDomain());
            // Replaces whatever lifetime the server gave each saved cookie with the value from
            // HeaderUtil.getMaxExpiryMillis().
            cookie.setMaxAge(HeaderUtil.getMaxExpiryMillis());
        }

        @Override
        public void onRemoveCookie(URI uri, HttpCookie cookie) {

        }
    };

    /**
     * Created while the Application object is built, so it is bound to the main thread's looper
     * and any message sent to it is handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only HANDLER_TOAST messages produce a long toast; the text comes from msg.obj, so a
            // message of this kind with a null obj would throw here.
            if (msg.what == Constants.HANDLER_TOAST) {
                String str = msg.obj.toString();
                Toast.makeText(getApplicationContext(), str == null ? "null" : str, Toast.LENGTH_LONG).show();
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();

        // Set before anything else so that code reading MyApp.AppContext, such as the list
        // adapters' Glide calls, finds a context.
        AppContext = getApplicationContext();
        //初始化Handler
        Toaster.initHandler(handler);
        //初始化NoHttp
        NoHttp.initialize(this, new NoHttp.Config()
                .setCookieStore(new DBCookieStore(this)
                        .setCookieStoreListener
                                (mListener)));

        // Any exception from getting or configuring the push agent is caught here and reported
        // through Loger.toast.
        try {
            //初始化友盟推送
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.setDebugMode(false);
            registerUPush(mPushAgent);

        } catch (Exception ex) {
            Loger.toast(AppContext, "友盟推送初始化出错");
        }


    }

    /**
     * A null agent returns at once; otherwise register is called on a new thread, and its callback
     * logs either the device token or the two failure strings.
     */
    private void registerUPush(final PushAgent mPushAgent) {
        if (mPushAgent == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mPushAgent.register(new IUmengRegisterCallback() {
                    public void onSuccess(String deviceToken) {
                        Loger._i("UPush", "注册成功deviceToken=" + deviceToken);
                    }

                    public void onFailure(String s, String s1) {
                        Loger._i("UPush", "注册失败s=" + s + "|s1=" + s1);
                    }
                });
            }
        }).start();
    }
}
