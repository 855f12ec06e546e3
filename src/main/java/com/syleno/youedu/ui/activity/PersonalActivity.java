/*
 * Runs a loan-application profile screen with three tabs, four text fields (name, phone, ID
 * number, monthly income) and eight choice rows whose values are picked from bottom popups. Each
 * onResume posts a request for the stored profile. The reply reaches httpHandler, is cached in
 * preferences and is written onto the widgets by setData2View, which turns server codes into
 * display strings. Tapping a choice row builds a new popup with setPopWin, and picking an option
 * copies its text into the matching entry of mAllTextView. Submit runs check and then
 * commitApplyLoan, which turns the shown strings back into codes through the *Transformation
 * methods. The popup resource arrays and mAllTextView share one index order, education through
 * credit status, which the indexes 0 to 7 in onClick must follow.
 */
package com.syleno.youedu.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syleno.youedu.R;
import com.syleno.youedu.application.MyApp;
import com.syleno.youedu.control.Constants;
import com.syleno.youedu.control.Loger;
import com.syleno.youedu.control.Toaster;
import com.syleno.youedu.control.http.HttpListener;
import com.syleno.youedu.control.http.HttpServer;
import com.syleno.youedu.control.http.HttpUrl;
import com.syleno.youedu.control.util.GsonUtils;
import com.syleno.youedu.control.util.SecurityUtility;
import com.syleno.youedu.control.util.SharePFUtil;
import com.syleno.youedu.control.util.Utils;
import com.syleno.youedu.model.PersonalEntity;
import com.syleno.youedu.model.UserEntity;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Handles clicks for the root layout, the back button, the submit button and the eight choice
 * rows; the three tab labels use MyClickListener instead, so their ids never reach this onClick.
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Anchor passed to showAtLocation; inItView fills it with a second inflation of
     * activity_personal, separate from the view tree set as the content view.
     */
    private View mRootView;
    private TextView mTitle;

    //三个Tv
    private TextView mTab_Tv1;
    private TextView mTab_Tv2;
    private TextView mTab_Tv3;
    //lineView
    private ImageView mTab_LineIv1;
    private ImageView mTab_LineIv2;
    private ImageView mTab_LineIv3;
    //三个Layout
    private LinearLayout mTab_Layout1;
    private LinearLayout mTab_Layout2;
    private LinearLayout mTab_Layout3;
    //输入框
    private EditText mName_Et;
    private EditText mPhone_Et;
    private EditText mIdentityCode_Et;
    private EditText mMouthlyIncome_Et;
    //弹窗item 字体
    private TextView mEducation_Tv;
    private TextView mJobType_Tv;
    private TextView mIncomeType_Tv;
    private TextView mAccumulationFund_Tv;
    private TextView mCreditCard_Tv;
    private TextView mHouse_Tv;
    private TextView mCar_Tv;
    private TextView mCreditStatus_Tv;

    /**
     * Fetched in inItView and used only to hide the soft keyboard when the root layout is tapped.
     */
    private InputMethodManager immAll;

    /**
     * setPopWin(i) reads entry i from this array, mPopWin_CancelBtn, mPopWin_LayoutContainer and
     * mAllTextView together, so a new choice row must be added at the same position in all four.
     */
    private int[] mPopWin_Layout = new int[]{
            R.layout.pw_education_layout,
            R.layout.pw_job_type_layout,
            R.layout.pw_income_type_layout,
            R.layout.pw_accumulation_fund_layout,
            R.layout.pw_credit_card_layout,
            R.layout.pw_house_layout,
            R.layout.pw_car_layout,
            R.layout.pw_credit_status_layout,
    };
    /**
     * Each id is looked up inside the popup layout at the same index; if that layout lacked the
     * id, findViewById would return null and setting the click listener would throw.
     */
    private int[] mPopWin_CancelBtn = new int[]{
            R.id.btn_pw_education_cancel,
            R.id.btn_pw_jobType_cancel,
            R.id.btn_pw_incomeType_cancel,
            R.id.btn_pw_accumulationFund_cancel,
            R.id.btn_pw_creditCard_cancel,
            R.id.btn_pw_house_cancel,
            R.id.btn_pw_car_cancel,
            R.id.btn_pw_creditStatus_cancel
    };
    /**
     * setPopWin casts every child of these containers to TextView, so each container may hold only
     * TextView options.
     */
    private int[] mPopWin_LayoutContainer = new int[]{
            R.id.pw_education_layoutContainer,
            R.id.pw_jobType_layoutContainer,
            R.id.pw_incomeType_layoutContainer,
            R.id.pw_accumulationFund_layoutContainer,
            R.id.pw_creditCard_layoutContainer,
            R.id.pw_house_layoutContainer,
            R.id.pw_car_layoutContainer,
            R.id.pw_credit_layoutContainer
    };
    /**
     * Each field holds the popup last built for its row; onClick builds and assigns a new instance
     * on every tap of that row.
     */
    private PopupWindow mEducation_Pw;
    private PopupWindow mJobType_Pw;
    private PopupWindow mIncomeType_Pw;
    private PopupWindow mAccumulationFund_Pw;
    private PopupWindow mCreditCard_Pw;
    private PopupWindow mHouse_Pw;
    private PopupWindow mCar_Pw;
    private PopupWindow mCreditStatus_Pw;

    /**
     * Filled in inItView in popup index order; an option tap in popup i writes into
     * mAllTextView[i].
     */
    private TextView[] mAllTextView=null;

    //弹窗item 字符串
    private String[] mEducationStr=new String[]{"硕士及以上","本科","大专","中专","小学","无"};
    /**
     * Indexes 0 to 4 map to occupation codes 0, 1, 2, 3 and 100.
     */
    private String[] mJobTypeStr=new String[]{"上班族","个体户","企业主","学生","无固定"};
    /**
     * Indexes 0 to 2 map to wagePaymentMethod codes 0, 1 and 2.
     */
    private String[] mIncomeType=new String[]{"银行汇款","现金","部分银行汇款,部分现金"};
    /**
     * Index 0 maps to true and index 1 to false for hasSocialSecurityAccount.
     */
    private String[] mAccumulationFundStr=new String[]{"有","无"};
    private String[] mCreditCardStr=new String[]{"有","无"};
    /**
     * Indexes 0 to 2 map to 0, 1 and 2 in houseTransformation.
     */
    private String[] mHouseStr=new String[]{"无房","准备购买","名下有房"};
    /**
     * Indexes 0 to 2 map to vehicleSituation codes 0, 1 and 2.
     */
    private String[] mCarStr=new String[]{"无车","准备购买","名下有车"};
    /**
     * Indexes 0 to 2 map to creditSituation codes 0, 3 and 4, not 0 to 2.
     */
    private String[] mCreditStatusStr=new String[]{"信用良好","1年内逾期少于3次","1年内逾期超过3次"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void navBack(View view) {
        super.navBack(view);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        downLoadPersonalInfo();
        Loger._i("myObtain onResume()");
    }

    /*
     ************************************************************************初始化**********************************************************************************************************************
     */
    @Override
    protected void inItView() {
        // Assigns every view field the rest of the class reads; inIt styles the tab views set
        // here, so it needs this method to have run first.
        setContentView(R.layout.activity_personal);
        immAll = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // A tap on empty space in the root layout reaches onClick and hides the keyboard.
        findViewById(R.id.personal_rootLayout).setOnClickListener(this);
        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_personal, null);
        //标题栏
        mTitle = (TextView) findViewById(R.id.titleBar_title);
        mTitle.setText("个人资料");
        findViewById(R.id.titleBar_back).setOnClickListener(this);
        //初始化tab图片 view
        mTab_LineIv1 = (ImageView) findViewById(R.id.personal_lineIv1);
        mTab_LineIv2 = (ImageView) findViewById(R.id.personal_lineIv2);
        mTab_LineIv3 = (ImageView) findViewById(R.id.personal_lineIv3);
        //初始化tab layout
        mTab_Layout1 = (LinearLayout) findViewById(R.id.personal_layout1);
        mTab_Layout2 = (LinearLayout) findViewById(R.id.personal_layout2);
        mTab_Layout3 = (LinearLayout) findViewById(R.id.personal_layout3);
        //初始化tab Tv
        mTab_Tv1 = (TextView) findViewById(R.id.personal_Tv1);
        mTab_Tv2 = (TextView) findViewById(R.id.personal_Tv2);
        mTab_Tv3 = (TextView) findViewById(R.id.personal_Tv3);
        // A separate MyClickListener per tab; all three behave the same because the listener
        // switches on the tapped view's id.
        mTab_Tv1.setOnClickListener(new MyClickListener());
        mTab_Tv2.setOnClickListener(new MyClickListener());
        mTab_Tv3.setOnClickListener(new MyClickListener());
        //输入框
        mName_Et = (EditText) findViewById(R.id.personal_nameEt);
        mPhone_Et = (EditText) findViewById(R.id.personal_phoneEt);
        mIdentityCode_Et = (EditText) findViewById(R.id.personal_identityCodeEt);
        mMouthlyIncome_Et = (EditText) findViewById(R.id.personal_monthlyIncomeEt);
        //弹窗item 字体
        mEducation_Tv = (TextView) findViewById(R.id.personal_educationTv);
        mJobType_Tv = (TextView) findViewById(R.id.personal_jobTypeTv);
        mIncomeType_Tv = (TextView) findViewById(R.id.personal_incomeTypeTv);
        mAccumulationFund_Tv = (TextView) findViewById(R.id.personal_AccumulationFundTv);
        mCreditCard_Tv = (TextView) findViewById(R.id.personal_creditCardTv);
        mHouse_Tv = (TextView) findViewById(R.id.personal_houseTv);
        mCar_Tv = (TextView) findViewById(R.id.personal_carTv);
        mCreditStatus_Tv = (TextView) findViewById(R.id.personal_creditStatusTv);

        //弹窗item 改变字体的集合

        mAllTextView=new TextView[]{mEducation_Tv,mJobType_Tv,mIncomeType_Tv,mAccumulationFund_Tv,mCreditCard_Tv,mHouse_Tv,mCar_Tv,mCreditStatus_Tv};

        findViewById(R.id.personal_education_ll_layout).setOnClickListener(this);
        findViewById(R.id.personal_jobType_ll_layout).setOnClickListener(this);
        findViewById(R.id.personal_incomeType_ll_layout).setOnClickListener(this);
        findViewById(R.id.personal_AccumulationFund_ll_layout).setOnClickListener(this);
        findViewById(R.id.personal_creditCard_ll_layout).setOnClickListener(this);
        findViewById(R.id.personal_house_ll_layout).setOnClickListener(this);
        findViewById(R.id.personal_car_ll_layout).setOnClickListener(this);
        findViewById(R.id.personal_creditStatus_ll_layout).setOnClickListener(this);

        findViewById(R.id.personal_detail_applied_btn).setOnClickListener(this);
    }

    @Override
    protected void inIt() throws PackageManager.NameNotFoundException {
        mTab_Tv1.setTextSize(16);
        mTab_Tv1.setTextColor(ContextCompat.getColor(this, R.color.greenColor));
        mTab_Layout1.setVisibility(View.VISIBLE);
        mTab_LineIv1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_rootLayout:
                // Uses the tapped root view's window token, which belongs to the same window as
                // the text fields, so any open keyboard closes.
                immAll.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            case R.id.titleBar_back:
                finish();
                break;
            case R.id.personal_detail_applied_btn://提交申请贷款
                // Logs the form before validation; the credit-card and house choices are not part
                // of this string.
                Loger._i("myCommit str",
                                mName_Et.getText().toString().trim() + "\n" +
                                mPhone_Et.getText().toString().trim() + "\n" +
                                mIdentityCode_Et.getText().toString().trim() + "\n" +
                                mEducation_Tv.getText() + "\n" +
                                mJobType_Tv.getText() + "\n" +
                                mIncomeType_Tv.getText() + "\n" +
                                mMouthlyIncome_Et.getText().toString().trim() + "\n" +
                                mAccumulationFund_Tv.getText() + "\n" +
                                mCar_Tv.getText() + "\n" +
                                mCreditStatus_Tv.getText()
                );
                // check shows a toast for the first failing field only and returns false, so
                // nothing is sent until every check passes.
                if (check()) {
                    commitApplyLoan();
                }
                break;
            case R.id.personal_education_ll_layout:
                // Index 0 picks the education entries of the parallel arrays; a new popup is
                // inflated on each tap rather than reused.
                mEducation_Pw = setPopWin(0);
                showPopWin(mEducation_Pw);

                break;
            case R.id.personal_jobType_ll_layout:
                mJobType_Pw = setPopWin(1);
                showPopWin(mJobType_Pw);
                break;
            case R.id.personal_incomeType_ll_layout:
                mIncomeType_Pw = setPopWin(2);
                showPopWin(mIncomeType_Pw);
                break;
            case R.id.personal_AccumulationFund_ll_layout:
                mAccumulationFund_Pw = setPopWin(3);
                showPopWin(mAccumulationFund_Pw);
                break;
            case R.id.personal_creditCard_ll_layout:
                mCreditCard_Pw = setPopWin(4);
                showPopWin(mCreditCard_Pw);
                break;
            case R.id.personal_house_ll_layout:
                mHouse_Pw = setPopWin(5);
                showPopWin(mHouse_Pw);
                break;
            case R.id.personal_car_ll_layout:
                mCar_Pw = setPopWin(6);
                showPopWin(mCar_Pw);
                break;
            case R.id.personal_creditStatus_ll_layout:
                mCreditStatus_Pw = setPopWin(7);
                showPopWin(mCreditStatus_Pw);
                break;
            default:
                break;
        }
    }

    /*
     * **************************************************************HTTP*****************************************************************************
     * */
    private void commitApplyLoan() {
        Request<String> stringReq = NoHttp.createStringRequest(HttpUrl.USER_SET_USERCREDENTIALS_POST_ACTION, RequestMethod.POST);
        String name = mName_Et.getText().toString().trim();
        String identityCode = mIdentityCode_Et.getText().toString().trim();
        int education = educationTransformation(mEducation_Tv.getText().toString());
        boolean accumulationFund = accumulationFundTransformation(mAccumulationFund_Tv.getText().toString());
        int car = carTransformation(mCar_Tv.getText().toString());
        int creditStatus = creditStatusTransformation(mCreditStatus_Tv.getText().toString());
        // Only the income-type text is trimmed before comparison; the other choice texts are
        // compared as shown.
        int incomeType = incomeTypeTransformation(mIncomeType_Tv.getText().toString().trim());
        // Parsed after check has passed, which lets only a number through.
        double monthlyIncome = Double.valueOf(mMouthlyIncome_Et.getText().toString().trim());
        int jobType = jobTypeTransformation(mJobType_Tv.getText().toString());

        // LinkedHashMap keeps insertion order, so SecurityUtility receives the keys in the order
        // they are put below.
        Map<String, Object> requests = new LinkedHashMap<>();
        requests.put("name", name);
        requests.put("identityCode", identityCode);
        // purpose is always 0 and workingYears always 3; neither comes from the form.
        requests.put("purpose", 0);
        requests.put("education", education);
        // The accumulation-fund choice is sent under hasSocialSecurityAccount, and setData2View
        // reads the same field back into mAccumulationFund_Tv.
        requests.put("hasSocialSecurityAccount", accumulationFund);
        requests.put("vehicleSituation", car);
        requests.put("creditSituation", creditStatus);
        requests.put("wagePaymentMethod", incomeType);
        requests.put("monthlyIncome", monthlyIncome);
        requests.put("workingYears", 3);
        requests.put("occupation", jobType);

        // Header and body are both built from the same map and sent as the two form parameters
        // "header" and "body".
        String header = SecurityUtility.getHeaderJson(requests);
        String body = SecurityUtility.getBodyJson(requests);

        stringReq.add("header", header);
        stringReq.add("body", body);
        // The request id must match its case in httpHandler.
        HttpServer.getInstance().add(Constants.HTTP_POST_COMMIT_PERSONAL_INFO, stringReq, new HttpListener(this, httpHandler, Constants.DIALOG_LOADING_TAG));
    }

    /**
     * Fetches the stored profile; the reply arrives in httpHandler under its request id and fills
     * the fields.
     */
    private void downLoadPersonalInfo() {
        Request<String> stringReq = NoHttp.createStringRequest(HttpUrl.USER_GETUSERCREDENTIALS_POST_ACTION, RequestMethod.POST);
        // The fetch carries no fields, so an empty string is passed for both the header and the
        // body payload.
        String header = SecurityUtility.getHeaderJson("");
        String body = SecurityUtility.getBodyJson("");
        stringReq.add("header", header);
        stringReq.add("body", body);
        // The request id must match its case in httpHandler.
        HttpServer.getInstance().add(Constants.HTTP_POST_OBTAIN_PERSONAL_INFO, stringReq, new HttpListener(this, httpHandler, Constants.DIALOG_LOADING_TAG));
    }

    /**
     * Dispatches on the request id passed to HttpServer.add: the submit reply or the profile
     * download. Any exception inside, such as a failed cast or parse, is caught and ignored, so a
     * bad reply leaves the screen as it was.
     */
    private  Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case Constants.HTTP_POST_COMMIT_PERSONAL_INFO:
                        // Only status 200 updates preferences and shows the toasts; any other
                        // status passes silently.
                        if (msg.arg1 == 200) {
                            UserEntity userEntity = SharePFUtil.getObjFromSp(MyApp.AppContext, "UserKey");
                            // On success the saved user's name is cleared in preferences before
                            // being stored again under "UserKey"; nothing is stored before the
                            // user centre has loaded the user.
                            if (userEntity != null) {
                                userEntity.setName(null);
                                SharePFUtil.saveObj2SP(MyApp.AppContext, userEntity, "UserKey");
                            }
                            Toaster.makeText("资料已提交成功!");
                            Toaster.makeText("资料已经更新!");
                        }
                        break;
                    case Constants.HTTP_POST_OBTAIN_PERSONAL_INFO:
                        JsonObject jsonObject = ((JsonElement) msg.obj).getAsJsonObject();
                        PersonalEntity personalEntity = GsonUtils.mGson.fromJson(jsonObject, PersonalEntity.class);
                        Loger._i("myObtain PersonalEntity===", personalEntity.toString());
                        // The entity is cached under "PersonalEntity" before setData2View runs, so
                        // the preferences copy is updated even if filling the views then throws.
                        SharePFUtil.saveObj2SP(MyApp.AppContext, personalEntity, "PersonalEntity");
                        setData2View(personalEntity);
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Inverse of the *Transformation methods, turning server codes into the strings in the option
     * arrays. A code with no case, such as education 15, leaves that row's previous text in place.
     */
    private void setData2View(PersonalEntity personalEntity) {
        mName_Et.setText(personalEntity.getName());
        // Name and phone are shown in green once loaded; the other fields keep their layout
        // colour.
        mName_Et.setTextColor(ContextCompat.getColor(this, R.color.greenColor));
        mPhone_Et.setText(personalEntity.getPhone());
        mPhone_Et.setTextColor(ContextCompat.getColor(this, R.color.greenColor));

        mIdentityCode_Et.setText(personalEntity.getIdentityCode());
        // Codes 0, 10, 11, 20, 30 and 100 select indexes 0 to 5, matching educationTransformation.
        switch (personalEntity.getEducation()) {
            case 0:
                mEducation_Tv.setText(mEducationStr[0]);
                break;
            case 10:
                mEducation_Tv.setText(mEducationStr[1]);
                break;
            case 11:
                mEducation_Tv.setText(mEducationStr[2]);
                break;
            case 20:
                mEducation_Tv.setText(mEducationStr[3]);
                break;
            case 30:
                mEducation_Tv.setText(mEducationStr[4]);
                break;
            case 100:
                mEducation_Tv.setText(mEducationStr[5]);
                break;
        }

        // Codes 0 to 3 select the same indexes; 100 selects index 4.
        switch (personalEntity.getOccupation()) {
            case 0:
                mJobType_Tv.setText(mJobTypeStr[0]);
                break;
            case 1:
                mJobType_Tv.setText(mJobTypeStr[1]);
                break;
            case 2:
                mJobType_Tv.setText(mJobTypeStr[2]);
                break;
            case 3:
                mJobType_Tv.setText(mJobTypeStr[3]);
                break;
            case 100:
                mJobType_Tv.setText(mJobTypeStr[4]);
                break;

        }

        switch (personalEntity.getWagePaymentMethod()) {
            case 0:
                mIncomeType_Tv.setText(mIncomeType[0]);
                break;
            case 1:
                mIncomeType_Tv.setText(mIncomeType[1]);
                break;
            case 2:
                mIncomeType_Tv.setText(mIncomeType[2]);
                break;
        }

        // The cast truncates to whole units, so 5000.75 shows as "5000", and resubmitting then
        // sends 5000.0.
        mMouthlyIncome_Et.setText(String.valueOf((int) personalEntity.getMonthlyIncome()));

        // true shows 有 (index 0) and false shows 无 (index 1).
        if (personalEntity.isHasSocialSecurityAccount()) {
            mAccumulationFund_Tv.setText(mAccumulationFundStr[0]);
        } else {
            mAccumulationFund_Tv.setText(mAccumulationFundStr[1]);
        }

        switch (personalEntity.getVehicleSituation()) {
            case 0:
                mCar_Tv.setText(mCarStr[0]);
                break;
            case 1:
                mCar_Tv.setText(mCarStr[1]);
                break;
            case 2:
                mCar_Tv.setText(mCarStr[2]);
                break;
        }

        // Codes 3 and 4 map to indexes 1 and 2, mirroring creditStatusTransformation.
        switch (personalEntity.getCreditSituation()) {
            case 0:
                mCreditStatus_Tv.setText(mCreditStatusStr[0]);
                break;
            case 3:
                mCreditStatus_Tv.setText(mCreditStatusStr[1]);
                break;
            case 4:
                mCreditStatus_Tv.setText(mCreditStatusStr[2]);
                break;
        }
    }


    /*
     * **************************************************************点击*****************************************************************************
     * */
    private  class MyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // All three tabs are cleared first so that exactly one is highlighted afterwards; an
            // id outside the three cases leaves every tab hidden.
            resetTextView();
            switch (view.getId()) {
                case R.id.personal_Tv1:
                    mTab_Tv1.setTextSize(16);
                    mTab_Tv1.setTextColor(ContextCompat.getColor(PersonalActivity.this, R.color.greenColor));
                    mTab_LineIv1.setVisibility(View.VISIBLE);
                    mTab_Layout1.setVisibility(View.VISIBLE);
                    break;
                case R.id.personal_Tv2:
                    mTab_Tv2.setTextSize(16);
                    mTab_Tv2.setTextColor(ContextCompat.getColor(PersonalActivity.this, R.color.greenColor));
                    mTab_LineIv2.setVisibility(View.VISIBLE);
                    mTab_Layout2.setVisibility(View.VISIBLE);
                    break;
                case R.id.personal_Tv3:
                    mTab_Tv3.setTextSize(16);
                    mTab_Tv3.setTextColor(ContextCompat.getColor(PersonalActivity.this, R.color.greenColor));
                    mTab_LineIv3.setVisibility(View.VISIBLE);
                    mTab_Layout3.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    private PopupWindow setPopWin(final int layout) {
        // layout is a popup index from 0 to 7, not a resource id. The popup is built here and
        // returned unshown; the caller passes it to showPopWin.
        View view = LayoutInflater.from(this).inflate(mPopWin_Layout[layout], null);
        // Full width and wrapped height; the fourth argument makes the popup focusable.
        final PopupWindow pw = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(false);
        pw.setTouchable(true);
        // Every dismissal restores full window alpha, whichever way the popup was closed.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        view.findViewById(mPopWin_CancelBtn[layout]).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopWin(pw);
            }
        });
        // ButterKnife.findById looks the container up without an explicit cast.
        LinearLayout layoutContainer = ButterKnife.findById(view, mPopWin_LayoutContainer[layout]);
        // Every option child gets its own listener; tv is final so the anonymous listener can
        // capture it.
        for(int i=0;i<layoutContainer.getChildCount();i++) {
            final TextView tv = (TextView) layoutContainer.getChildAt(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tvStr = tv.getText().toString();
                    Loger._i("myPp Str ===", tvStr);
                    //填入新数据
                    mAllTextView[layout].setText(tvStr);
                    closePopWin(pw);
                }
            });

        }
        return pw;
    }

    private void showPopWin(PopupWindow popwin) {
        // Shown at the bottom of the screen, then the activity window is dimmed; the popup's
        // dismiss listener undoes the dimming.
        popwin.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);
    }

    /**
     * The cancel button and picking an option close through here; the Back key dismisses the popup
     * directly. On every path the popup's dismiss listener returns the window alpha to 1.
     */
    private void closePopWin(PopupWindow popwin) {
        popwin.dismiss();
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /*
     * **************************************************************工具*****************************************************************************
     * */
    private void resetTextView() {
        // Unselected tabs use size 14 and the normal black colour; the selected tab is set to 16
        // and green by its caller.
        mTab_Tv1.setTextSize(14);
        mTab_Tv2.setTextSize(14);
        mTab_Tv3.setTextSize(14);
        mTab_Tv1.setTextColor(ContextCompat.getColor(PersonalActivity.this, R.color.blackColor_normal));
        mTab_Tv2.setTextColor(ContextCompat.getColor(PersonalActivity.this, R.color.blackColor_normal));
        mTab_Tv3.setTextColor(ContextCompat.getColor(PersonalActivity.this, R.color.blackColor_normal));
        mTab_LineIv1.setVisibility(View.INVISIBLE);
        mTab_LineIv2.setVisibility(View.INVISIBLE);
        mTab_LineIv3.setVisibility(View.INVISIBLE);
        mTab_Layout1.setVisibility(View.INVISIBLE);
        mTab_Layout2.setVisibility(View.INVISIBLE);
        mTab_Layout3.setVisibility(View.INVISIBLE);
    }

    /**
     * Any text that is not one of the first five options, including 无, gives 100. For example, 大专
     * gives 11.
     */
    private int educationTransformation(String str) {
        int education;
        if (str.equals(mEducationStr[0])) {
            education = 0;
        } else if (str.equals(mEducationStr[1])) {
            education = 10;
        } else if (str.equals(mEducationStr[2])) {
            education = 11;
        } else if (str.equals(mEducationStr[3])) {
            education = 20;
        } else if (str.equals(mEducationStr[4])) {
            education = 30;
        } else {
            education = 100;
        }
        return education;
    }

    /**
     * Any text that is not one of the first four options, including 无固定, gives 100.
     */
    private int jobTypeTransformation(String str){
        int jobType;
        if (str.equals(mJobTypeStr[0])) {
            jobType = 0;
        } else if (str.equals(mJobTypeStr[1])) {
            jobType = 1;
        } else if (str.equals(mJobTypeStr[2])) {
            jobType = 2;
        } else if (str.equals(mJobTypeStr[3])) {
            jobType = 3;
        } else {
            jobType = 100;
        }
        return jobType;
    }

    /**
     * Only the exact texts 银行汇款 and 现金 give 0 and 1; any other text gives 2.
     */
    private int incomeTypeTransformation(String str) {
        int incomeType;
        if (str.equals(mIncomeType[0])) {
            incomeType = 0;
        } else if (str.equals(mIncomeType[1])) {
            incomeType = 1;
        } else {
            incomeType = 2;
        }
        return incomeType;
    }


    /**
     * Only the exact text 有 gives true; everything else gives false.
     */
    private boolean accumulationFundTransformation(String str) {
        boolean accumulationFund;
        if (str.equals(mAccumulationFundStr[0])) {
            accumulationFund = true;
        } else {
            accumulationFund = false;
        }
        return accumulationFund;
    }

    /**
     * Only 有 gives true; everything else gives false.
     */
    private boolean creditCardTransformation(String str) {
        boolean creditCard;
        if (str.equals(mCreditCardStr[0])) {
            creditCard = true;
        } else {
            creditCard = false;
        }
        return creditCard;
    }

    /**
     * 无房 gives 0 and 准备购买 gives 1; any other text gives 2.
     */
    private int houseTransformation(String str) {
        int house;
        if (str.equals(mHouseStr[0])) {
            house = 0;
        } else if (str.equals(mHouseStr[1])) {
            house = 1;
        } else {
            house = 2;
        }
        return house;
    }

    /**
     * 无车 gives 0 and 准备购买 gives 1; any other text, not only 名下有车, gives 2.
     */
    private int carTransformation(String str) {
        int car;
        if (str.equals(mCarStr[0])) {
            car = 0;
        } else if (str.equals(mCarStr[1])) {
            car = 1;
        } else {
            car = 2;
        }
        return car;
    }

    /**
     * 信用良好 gives 0 and the second option gives 3; any other text gives 4, the same code as the
     * third option.
     */
    private int creditStatusTransformation(String str) {
        int creditStatus;
        if (str.equals(mCreditStatusStr[0])) {
            creditStatus = 0;
        } else if (str.equals(mCreditStatusStr[1])) {
            creditStatus = 3;
        } else {
            creditStatus = 4;
        }
        return creditStatus;
    }

    /**
     * Checks run in order, and the first failure shows its toast and stops the chain, so only one
     * message appears per submit.
     */
    private boolean check() {
        boolean isOK = false;
        // The name is compared untrimmed, so only a completely empty field fails here.
        if (mName_Et.getText().toString().equals("")) {
            Toaster.makeText("请填写姓名！");
        } else if (TextUtils.isEmpty(mPhone_Et.getText().toString())) {
            Toaster.makeText("手机号码不能为空！");
        } else if (TextUtils.isEmpty(mIdentityCode_Et.getText().toString())) {
            Toaster.makeText("身份证号码不能为空！");
        } else if (!Utils.isRealIDCard(mIdentityCode_Et.getText().toString().trim())) {
            Toaster.makeText( "请确定身份证号码准确无误！");
        } else if (TextUtils.isEmpty(mMouthlyIncome_Et.getText().toString())) {
            Toaster.makeText("月收入不能为空！");
        } else if (!mMouthlyIncome_Et.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")) {
            Toaster.makeText("请填写正确的月收入！");
        } else {
            isOK = true;
        }
        return isOK;
    }

}
