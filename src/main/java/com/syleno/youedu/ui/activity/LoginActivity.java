/*
 * Runs the login screen, where a user enters a phone number, asks for an SMS verification code and
 * then logs in with the number and that code. inItView binds the views and click handlers, and
 * inIt adds text watchers that show or hide the clear buttons and restyle the code label and login
 * button. Taps go to onClick, which sends either getVerificationCode (followed by a 60-second
 * countdown) or toLogin. Both post through HttpServer under a sign, and the replies come back to
 * httpHandler, which shows toasts and, on a successful login, stores the session cookie and closes
 * the screen. onDestroy cancels both requests and the timer.
 */
package com.syleno.youedu.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syleno.youedu.R;
import com.syleno.youedu.application.MyApp;
import com.syleno.youedu.control.Constants;
import com.syleno.youedu.control.Loger;
import com.syleno.youedu.control.Toaster;
import com.syleno.youedu.control.http.HttpListener;
import com.syleno.youedu.control.http.HttpServer;
import com.syleno.youedu.control.http.HttpUrl;
import com.syleno.youedu.control.util.DialogUtil;
import com.syleno.youedu.control.util.SecurityUtility;
import com.syleno.youedu.control.util.SharePFUtil;
import com.syleno.youedu.control.util.Utils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.net.HttpCookie;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * login
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
    /** 输入的手机号*/
    private EditText mPhone_ed;
    /** 验证码*/
    private EditText mVerificationCode_ed;
    /** 获取验证码*/
    private TextView mGetVerificationCode_tv;
    /** 清除手机号*/
    private RelativeLayout mPhone_ib;
    /** 清除验证码*/
    private RelativeLayout mVerificationCode_ib;
    /** 手机号*/
    private String mPhone_number;
    /** 验证码*/
    private String mVerification_code;
    /** 登录*/
    private Button mLogin_btn;
    /**
     * Live Editable of the phone field, refreshed on every phone text change and read by the code
     * watcher; it stays null until the phone field first changes.
     */
    private Editable mPhone_editable;//文本输入框被编辑的数据
    private Editable mVerificationCode_editable;//文本输入框被编辑的数据
    /** 键盘管理器*/
    private InputMethodManager immAll;

    /**加载对话框*/
    private Dialog mLoadingDialog;

    /**
     * Created by startCount each time a code is requested and cancelled in onDestroy; null until
     * the first request.
     */
    private CountDownTimer countTimer;



    /**
     * onDestroy reads mLoadingDialog, so it relies on this method having created it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置加载对话框样式
        mLoadingDialog = DialogUtil.createLoadingDialog(this, "正在加载中~");
        //实例化键盘管理器
        immAll = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * http返回
     */
    private Handler httpHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // The replies are sorted first by request sign in msg.what, then by the server's
            // result code in msg.arg1.
            super.handleMessage(msg);
            try {
                // msg.what carries the sign passed to HttpServer.add and msg.arg1 the result
                // code, so these cases must match the signs used in getVerificationCode and
                // toLogin.
                switch (msg.what){

                    //获取验证码返回
                    case Constants.HTTP_POST_OBTAIN_VERIFICATION_CODE:

                        switch (msg.arg1){

                            // A result of 200 means the server accepted the request and sent the
                            // SMS.
                            case 200:
                                Toaster.makeText("验证码已经发送!");

                                break;

                            // 1005 gets a toast saying today's request quota is used up; every
                            // other code gets a generic retry-later toast.
                            case 1005:

                                Toaster.makeText("验证码申请次数已超额,请明天再申请！");

                                break;

                            default:
                                Toaster.makeText("请稍后再试！");

                                break;
                        }

                        break;

                    //登录请求
                    case Constants.HTTP_POST_LOGIN_ACTION:

                        switch (msg.arg1){

                            case 200:

                                // The first cookie in NoHttp's store holds the session. Its value
                                // is saved through SharePFUtil before finish(), so it outlives
                                // this activity.
                                HttpCookie httpCookie = NoHttp.getCookieManager().getCookieStore().getCookies().get(0);
                                Loger._i("myCookie Login===", httpCookie.getValue());
                                SharePFUtil.getInstance(MyApp.AppContext).saveCookieValue(httpCookie.getValue());
                                Loger._i("myCookie LoginSpf==", SharePFUtil.getInstance(MyApp.AppContext).getCookieValue());

                                Toaster.makeText("登录成功!");
                                finish();

                                break;

                            // On any other result code, the button gets back the label that
                            // onClick replaced with the in-progress text.
                            default:

                                //登录失败
                                mLogin_btn.setText("登录");

                                break;
                        }

                        break;

                    default:
                        break;
                }
            }catch (Exception e){

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps a still-visible loading dialog from outliving its
        // activity.
        if (mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
        finish();

        // Pending code and login requests are cancelled so no reply reaches httpHandler after
        // this activity is gone.
        HttpServer.getInstance().cancelBySign(Constants.HTTP_POST_OBTAIN_VERIFICATION_CODE);
        HttpServer.getInstance().cancelBySign(Constants.HTTP_POST_LOGIN_ACTION);
        // The null check covers a screen closed before any code was requested.
        if (countTimer != null) {
            countTimer.cancel();
        }
    }

    /**
     * Reads the EditText fields set in inItView, so it must run after inItView.
     */
    @Override
    protected void inIt() throws PackageManager.NameNotFoundException {
        mPhone_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reading the field rather than s keeps mPhone_editable pointing at the phone
                // text, which the code watcher below reads to decide whether login is enabled.
                mPhone_editable = mPhone_ed.getText();// 获取输入框的内容
                //修改手机号时验证码文本切换
                if (mPhone_editable.length() == 0){
                    mPhone_ib.setVisibility(View.GONE);
                }else if (mPhone_editable.length() == 11 && !(Utils.isPhoneNumberValid(mPhone_editable.toString().trim()))) {
                    Toaster.makeText("请填写正确的手机号码");
                    mPhone_ib.setVisibility(View.VISIBLE);
                }else if (mPhone_editable.length() > 0 && !(Utils.isPhoneNumberValid(mPhone_editable.toString().trim()))){
                    mGetVerificationCode_tv.setTextColor(Color.parseColor("#CCCCCC"));
                    mPhone_ib.setVisibility(View.VISIBLE);
                }else if (mPhone_editable.length() > 0 && Utils.isPhoneNumberValid(mPhone_editable.toString().trim())){
                    mGetVerificationCode_tv.setTextColor(Color.parseColor("#333333"));
                    mPhone_ib.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mVerificationCode_ed.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mVerificationCode_editable = mVerificationCode_ed.getText();
                try {
                    // An empty code field hides its clear button with INVISIBLE, which keeps its
                    // layout space. The clear button's own click uses GONE instead.
                    if (mVerificationCode_editable.length() == 0){
                        mVerificationCode_ib.setVisibility(View.INVISIBLE);
                    }else if (mVerificationCode_editable.length() > 0 && mVerificationCode_editable.length() <= 3){
                        mLogin_btn.setBackgroundResource(R.drawable.button_nocolor);
                        mLogin_btn.setTextColor(Color.parseColor("#CCCCCC"));
                        mVerificationCode_ib.setVisibility(View.VISIBLE);
                    }else if ((mPhone_editable.length() == 11 && Utils.isPhoneNumberValid(mPhone_editable.toString().trim())) && mVerificationCode_editable.length() > 0){
                        mVerificationCode_ib.setVisibility(View.VISIBLE);
                        mLogin_btn.setBackgroundResource(R.drawable.all_button_bg);
                        mLogin_btn.setTextColor(Color.parseColor("#FFFFFF"));
                        immAll.hideSoftInputFromWindow(mVerificationCode_ed.getWindowToken(), 0); //强制隐藏键盘
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

    }

    @Override
    protected void inItView() {
        // The root layout is made clickable so that a tap outside the inputs hides the keyboard in
        // onClick.
        setContentView(R.layout.activity_login);
        setTitleBarTitle(this,"登录");

        findViewById(R.id.login_layout_root).setOnClickListener(this);
        mPhone_ed = (EditText) findViewById(R.id.login_phone_et);
        mVerificationCode_ed = (EditText) findViewById(R.id.login_verificate_code_et);
        mGetVerificationCode_tv = (TextView) findViewById(R.id.login_get_verification_tv);
        mPhone_ib = (RelativeLayout) findViewById(R.id.login_phone_et_ib);
        mVerificationCode_ib = (RelativeLayout) findViewById(R.id.login_verificate_code_et_ib);
        mLogin_btn = (Button) findViewById(R.id.login_button);

        //设置事件
        mLogin_btn.setOnClickListener(this);
        mPhone_ib.setOnClickListener(this);
        mVerificationCode_ib.setOnClickListener(this);
        mGetVerificationCode_tv.setOnClickListener(this);
    }

    @Override
    public void navBack(View view) {
        // finish() closes the screen after the base class handles the back press.
        super.navBack(view);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //屏幕触摸事件
            case R.id.login_layout_root:
                immAll.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                break;

            //手机号码输入-清除键
            case R.id.login_phone_et_ib:
                // Clearing the text fires the phone watcher's empty branch, which hides the clear
                // button but leaves the label color unchanged. That is why the label is also
                // dimmed here.
                mPhone_ed.setText("");
                mPhone_ib.setVisibility(View.GONE);
                mGetVerificationCode_tv.setTextColor(Color.parseColor("#CCCCCC"));
                break;

            //验证码输入-清除键
            case R.id.login_verificate_code_et_ib:
                // Clearing fires the code watcher, which hides this button with INVISIBLE; the
                // setVisibility below then sets it to GONE.
                mVerificationCode_ed.setText("");
                mVerificationCode_ib.setVisibility(View.GONE);
                break;

            //获取验证码
            case R.id.login_get_verification_tv:

                // The label text also serves as state. While the countdown runs it reads 重新发送(n),
                // so taps are ignored until onFinish puts back 获取验证码. The countdown starts as soon
                // as the request is queued, without waiting for the server's reply.
                if (mGetVerificationCode_tv.getText().toString().equals("获取验证码")){
                    //验证手机号码
                    if(check()) {
                        //向服务器请求获取验证码
                        getVerificationCode();
                        //计时开启
                        startCount(60);
                        //设置焦点
                        mVerificationCode_ed.setFocusable(true);
                        // Both focus flags are set before requestFocus so the code field can take
                        // focus in touch mode.
                        mVerificationCode_ed.setFocusableInTouchMode(true);
                        mVerificationCode_ed.requestFocus();
                    }
                }

                break;

            //验证登录
            case R.id.login_button:
                //提取登录信息
                mPhone_number = mPhone_ed.getText().toString().trim();
                // Both values are trimmed before sending, and toLogin's parameters shadow these
                // fields of the same name.
                mVerification_code = mVerificationCode_ed.getText().toString().trim();

                //向服务器发送登录请求
                toLogin(mPhone_number,mVerification_code);

                //登录中
                mLogin_btn.setText("正在登录...请稍等!");

                break;
        }
    }


    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // The number is read again from the field, after check() has accepted it untrimmed.
        mPhone_number = mPhone_ed.getText().toString().trim();

        Request<String> stringReq = NoHttp.createStringRequest(HttpUrl.USER_OBTAIN_LOGIN_CODE_ACTION, RequestMethod.POST);

        // LinkedHashMap keeps the keys in insertion order for SecurityUtility, which turns the
        // same map into both the header and body strings. These go out as two form parameters.
        Map<String, Object> requests = new LinkedHashMap<String, Object>();
        requests.put("phone", mPhone_number);

        String header = SecurityUtility.getHeaderJson(requests);
        String body = SecurityUtility.getBodyJson(requests);

        stringReq.add("header", header);
        stringReq.add("body", body);
        // The request's sign routes the reply to its case in httpHandler and lets onDestroy
        // cancel it.
        HttpServer.getInstance().add(Constants.HTTP_POST_OBTAIN_VERIFICATION_CODE, stringReq, new HttpListener(this, httpHandler, Constants.DIALOG_LOADING_TAG));

    }

    //提交登录信息给服务器检测
    /**
     * @param mPhone_number
     * @param mVerification_code
     */
    private void toLogin(String mPhone_number, String mVerification_code) {

        // The login request uses the keys cellNumber and verificationCode, unlike the phone key
        // used for the code request.
        Request<String> stringReq = NoHttp.createStringRequest(HttpUrl.USER_LOGIN_ACTION, RequestMethod.POST);

        Map<String, Object> requests = new LinkedHashMap<String, Object>();
        requests.put("cellNumber", mPhone_number);
        // The reply is handled by the HTTP_POST_LOGIN_ACTION case of httpHandler, which finishes
        // the activity on 200.
        requests.put("verificationCode", mVerification_code);

        String header = SecurityUtility.getHeaderJson(requests);
        String body = SecurityUtility.getBodyJson(requests);

        stringReq.add("header", header);
        stringReq.add("body", body);
        // The sign routes the reply to the login case of httpHandler.
        HttpServer.getInstance().add(Constants.HTTP_POST_LOGIN_ACTION, stringReq, new HttpListener(this, httpHandler, Constants.DIALOG_LOADING_TAG));
    }

    /**
     * 发送短信验证码，计时器
     * @param numSecond 计时长度
     */
    private void startCount(long numSecond) {
        Loger._i("计时");
        // The total time is numSecond × 1000 ms with a tick every 1000 ms, so startCount(60) runs
        // for 60,000 ms.
        countTimer =  new CountDownTimer(numSecond * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded up: with 59,400 ms remaining it reads (60), and the
                // last tick reads (1) before onFinish runs.
                mGetVerificationCode_tv.setText("重新发送("+((millisUntilFinished + 999) / 1000)+")");
                mGetVerificationCode_tv.setTextColor(Color.parseColor("#CCCCCC"));
            }

            @Override
            public void onFinish() {
                // Restoring this exact text re-enables the code request check in onClick.
                mGetVerificationCode_tv.setText("获取验证码");
                mGetVerificationCode_tv.setTextColor(Color.parseColor("#333333"));
            }
        };
        // Calling start() again only ever runs on a new timer, because the label check in onClick
        // blocks requests while one is counting.
        countTimer.start();
    }

    /**
     * 验证手机号码
     * @return
     */
    public boolean check() {
        // Returns false when the phone field is empty or fails Utils.isPhoneNumberValid. Unlike
        // the phone watcher, this check passes the text untrimmed.
        boolean checkOK = true;

        if(mPhone_ed.getText().toString().equals("") || !Utils.isPhoneNumberValid(mPhone_ed.getText().toString())) {
            checkOK = false;
        }

        return checkOK;
    }
}
