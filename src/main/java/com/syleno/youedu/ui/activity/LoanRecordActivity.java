/*
 * Lists the user's loan applications page by page and lets the user confirm, for a row, that a
 * loan was received or that its review failed. Every request goes through HttpServer with a tag,
 * and httpHandler dispatches each reply on that tag: page 1 goes to inItData, later pages go to
 * inItAllData. Pull-to-refresh resets the static page counter to 1, while load-more raises it and
 * stops asking once it passes mTotalPage from the last reply. Row buttons open dialogs that post a
 * status code to applyFormHandler, which sends the update; a successful update reloads page 1.
 */
package com.syleno.youedu.ui.activity;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syleno.youedu.R;
import com.syleno.youedu.control.Constants;
import com.syleno.youedu.control.Loger;
import com.syleno.youedu.control.adapter.LoanRecordAdapter;
import com.syleno.youedu.control.http.HttpListener;
import com.syleno.youedu.control.http.HttpServer;
import com.syleno.youedu.control.http.HttpUrl;
import com.syleno.youedu.control.util.DialogUtil;
import com.syleno.youedu.control.util.GsonUtils;
import com.syleno.youedu.control.util.SecurityUtility;
import com.syleno.youedu.model.LoanRecordEntity;
import com.syleno.youedu.ui.views.SwipeRefreshView;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity serves as both the refresh listener and the load listener of its own
 * SwipeRefreshView.
 */
public class LoanRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadListener {
    private SwipeRefreshView mRecordList_Srl;
    private ListView mRecordList_Lv;
    private LoanRecordAdapter mAdapter;

