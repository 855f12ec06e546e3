/*
 * Shows the user's message list with pull-to-refresh. Each time the screen resumes, and after each
 * pull, a POST asks the message-list endpoint for page 1 with 1000 rows. The JSON array reply
 * comes back to httpHandler, which turns each element into a MessageEntity and hands the list to
 * MsgAdapter. The handler writes into mAdapter, which inItView creates and attaches to the
 * ListView.
 */
package com.syleno.youedu.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.syleno.youedu.R;
import com.syleno.youedu.control.Constants;
import com.syleno.youedu.control.adapter.MsgAdapter;
import com.syleno.youedu.control.http.HttpListener;
import com.syleno.youedu.control.http.HttpServer;
import com.syleno.youedu.control.http.HttpUrl;
import com.syleno.youedu.control.util.GsonUtils;
import com.syleno.youedu.control.util.SecurityUtility;
import com.syleno.youedu.model.MessageEntity;
import com.syleno.youedu.ui.views.SwipeRefreshView;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {
	
	private ListView mMsgList_Lv;
	/**
	 * Filled only by httpHandler; it keeps the previous list when a reply is empty or fails to
	 * parse.
	 */
	private MsgAdapter mAdapter;
	private SwipeRefreshView mMsgList_Srl;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override protected void inIt() throws PackageManager.NameNotFoundException  {

	}

	@Override protected void inItView() {
		setContentView(R.layout.activity_message);
		setTitleBarTitle(this, "\u6211\u7684\u6d88\u606f");
		mMsgList_Srl = (SwipeRefreshView) findViewById(R.id.msgList_srl);
		mMsgList_Srl.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// This activity is the refresh listener, so a pull calls onRefresh.
		mMsgList_Srl.setOnRefreshListener(this);
		
		mMsgList_Lv = (ListView) findViewById(R.id.msgList_lv);
		mAdapter = new MsgAdapter();
		mMsgList_Lv.setAdapter(mAdapter);
	}
    @Override protected void onResume() {
        // Requesting in onResume reloads the list every time the screen comes back to the front,
        // not only when it first opens.
        super.onResume();
        // The sign passed here is the one the handler checks.
        downLoadMsgData(Constants.HTTP_POST_OBTAIN_MSG_DATA);
    }
    /** request msg data */
    private void downLoadMsgData(int httpPostGetmsgData) {
        Request<String> stringReq = NoHttp.createStringRequest(HttpUrl.USER_GETMESSAGE_LIST_POST_ACTION, RequestMethod.POST);
        Map<String, Object> requests = new LinkedHashMap<>();
        // Page 1 with rows 1000 is the only page requested anywhere here.
        requests.put("page",1);
        requests.put("rows",1000);
        String header = SecurityUtility.getHeaderJson(requests);
        String body = SecurityUtility.getBodyJson(requests);
        stringReq.add("header", header);
        stringReq.add("body", body);
        //request nohttp sdk add data
        HttpServer.getInstance().add(httpPostGetmsgData, stringReq, new HttpListener(MessageActivity.this, httpHandler,Constants.DIALOG_LOADING_TAG));
    }
    /** http listener handler */
    private Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Only a 200 result with the message list's sign is handled; any other response is ignored.
                if(msg.what == Constants.HTTP_POST_OBTAIN_MSG_DATA && msg.arg1 == 200) {
                    // The reply must be a JSON array; an object or a null obj throws, and the
                    // catch drops it with the list unchanged.
                    JsonArray jsonArr = ((JsonElement) msg.obj).getAsJsonArray();
                    List<MessageEntity> msgList = new ArrayList<>();
                    for (int i = 0; i < jsonArr.size(); i++) {
                        MessageEntity msgEntity = GsonUtils.mGson.fromJson(jsonArr.get(i).getAsJsonObject(),MessageEntity.class);
                        msgList.add(msgEntity);
                    }
                    // An empty array leaves the old messages on screen.
                    if (msgList.size() > 0) {//fill the adapter
                        mAdapter.inItData(msgList);
                    }
                }
            } catch(Exception e) {
            }
        }
    };

	@Override public void navBack(View v) {
		super.navBack(v);
		finish();
	}

	@Override public void onRefresh() {
		// After a 1000 ms delay the request is queued and the spinner is cleared in the same run,
		// without waiting for the reply; notifyDataSetChanged here only redraws the current data,
		// and the new list reaches the adapter later through httpHandler.
		mMsgList_Srl.postDelayed(new Runnable() {
			@Override public void run() {
				downLoadMsgData(Constants.HTTP_POST_OBTAIN_MSG_DATA);
				mAdapter.notifyDataSetChanged();
				mMsgList_Srl.setRefreshing(false);
			}
		}, 1000);
	}

}
