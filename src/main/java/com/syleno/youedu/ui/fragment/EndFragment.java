/*
 * Builds the user centre view and, on each resume, reads the stored cookie to choose between a
 * login prompt and the user's name. The name comes from the UserEntity saved under UserKey or,
 * when none is saved, from a POST whose reply httpHandler saves and shows. Clicks rely on the
 * login state read at the last resume, and the request is cancelled by its sign when the view is
 * destroyed.
 */
package com.syleno.youedu.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.syleno.youedu.R;
import com.syleno.youedu.application.MyApp;
import com.syleno.youedu.control.Constants;
import com.syleno.youedu.control.http.HttpListener;
import com.syleno.youedu.control.http.HttpServer;
import com.syleno.youedu.control.http.HttpUrl;
import com.syleno.youedu.control.util.DialogUtil;
import com.syleno.youedu.control.util.GsonUtils;
import com.syleno.youedu.control.util.SecurityUtility;
import com.syleno.youedu.control.util.SharePFUtil;
import com.syleno.youedu.model.UserEntity;
import com.syleno.youedu.ui.activity.LoanRecordActivity;
import com.syleno.youedu.ui.activity.LoginActivity;
import com.syleno.youedu.ui.activity.MessageActivity;
import com.syleno.youedu.ui.activity.PersonalActivity;
import com.syleno.youedu.ui.activity.SetUpActivity;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

/**
 * User centre tab: the user's name, or an invitation to log in, and rows to the profile, the loan
 * records, the messages and the settings. Without a saved cookie the first three rows ask the user
 * to log in.
 */
public class EndFragment extends Fragment implements View.OnClickListener {
    private TextView mName_Tv;
    /**
     * An empty or null value means logged out; it is set only in onResume, so onClick sees the
     * value read there.
     */
    private String mCookieValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_end, container, false);
        inItView(view);
        return view;
    }

    private void inItView(View v) {
        mName_Tv = (TextView) v.findViewById(R.id.end_fm_name_tv);
        mName_Tv.setOnClickListener(this);
        v.findViewById(R.id.end_fm_personal_layout).setOnClickListener(this);
        v.findViewById(R.id.end_fm_loanRecord_layout).setOnClickListener(this);
        v.findViewById(R.id.end_fm_message_layout).setOnClickListener(this);
        v.findViewById(R.id.end_fm_setup_layout).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a login or a sign-out elsewhere shows when returning here.
        mCookieValue = SharePFUtil.getInstance(MyApp.AppContext).getCookieValue();
        // When logged out, show the prompt and skip both the stored name and the request.
        if (TextUtils.isEmpty(mCookieValue)) {
            mName_Tv.setText("点击登录");
            return;
        }
        // SetUpActivity and PersonalActivity clear the stored name so that it is loaded again.
        UserEntity userEntity = SharePFUtil.getObjFromSp(MyApp.AppContext, "UserKey");
        // A saved entity with a null name counts as missing, so the name is fetched again.
        if (userEntity != null && userEntity.getName() != null) {
            mName_Tv.setText(userEntity.getName());
        } else {
            downLoadUserInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any user-info request still queued or running under this sign.
        HttpServer.getInstance().cancelBySign(Constants.HTTP_POST_OBTAIN_USER_INFO);
    }

    private void downLoadUserInfo() {
        Request<String> stringReq = NoHttp.createStringRequest(HttpUrl.USER_OBTAIN_USER_INFO_POST_ACTION, RequestMethod.POST);
        // The request sends an empty payload wrapped as header and body form fields.
        String header = SecurityUtility.getHeaderJson("");
        String body = SecurityUtility.getBodyJson("");
        stringReq.add("header", header);
        stringReq.add("body", body);
        // The same constant is the cancel sign used in onDestroyView and the what that httpHandler
        // checks.
        HttpServer.getInstance().add(Constants.HTTP_POST_OBTAIN_USER_INFO, stringReq, new HttpListener(getActivity(), httpHandler, Constants.DIALOG_LOADING_TAG));
    }

    /**
     * Bound to the looper of the thread that creates the fragment.
     */
    private Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Only a user-info message whose arg1 is 200 is used; any other message is
                // ignored.
                if (msg.what == Constants.HTTP_POST_OBTAIN_USER_INFO && msg.arg1 == 200) {
                    // msg.obj must be a JsonElement; any cast or parse failure is caught and
                    // leaves the shown name as it was.
                    UserEntity userEntity = GsonUtils.mGson.fromJson((JsonElement) msg.obj, UserEntity.class);
                    // Saving under UserKey lets the next resume show the name without a request.
                    SharePFUtil.saveObj2SP(MyApp.AppContext, userEntity, "UserKey");
                    mName_Tv.setText(userEntity.getName());
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Uses the cookie read at the last resume; it is not read again here.
        boolean loggedIn = !TextUtils.isEmpty(mCookieValue);
        switch (v.getId()) {
            case R.id.end_fm_name_tv:
                // When logged in, a click on the name does nothing.
                if (!loggedIn) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.end_fm_personal_layout:
                open(loggedIn, PersonalActivity.class);
                break;
            case R.id.end_fm_loanRecord_layout:
                open(loggedIn, LoanRecordActivity.class);
                break;
            case R.id.end_fm_message_layout:
                open(loggedIn, MessageActivity.class);
                break;
            // Settings open whether or not the user is logged in.
            case R.id.end_fm_setup_layout:
                startActivity(new Intent(getActivity(), SetUpActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the screen when logged in; otherwise shows the login tip dialog and calls
     * DialogUtil.backgroundAlpha with 0.5.
     */
    private void open(boolean loggedIn, Class<?> screen) {
        if (loggedIn) {
            startActivity(new Intent(getActivity(), screen));
        } else {
            DialogUtil.createLoginTipDialog(getActivity(), "请先登录").show();
            DialogUtil.backgroundAlpha(getActivity(), 0.5f);
        }
    }
}