    /**
     * Static, so the page number is shared by all instances and stays set after the activity
     * closes; inIt puts it back to 1 each time the screen starts.
     */
    private static int HTTP_POST_DATA_OF_PAGE = 1;
    /**
     * Page size sent as "rows" with every list request; nothing in this class changes it.
     */
    private static int HTTP_POST_DATA_OF_ROWS = 10;
    /**
     * Page count from the latest list reply. It is 0 until a reply arrives, so load-more sends
     * nothing before then. With totalpage 3 and page 3 shown, the next load raises the counter to
     * 4 and sends no request.
     */
    private int mTotalPage;
    /**
     * Form id of the row last tapped, kept for applyFormHandler because the dialog only reports a
     * status code.
     */
    private int mCustomerApplyFormId;
    private Dialog mSuccessPassDialog;
    private Dialog mFailPassDialog;
    private Dialog mPhoneDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inIt() throws PackageManager.NameNotFoundException {
        // The record tag means "replace the list with page 1", the more-records tag "append the
        // next page". httpHandler branches on these tags through msg.what.
        HTTP_POST_DATA_OF_PAGE = 1;
        getRecordListData(Constants.HTTP_POST_OBTAIN_LOAN_RECORD_DATA);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void navBack(View v) {
        super.navBack(v);
        // Only the record tag is cancelled here and in onDestroy. Load-more and status requests
        // can still return after the screen is closed.
        HttpServer.getInstance().cancelBySign(Constants.HTTP_POST_OBTAIN_LOAN_RECORD_DATA);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpServer.getInstance().cancelBySign(Constants.HTTP_POST_OBTAIN_LOAN_RECORD_DATA);
    }

    @Override
    protected void inItView() {
        setContentView(R.layout.activity_loanrecord);
        setTitleBarTitle(this,"申请记录");
        mRecordList_Srl = (SwipeRefreshView) findViewById(R.id.loan_record_List_srl);
        mRecordList_Srl.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRecordList_Srl.setOnRefreshListener(this);
        mRecordList_Srl.setOnLoadListener(this);

        mRecordList_Lv = (ListView) findViewById(R.id.loan_record_List_lv);
        // Passing mClickListener lets taps on a row's buttons reach myOnClick together with the
        // row position.
        mAdapter = new LoanRecordAdapter(mClickListener);
        mRecordList_Lv.setAdapter(mAdapter);
    }

    /**
     * Replies arrive with msg.what set to the request tag and msg.arg1 set to the HTTP status.
     * Anything other than 200 is ignored, except that a load-more takes its page step back. Any
     * parse error, such as a missing "totalpage" or "rows", is swallowed without changing the list.
     */
    private Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JsonObject jsonObject = null;
                JsonArray jsonArr = null;
                switch (msg.what) {
                    case Constants.HTTP_POST_OBTAIN_LOAN_RECORD_DATA:
                        if (msg.arg1 == 200) {
                            jsonObject = ((JsonElement) msg.obj).getAsJsonObject();
                            // totalpage is read before rows, so a reply that lacks rows still
                            // updates mTotalPage before the parse stops.
                            mTotalPage = jsonObject.get("totalpage").getAsInt();
                            jsonArr = jsonObject.get("rows").getAsJsonArray();
                            List<LoanRecordEntity.Rows> recordList = new ArrayList<LoanRecordEntity.Rows>();
                            for (int i = 0; i < jsonArr.size(); i++) {
                                // Each array element is mapped to a Rows object with the shared
                                // Gson instance.
                                LoanRecordEntity.Rows rows = GsonUtils.mGson.fromJson(jsonArr.get(i).getAsJsonObject(), LoanRecordEntity.Rows.class);
                                recordList.add(rows);
                            }
                            Loger._i("myRecordList list", recordList.size() + "\n" + recordList.toArray());
                            // An empty first page leaves the rows already on screen in place.
                            if (recordList.size() > 0) {
                                mAdapter.inItData(recordList);
                            }
                        }
                        break;
                    case Constants.HTTP_POST_OBTAIN_LOAN_RECORD_MORE_DATA:
                        if (msg.arg1 == 200) {
                            jsonObject = ((JsonElement) msg.obj).getAsJsonObject();
                            mTotalPage = jsonObject.get("totalpage").getAsInt();
                            jsonArr = jsonObject.get("rows").getAsJsonArray();
                            List<LoanRecordEntity.Rows> moreRecordList = new ArrayList<LoanRecordEntity.Rows>();
                            for (int i = 0; i < jsonArr.size(); i++) {
                                LoanRecordEntity.Rows rows = GsonUtils.mGson.fromJson(jsonArr.get(i).getAsJsonObject(), LoanRecordEntity.Rows.class);
                                moreRecordList.add(rows);
                            }
                            if (moreRecordList.size() > 0) {
                                // Only this branch calls notifyDataSetChanged itself after handing
                                // the rows to the adapter.
                                mAdapter.inItAllData(moreRecordList);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Not loaded: the next pull asks for the same page again.
                            HTTP_POST_DATA_OF_PAGE--;
                        }
                        break;
                    // After a status change succeeds, the list is reloaded from page 1 so the row
                    // shows its new status.
                    case Constants.HTTP_POST_COMMIT_APPLY_SUCCESS_STATUS_DATA:
                        if (msg.arg1 == 200) {
                            HTTP_POST_DATA_OF_PAGE = 1;
                            getRecordListData(Constants.HTTP_POST_OBTAIN_LOAN_RECORD_DATA);
                        }
                        break;
                    case Constants.HTTP_POST_COMMIT_APPLY_FAIL_STATUS_DATA:
                        if (msg.arg1 == 200) {
                            HTTP_POST_DATA_OF_PAGE = 1;
                            getRecordListData(Constants.HTTP_POST_OBTAIN_LOAN_RECORD_DATA);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Posts the new status of one application form. The same map feeds both the header and the
     * body built by SecurityUtility, which are sent as form fields. httpTag decides which branch
     * of httpHandler handles the reply.
     */
    private void commitApplyStatus(int id, int status, int httpTag) {
        Request<String> stringReq = NoHttp.createStringRequest(HttpUrl.USER_UPDATE_APPLYFORM_POST_ACTION, RequestMethod.POST);
        Map<String, Object> requests = new LinkedHashMap<String, Object>();
        // LinkedHashMap keeps insertion order, so the header and body are built with
        // customerApplyFormId before status.
        requests.put("customerApplyFormId", id);
        requests.put("status", status);
        String header = SecurityUtility.getHeaderJson(requests);
        String body = SecurityUtility.getBodyJson(requests);
        stringReq.add("header", header);
        stringReq.add("body", body);
        // Status updates show the update dialog, while list fetches show the loading dialog.
        HttpServer.getInstance().add(httpTag, stringReq, new HttpListener(this, httpHandler, Constants.DIALOG_UPDATA_TAG));
    }


    /**
     * The argument is only the request tag. The page is read from HTTP_POST_DATA_OF_PAGE at call
     * time, so callers set the counter before calling.
     */
    private void getRecordListData(int httpPostObtainLoanRecordData) {
        Request<String> stringReq = NoHttp.createStringRequest(HttpUrl.USER_GETLOANRECORDS_POST_ACTION, RequestMethod.POST);
        Map<String, Object> requests = new LinkedHashMap<String, Object>();
        requests.put("page", HTTP_POST_DATA_OF_PAGE);
        requests.put("rows", HTTP_POST_DATA_OF_ROWS);
        String header = SecurityUtility.getHeaderJson(requests);
        String body = SecurityUtility.getBodyJson(requests);
        stringReq.add("header", header);
        stringReq.add("body", body);
        HttpServer.getInstance().add(httpPostObtainLoanRecordData, stringReq, new HttpListener(this, httpHandler, Constants.DIALOG_LOADING_TAG));
    }

    @Override
    public void onRefresh() {
        // After one second the request is only sent. notifyDataSetChanged and stopping the spinner
        // run before any reply arrives, and httpHandler fills the list later.
        mRecordList_Srl.postDelayed(new Runnable() {
            @Override
            public void run() {
                HTTP_POST_DATA_OF_PAGE = 1;
                getRecordListData(Constants.HTTP_POST_OBTAIN_LOAN_RECORD_DATA);
                mAdapter.notifyDataSetChanged();
                mRecordList_Srl.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onLoad() {
        // After 1.5 seconds the counter is raised before the check. For example, with page 1 of 2
        // shown it becomes 2 and page 2 is fetched; if that reply is not a 200, httpHandler lowers
        // it back to 1.
        mRecordList_Srl.postDelayed(new Runnable() {
            @Override
            public void run() {
                HTTP_POST_DATA_OF_PAGE++;
                if (HTTP_POST_DATA_OF_PAGE <= mTotalPage) {
                    getRecordListData(Constants.HTTP_POST_OBTAIN_LOAN_RECORD_MORE_DATA);
                }
                // The loading indicator is cleared whether or not a request was sent.
                mRecordList_Srl.setLoading(false);
            }
        }, 1500);
    }

    /**
     * Looks up the tapped row and stores its form id, then picks a dialog by the id of the tapped
     * view.
     */
    private LoanRecordAdapter.MyClickListener mClickListener = new LoanRecordAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            LoanRecordEntity.Rows rows = (LoanRecordEntity.Rows) mAdapter.getItem(position);
            mCustomerApplyFormId = rows.getCustomerApplyFormId();
            switch (v.getId()) {
                case R.id.item_loanRecord_auditing_Left_Tv:
                    // The dialog posts 11 or 12 to applyFormHandler when confirmed.
                    mFailPassDialog = DialogUtil.createLoanRecordDialog(LoanRecordActivity.this, "确认未通过审核", applyFormHandler, 12);
                    mFailPassDialog.show();
                    // Dims the activity window to half opacity while the dialog is shown.
                    backgroundAlpha(0.5f);
                    break;
                case R.id.item_loanRecord_auditing_Right_Tv:
                    mSuccessPassDialog = DialogUtil.createLoanRecordDialog(LoanRecordActivity.this, "确认成功收到借款", applyFormHandler, 11);
                    mSuccessPassDialog.show();
                    backgroundAlpha(0.5f);
                    break;
                case R.id.item_loanRecord_fail_Left_Tv:
                    // Both buttons of a failed row open the same phone tip dialog.
                    mPhoneDialog = DialogUtil.createPhoneTipDialog(LoanRecordActivity.this, "null");
                    mPhoneDialog.show();
                    backgroundAlpha(0.5f);
                    break;
                case R.id.item_loanRecord_fail_Right_Tv:
                    mPhoneDialog = DialogUtil.createPhoneTipDialog(LoanRecordActivity.this, "null");
                    mPhoneDialog.show();
                    backgroundAlpha(0.5f);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Takes the code picked in the dialog and sends it unchanged as the status: 11 with the
     * success tag, 12 with the fail tag. The page is reset here as well as on the 200 reply, so
     * the reload that follows asks for page 1.
     */
    private Handler applyFormHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11: // 收到借款成功

                    HTTP_POST_DATA_OF_PAGE = 1;
                    commitApplyStatus(mCustomerApplyFormId, 11, Constants.HTTP_POST_COMMIT_APPLY_SUCCESS_STATUS_DATA);
                    break;
                case 12:  //  未通过审核
                    HTTP_POST_DATA_OF_PAGE = 1;
                    commitApplyStatus(mCustomerApplyFormId, 12, Constants.HTTP_POST_COMMIT_APPLY_FAIL_STATUS_DATA);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        // FLAG_DIM_BEHIND also has the system dim whatever lies behind this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


}
