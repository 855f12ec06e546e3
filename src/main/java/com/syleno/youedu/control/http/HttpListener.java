/*
 * Turns the results of NoHttp string requests into Handler messages for the UI while showing a
 * loading dialog. The constructor picks the dialog text, onStart shows the dialog, and onSucceed,
 * onFailed and onFinish each dismiss it. onSucceed passes each known request id to getJsonObj,
 * which reads the JSON body, decodes its data field and sends a Message whose what is the request
 * id and whose arg1 is the response code. One listener holds one dialog and one Handler, so
 * requests that share it share that dialog.
 */
package com.syleno.youedu.control.http;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.syleno.youedu.control.Constants;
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

/**
 * Callers tell results apart only by the what id passed to each callback, which is copied into the
 * message they receive.
 */
public class HttpListener implements OnResponseListener<String> {
    //Loading提示框
    private Dialog mLoading_Dialog;
    //ToUI消息传递
    private Handler mHandler;
    //上下文
    private Activity mCtx;

    /**
     * Only DIALOG_LOADING_TAG and DIALOG_UPDATA_TAG assign mLoading_Dialog, and every callback
     * below calls it, so callers pass one of these two tags.
     */
    public HttpListener(Activity context, Handler handler, int dialogTag) {
        mCtx = context;
        this.mHandler = handler;
        switch (dialogTag) {
            case Constants.DIALOG_LOADING_TAG:
                mLoading_Dialog = DialogUtil.createLoadingDialog(context,"正在加载中...");
                break;
            case Constants.DIALOG_UPDATA_TAG:
                mLoading_Dialog = DialogUtil.createLoadingDialog(context,"正在修改货款状态");
                break;
        }
    }

    @Override
    public void onStart(int what) {
        // The dialog comes from DialogUtil.createLoadingDialog, which returns it unshown, so it
        // first appears here when the request starts.
        mLoading_Dialog.show();
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        Loger._i("myListener Start===", what);
        // Each listed id goes to getJsonObj unchanged. An id not listed here sends nothing to the
        // handler, but it still reaches the cookie logging and the dismiss below.
        switch (what) {
            case Constants.HTTP_POST_INIT_DATA:
                getJsonObj(Constants.HTTP_POST_INIT_DATA, response);
                break;
            case Constants.HTTP_POST_OBTAIN_VERIFICATION_CODE:
                getJsonObj(Constants.HTTP_POST_OBTAIN_VERIFICATION_CODE, response);
                break;
            case Constants.HTTP_POST_LOGIN_ACTION:
                getJsonObj(Constants.HTTP_POST_LOGIN_ACTION, response);
                break;
            case Constants.HTTP_POST_OBTAIN_USER_INFO:
                getJsonObj(Constants.HTTP_POST_OBTAIN_USER_INFO, response);
                break;
            case Constants.HTTP_POST_SETUP_DATA:
                getJsonObj(Constants.HTTP_POST_SETUP_DATA, response);
                break;
            case Constants.HTTP_POST_MERCHANT_DETAIL_DATA:
                getJsonObj(Constants.HTTP_POST_MERCHANT_DETAIL_DATA, response);
                break;
            case Constants.HTTP_POST_OBTAIN_MSG_DATA:
                getJsonObj(Constants.HTTP_POST_OBTAIN_MSG_DATA, response);
                break;
            case Constants.HTTP_POST_OBTAIN_MERCHANDISELIST_DATA:
                getJsonObj(Constants.HTTP_POST_OBTAIN_MERCHANDISELIST_DATA, response);
                break;
            case Constants.HTTP_POST_OBTAIN_LOAN_RECORD_DATA:
                getJsonObj(Constants.HTTP_POST_OBTAIN_LOAN_RECORD_DATA, response);
                break;
            case Constants.HTTP_POST_COMMIT_PERSONAL_INFO:
                getJsonObj(Constants.HTTP_POST_COMMIT_PERSONAL_INFO, response);
                break;
            case Constants.HTTP_POST_OBTAIN_PERSONAL_INFO:
                getJsonObj(Constants.HTTP_POST_OBTAIN_PERSONAL_INFO, response);
                break;
            case Constants.HTTP_POST_APPLY_LOAN_DATA:
                getJsonObj(Constants.HTTP_POST_APPLY_LOAN_DATA, response);
                break;
            case Constants.HTTP_POST_OBTAIN_LOAN_RECORD_MORE_DATA:
                getJsonObj(Constants.HTTP_POST_OBTAIN_LOAN_RECORD_MORE_DATA, response);
                break;
            case Constants.HTTP_POST_COMMIT_APPLY_SUCCESS_STATUS_DATA:
                getJsonObj(Constants.HTTP_POST_COMMIT_APPLY_SUCCESS_STATUS_DATA, response);
                break;
            case Constants.HTTP_POST_COMMIT_APPLY_FAIL_STATUS_DATA:
                getJsonObj(Constants.HTTP_POST_COMMIT_APPLY_FAIL_STATUS_DATA, response);
                break;
        }
        // Reads NoHttp's global cookie store, so the loop logs the name of every stored cookie,
        // not only those set by this response.
        List<HttpCookie> cookieList = NoHttp.getCookieManager().getCookieStore().getCookies();
        for (int i = 0; i < cookieList.size(); i++) {
            Loger._i("myCookieListener<" + i + ">===", cookieList.get(i).getName());
        }
        // sendMessage only queues the message, so the handler may run after the dialog has closed.
        mLoading_Dialog.dismiss();
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // No message is sent on failure; the UI sees only the dialog close.
        mLoading_Dialog.dismiss();
    }

    @Override
    public void onFinish(int what) {
        // Dismissing here as well closes the dialog whichever result callback ran before.
        mLoading_Dialog.dismiss();
    }

    /**
     * Parses the body as a JSON object with an optional int code and an optional string data. If
     * the body is not valid JSON, or decoding or parsing throws, the catch ends the method before
     * sendMessage, so the handler gets nothing for that request.
     */
    private void getJsonObj(int what, Response<String> response) {
        try {
            Loger._i("myListener End===", what);
            String result = response.get();
            Loger._i("myListener result===", result);
            JSONObject jsonObj = new JSONObject(result);
            // A missing or non-numeric code becomes 2000. For example, a body of {"data":"..."}
            // gives arg1 = 2000, and {"code":1000} gives arg1 = 1000 with obj left null.
            int code = jsonObj.optInt("code", 2000);
            // The null fallback marks an absent data key, so the decode step is skipped and
            // msg.obj stays null.
            String json = jsonObj.optString("data", null);
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = code;
            if (json != null) {
                // The data string is passed through SecurityUtility.BASE64Decrypt before parsing;
                // a value that does not decode ends in the catch below.
                String data = SecurityUtility.BASE64Decrypt(json);
                Loger._i("myListener data===", data);
                // The handler receives whatever GsonUtils.mJsonParser.parse returns, so it must
                // cast msg.obj to match.
                msg.obj = GsonUtils.mJsonParser.parse(data);
            }
            mHandler.sendMessage(msg);
        } catch (Exception e) {
        }
    }
}
