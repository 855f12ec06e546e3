package com.syleno.youedu.control.http;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.syleno.youedu.control.Loger;
import com.syleno.youedu.control.util.DialogUtil;
import com.syleno.youedu.control.util.GsonUtils;
import com.syleno.youedu.control.util.SecurityUtility;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.HttpCookie;
import java.util.List;

import org.json.JSONObject;

public class HttpListener implements OnResponseListener<String> {
    //Loading提示框
    private Dialog mLoading_Dialog;
    //ToUI消息传递
    private Handler mHandler;
    //上下文
    private Activity mCtx;

    public HttpListener(Activity context, Handler handler, int dialogTag) {
        mCtx = context;
        this.mHandler = handler;
        switch (dialogTag) {
            case 1:
                mLoading_Dialog = DialogUtil.createLoadingDialog(context,"正在加载中...");
                break;
            case 2:
                mLoading_Dialog = DialogUtil.createLoadingDialog(context,"正在修改货款状态");
                break;
        }
    }

    @Override
    public void onStart(int what) {
        mLoading_Dialog.show();
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        Loger._i("myListener Start===", what);
        switch (what) {
            case 1:
                getJsonObj(1, response);
                break;
            case 2:
                getJsonObj(2, response);
                break;
            case 3:
                getJsonObj(3, response);
                break;
            case 4:
                getJsonObj(4, response);
                break;
            case 5:
                getJsonObj(5, response);
                break;
            case 6:
                getJsonObj(6, response);
                break;
            case 7:
                getJsonObj(7, response);
                break;
            case 8:
                getJsonObj(8, response);
                break;
            case 9:
                getJsonObj(9, response);
                break;
            case 10:
                getJsonObj(10, response);
                break;
            case 11:
                getJsonObj(11, response);
                break;
            case 12:
                getJsonObj(12, response);
                break;
            case 13:
                getJsonObj(13, response);
                break;
            case 14:
                getJsonObj(14, response);
                break;
            case 15:
                getJsonObj(15, response);
                break;
        }
        List<HttpCookie> cookieList = NoHttp.getCookieManager().getCookieStore().getCookies();
        for (int i = 0; i < cookieList.size(); i++) {
            Loger._i("myCookieListener<" + i + ">===", cookieList.get(i).getName());
        }
        mLoading_Dialog.dismiss();
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        mLoading_Dialog.dismiss();
    }

    @Override
    public void onFinish(int what) {
        mLoading_Dialog.dismiss();
    }

    private void getJsonObj(int what, Response<String> response) {
        try {
            Loger._i("myListener End===", what);
            String result = response.get();
            Loger._i("myListener result===", result);
            JSONObject jsonObj = new JSONObject(result);
            int code = jsonObj.optInt("code", 2000);
            String json = jsonObj.optString("data", null);
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = code;
            if (json != null) {
                String data = SecurityUtility.BASE64Decrypt(json);
                Loger._i("myListener data===", data);
                JsonParser parser = GsonUtils.mJsonParser;
                JsonElement el = parser.parse(data);
                msg.obj = el;
            }
            mHandler.sendMessage(msg);
        } catch (Exception e) {
        }
    }
}
