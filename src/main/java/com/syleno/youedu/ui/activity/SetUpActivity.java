/*
 * Shows the settings screen: about, customer service and cooperation entries that open web pages,
 * plus sign-out. On setup it posts to the settings endpoint, and httpHandler stores the three URLs
 * from the reply. Each entry opens WebActivity only when its URL is non-empty, so taps before the
 * reply arrives do nothing. Sign-out clears the stored cookie and the saved user's name, then
 * closes the screen; navBack cancels the pending settings request by its sign.
 */
package com.syleno.youedu.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syleno.youedu.R;
import com.syleno.youedu.application.MyApp;
import com.syleno.youedu.control.Constants;
import com.syleno.youedu.control.Loger;
import com.syleno.youedu.control.http.HttpListener;
import com.syleno.youedu.control.http.HttpServer;
import com.syleno.youedu.control.http.HttpUrl;
import com.syleno.youedu.control.util.DialogUtil;
import com.syleno.youedu.control.util.SecurityUtility;
import com.syleno.youedu.control.util.SharePFUtil;
import com.syleno.youedu.model.UserEntity;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

public class SetUpActivity extends BaseActivity implements View.OnClickListener {
	private Dialog loadingDialog;
	/**
	 * mAboutUS, mCustomerService and mMerchant hold page URLs from the settings reply and are null
	 * until it arrives.
	 */
	private String mAboutUS;
	private String mCustomerService;
	private String mMerchant;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override protected void inIt() throws PackageManager.NameNotFoundException {
		loadingDialog = DialogUtil.createLoadingDialog(this, "\u6b63\u5728\u52a0\u8f7d\u4e2d~");
		// This sign is the one httpHandler's only case and navBack's cancel both use.
		downLoadSetUpData(Constants.HTTP_POST_SETUP_DATA);
	}

	@Override protected void inItView() {
		setContentView(R.layout.activity_setup);
		setTitleBarTitle(this, "\u8bbe\u7f6e");
		findViewById(R.id.setup_about_ll_layout).setOnClickListener(this);
		findViewById(R.id.setup_customer_ll_layout).setOnClickListener(this);
		findViewById(R.id.setup_cooperation_ll_layout).setOnClickListener(this);
		findViewById(R.id.setup_signOut_btn).setOnClickListener(this);
	}

	@Override public void navBack(View v) {
		super.navBack(v);
		finish();
		// Cancels the settings request by its sign so a late response is not handled after
		// leaving the screen.
		HttpServer.getInstance().cancelBySign(Constants.HTTP_POST_SETUP_DATA);
	}
    //request data http
	private void downLoadSetUpData(int httpPostSetupData) {
		Request<String> stringReq = NoHttp.createStringRequest(HttpUrl.USER_GETSETTING_INFO_POST_ACTION, RequestMethod.POST);
		String header = SecurityUtility.getHeaderJson("");
		String body = SecurityUtility.getBodyJson("");
		stringReq.add("header", header);
		stringReq.add("body", body);
		// httpHandler receives the reply as a Message with this sign in what, the status in arg1
		// and the JSON in obj.
		HttpServer.getInstance().add(httpPostSetupData, stringReq,new HttpListener(this,httpHandler,Constants.DIALOG_LOADING_TAG));
	}
    // http handler
	private Handler httpHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch(msg.what) {
					case Constants.HTTP_POST_SETUP_DATA:
						// A reply with any status other than 200 leaves the three URLs as they
						// were.
						if(msg.arg1 == 200) {
							JsonElement jsonElement = (JsonElement) msg.obj;
							JsonObject jsonObject = jsonElement.getAsJsonObject();
							// Keys are read in this order: if "aboutUS" is missing, get returns
							// null and getAsString throws, so neither later URL is set either; a
							// missing "merchant" still leaves the first two set.
							mAboutUS = jsonObject.get("aboutUS").getAsString();
							mCustomerService = jsonObject.get("customerService").getAsString();
							mMerchant = jsonObject.get("merchant").getAsString();
							Loger._i("mySetUp obj ===",mAboutUS+"\n"+mCustomerService+"\n"+mMerchant);
						}
						break;

				}
			} catch(Exception e) {
			}
		}
	};
	
	/**
	 * Each entry checks its URL first, so a tap before the reply, or after a failed one, is
	 * ignored.
	 */
	@Override public void onClick(View v) {
		switch(v.getId()) {
			case R.id.setup_about_ll_layout: //about us
				if(!TextUtils.isEmpty(mAboutUS)){
				    startActivity(new Intent(this, WebActivity.class)
				            .putExtra("Url",mAboutUS)
                            .putExtra("Title","\u5173\u4e8e\u6211\u4eec"));
                }
				break;
			case R.id.setup_customer_ll_layout: //customer service 
                if(!TextUtils.isEmpty(mCustomerService)){
                    startActivity(new Intent(this, WebActivity.class)
                            .putExtra("Url",mCustomerService)
                            .putExtra("Title","\u5ba2\u670d\u70ed\u7ebf"));
                }
				break;
			case R.id.setup_cooperation_ll_layout: //cooperation 
                if(!TextUtils.isEmpty(mMerchant)){
                    startActivity(new Intent(this, WebActivity.class)
                            .putExtra("Url",mMerchant)
                            .putExtra("Title","\u5546\u52a1\u5408\u4f5c"));
                }
				break;
			case R.id.setup_signOut_btn: //sign out
			    SharePFUtil.getInstance(MyApp.AppContext).saveCookieValue(null);//to clear the cookie
                UserEntity userEntity = SharePFUtil.getObjFromSp(MyApp.AppContext, "UserKey");
                // Only the name is cleared; the rest of the stored user object is saved back
                // unchanged. Nothing is stored before the user centre has loaded the user.
                if (userEntity != null) {
                    userEntity.setName(null); //set name that followed cookie
                    SharePFUtil.saveObj2SP(MyApp.AppContext,userEntity,"UserKey");
                }
                // Closes settings after sign-out; other screens see the cleared cookie when they
                // next read it, as MerchandiseDetailActivity does in onResume.
                finish();
				break;
		}
	}

    @Override protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
