/*
 * Shows one merchant's loan product detail and lets a logged-in user submit a loan application for
 * it. The merchant id from the launching intent is posted to the detail endpoint. The JSON reply
 * comes back to httpHandler, which parses it into a MerchantEntity and fills the views through
 * setData2View. The confirm button posts the applicant profile saved in shared preferences, or
 * fixed defaults when none is saved. On that reply the same handler opens the merchant's URL in
 * WebActivity for status 200 or LoginActivity for 1007; the two requests are told apart by their
 * sign in msg.what.
 */
package com.syleno.youedu.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.syleno.youedu.model.MerchantEntity;
import com.syleno.youedu.model.PersonalEntity;
import com.syleno.youedu.ui.views.CircleImageView;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.LinkedHashMap;
import java.util.Map;

public class MerchandiseDetailActivity extends BaseActivity {

    /**
     * Parsed detail reply, set by httpHandler and read again for its URL when the application
     * succeeds; it stays null until the detail request has returned.
     */
    private MerchantEntity           mMerchantEntity;
    /**
     * Applicant profile reread from shared preferences on every onResume; null when no profile is
     * saved, in which case commitApplyLoanAndToShow uses its built-in defaults.
     */
    private PersonalEntity           mPersonalEntity;
    private CircleImageView          mIcon_Iv;
    private TextView                 mName_Tv;
    private TextView                 mProductDes_Tv;
    private TextView                 mAppliedCount_Tv, mAppliedCount_keyTv;
    private ImageView                mStarNum_Iv;
    private TextView                 mLoan_amount_Tv, mLoan_amount_keyTv;
    private TextView                 mLoan_cycle_Tv, mLoan_cycle_keyTv;
    private TextView                 mRepayment_Tv, mRepayment_keyTv;
    private TextView                 mLending_Time_Tv, mLending_Time_keyTv;
    private TextView                 mInterest_Rate_Tv, mInterest_Rate_keyTv;
    private TextView                 mCondition_Tv;
    private TextView                 mMaterial_Tv;
    private Button                   mConfirm_Btn;
    /**
     * Read from the "MerchantID" intent extra in inItView and sent in both the detail and the
     * application requests.
     */
    private int mMerchantId;
    /**
     * Labels for the key-word views, replaced from each new detail reply in setData2View.
     */
    private MerchantEntity.KeyWords  mkeyWords;
    /**
     * Login cookie reread in onResume; the confirm button treats a null or empty value as logged
     * out.
     */
    private String                   mCookieValue;


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void onResume() {
        super.onResume();
        // Reading the cookie here rather than once at creation means that after LoginActivity
        // finishes and this screen resumes, the confirm button sees the new login.
        mCookieValue = SharePFUtil.getInstance(this).getCookieValue();
        Loger._i("myCookie detail ====",TextUtils.isEmpty(mCookieValue) ? "empty" : "set");
        // Reloaded on each resume so the next application uses whatever profile is stored at that
        // moment.
        mPersonalEntity = SharePFUtil.getObjFromSp(MyApp.AppContext, "PersonalEntity");
        if(mPersonalEntity!=null) Loger._i("myDetailId get ===",mPersonalEntity.toString());
    }

    @Override protected void inIt() throws PackageManager.NameNotFoundException {
        // The request sends mMerchantId, which inItView stores from the intent; if it has not been
        // set, the int default 0 is sent.
        downLoadDetailData();
    }
    /** request detail data function */
    private void downLoadDetailData() {
        // The sign on this request is the msg.what value the handler switches on for the detail
        // response.
        Request<String> stringReq = NoHttp.createStringRequest(HttpUrl.MERCHANT_INFO_DITAIL_ACTION, RequestMethod.POST);
        Map<String, Object> requests = new LinkedHashMap<>();
        requests.put("merchantId",mMerchantId);
        // The same ordered map feeds both the header and the body.
        String header = SecurityUtility.getHeaderJson(requests);
        String body = SecurityUtility.getBodyJson(requests);
        stringReq.add("header", header);
        stringReq.add("body", body);
        // httpHandler reads the reply as a Message carrying this sign in what, a status in arg1
        // and the JSON in obj.
        HttpServer.getInstance().add(Constants.HTTP_POST_MERCHANT_DETAIL_DATA, stringReq, new HttpListener(MerchandiseDetailActivity.this, httpHandler,Constants.DIALOG_LOADING_TAG));
    }
    //http handler
    private Handler httpHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any exception from parsing or filling views, including inside setData2View, is
            // caught and dropped, so views filled before the failure keep their new text and the
            // rest keep their old content.
            try {
                switch (msg.what) {
                    // This case does not look at msg.arg1; whatever JSON arrives is parsed as the
                    // detail.
                    case Constants.HTTP_POST_MERCHANT_DETAIL_DATA: // request detail data
                        JsonElement jsonElement = (JsonElement) msg.obj;
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        mMerchantEntity = GsonUtils.mGson.fromJson(jsonObject, MerchantEntity.class);
                        // A null entity shows a toast and leaves the views unfilled.
                        if(mMerchantEntity!=null) {
                            Loger._i("myDetail entity===",mMerchantEntity.toString());
                            setData2View(mMerchantEntity);
                        }else{
                            Toaster.makeText("\u8bf7\u7a0d\u540e\u52a0\u8f7d...!");
                        }
                        break;
                    case Constants.HTTP_POST_APPLY_LOAN_DATA: //commit apply loan
                        // arg1 holds the reply status: 200 opens the merchant's page, 1007 sends
                        // the user to log in, and any other code is ignored without feedback.
                        switch (msg.arg1){
                            case 200:
                                Toaster.makeText("\u6b63\u5728\u8df3\u8f6c\u8bf7\u6c42...!");
                                // Uses the URL from the detail reply, so it relies on the detail
                                // request having completed before the application reply arrives.
                                startActivity(new Intent(MerchandiseDetailActivity.this,WebActivity.class)
                                            .putExtra("Url",mMerchantEntity.getUrl())
                                            .putExtra("Title","\u63d0\u4ea4\u7533\u8bf7"));
                                break;
                            case 1007:
                                startActivity(new Intent(MerchandiseDetailActivity.this, LoginActivity.class));
                                break;
                            default:
                                break;
                        }
                        break;
                }
            } catch (Exception e) {}
        }
    };
    //set activity  view
    @Override protected void inItView() {
        setContentView(R.layout.activity_merchandise_detail);
        setTitleBarTitle(this,"\u8be6\u60c5");
        // The launching intent must carry extras; getInt yields 0 if "MerchantID" is missing.
        mMerchantId = getIntent().getExtras().getInt("MerchantID");
        Loger._i("myDetailId get ===",mMerchantId);
        mIcon_Iv = (CircleImageView) findViewById(R.id.merchandise_detail_icon_circleIv);
        mName_Tv = (TextView) findViewById(R.id.merchandise_detail_nameTv);
        mProductDes_Tv = (TextView) findViewById(R.id.merchandise_detail_desTv);
        mAppliedCount_Tv = (TextView) findViewById(R.id.merchandise_detail_appliedCountTv);
        mAppliedCount_keyTv = (TextView) findViewById(R.id.merchandise_detail_appliedCount_keyWordTv);
        mStarNum_Iv = (ImageView) findViewById(R.id.merchandise_detail_successRateIv);
        mLoan_amount_Tv = (TextView) findViewById(R.id.merchandise_detail_loan_amount_Tv);
        mLoan_amount_keyTv = (TextView) findViewById(R.id.merchandise_detail_loan_amount_keyWordTv);
        mLoan_cycle_Tv = (TextView) findViewById(R.id.merchandise_detail_loan_cycleTv);
        mLoan_cycle_keyTv = (TextView) findViewById(R.id.merchandise_detail_loan_cycle_keyWordTv);
        mRepayment_Tv = (TextView) findViewById(R.id.merchandise_detail_repaymentTv);
        mRepayment_keyTv = (TextView) findViewById(R.id.merchandise_detail_repayment_keyWordTv);
        mInterest_Rate_Tv = (TextView) findViewById(R.id.merchandise_detail_monthly_rateTv);
        mInterest_Rate_keyTv = (TextView) findViewById(R.id.merchandise_detail_monthly_rate_keyWordTv);
        mLending_Time_Tv = (TextView) findViewById(R.id.merchandise_detail_lending_timeTv);
        mLending_Time_keyTv = (TextView) findViewById(R.id.merchandise_detail_lending_time_keyWordTv);
        mCondition_Tv = (TextView) findViewById(R.id.merchandise_detail_eligibilityTv);
        mMaterial_Tv = (TextView) findViewById(R.id.merchandise_detail_materialTv);
        mConfirm_Btn = (Button) findViewById(R.id.merchandise_detail_confirmBtn); //commit the loan application, or ask to log in first
        // The click decides by the cookie cached in onResume, not by reading preferences again.
        mConfirm_Btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!TextUtils.isEmpty(mCookieValue)) {
                    try {
                        commitApplyLoanAndToShow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toaster.makeText("\u8bf7\u5148\u767b\u5f55...!");
                    startActivity(new Intent(MerchandiseDetailActivity.this, LoginActivity.class));
                }
            }
        });
    }
   //commit apply loan data http
    private void commitApplyLoanAndToShow() {
        Request<String> stringReq = NoHttp.createStringRequest(HttpUrl.USER_APPLYLOAN_POST_ACTION, RequestMethod.POST);
        // These defaults apply when no profile is stored; a stored profile overwrites all of them
        // except applyAmount and repaymentTerm, which are 10000 and 7 in both branches.
        String mName = "\u672a\u586b\u5199";
        int mEducation = 0;
        boolean mHasSocialSecurityAccount = true;
        int mVehicleSituation = 1;
        int mCreditSituation = 0;
        String mIdentityCode = "";
        double mApplyAmount = Double.valueOf("10000");
        int mRepaymentTerm = Integer.valueOf("7");
        int mOccupation = 0;
        int mWagePaymentMethod = 0;
        double mMonthlyIncome = Double.valueOf("3000");
        int mWorkingYears = 5;
        int mPurpose = 0;
        if(mPersonalEntity != null){
            mName = mPersonalEntity.getName();
            mEducation = mPersonalEntity.getEducation();
            mHasSocialSecurityAccount = mPersonalEntity.isHasSocialSecurityAccount();
            mVehicleSituation = mPersonalEntity.getVehicleSituation();
            mCreditSituation = mPersonalEntity.getCreditSituation();
            mIdentityCode = mPersonalEntity.getIdentityCode();
            mApplyAmount = Double.valueOf("10000");
            mRepaymentTerm = Integer.valueOf("7");
            mOccupation = mPersonalEntity.getOccupation();
            mWagePaymentMethod = mPersonalEntity.getWagePaymentMethod();
            mMonthlyIncome = mPersonalEntity.getMonthlyIncome();
            mWorkingYears = mPersonalEntity.getWorkingYears();
            mPurpose = mPersonalEntity.getPurpose();
        }
        Loger._i("myApplied ===",mMerchantId+"|"+mApplyAmount+"|"+mName+"|"+mIdentityCode+"|"+mPurpose
                    +"|"+mEducation+"|"+mHasSocialSecurityAccount+"|"+mVehicleSituation+"|"+mCreditSituation
                    +"|"+mWagePaymentMethod+"|"+mMonthlyIncome+"|"+mWorkingYears+"|"+mOccupation+"|"+mRepaymentTerm);
        // LinkedHashMap keeps this insertion order when the header and body JSON are built from
        // it.
        Map<String, Object> requests = new LinkedHashMap<>();
        requests.put("merchantId",mMerchantId);
        requests.put("applyAmount",mApplyAmount);
        requests.put("name",mName);//String name,
        requests.put("identityCode",mIdentityCode); //String identityCode,
        requests.put("purpose",mPurpose);
        requests.put("education", mEducation);  //int education,
        requests.put("hasSocialSecurityAccount",mHasSocialSecurityAccount); //hasSocialSecurityAccount,
        requests.put("vehicleSituation", mVehicleSituation);  //int vehicleSituation,
        requests.put("creditSituation", mCreditSituation);  //int creditSituation,
        requests.put("wagePaymentMethod", mWagePaymentMethod);  //int wagePaymentMethod,
        requests.put("monthlyIncome",mMonthlyIncome);  //double monthlyIncome,
        requests.put("workingYears", mWorkingYears);
        requests.put("occupation", mOccupation);
        requests.put("repaymentTerm", mRepaymentTerm);
        String header = SecurityUtility.getHeaderJson(requests);
        String body = SecurityUtility.getBodyJson(requests);
        stringReq.add("header", header);
        stringReq.add("body", body);
        //request nohttp sdk add data
        HttpServer.getInstance().add(Constants.HTTP_POST_APPLY_LOAN_DATA,stringReq,new HttpListener(this,httpHandler,Constants.DIALOG_LOADING_TAG));
    }
    //set data to view
    private void setData2View(MerchantEntity merchantEntity) {
        // Every label below reads mkeyWords, so a reply without key words throws partway through
        // and the handler's catch ends the fill.
        mkeyWords = merchantEntity.getKeyWords();
        Glide.with(this).load(merchantEntity.getIconUrl()).into(mIcon_Iv);
        mName_Tv.setText(merchantEntity.getName());
        mProductDes_Tv.setText(merchantEntity.getProductDESC());
        // Concatenating with "" turns the count into text; passing a bare int to setText would be
        // taken as a string resource id instead.
        mAppliedCount_Tv.setText("" + merchantEntity.getAppliedCount());
        mAppliedCount_keyTv.setText("\u4eba\u5df2\u7ecf" + mkeyWords.getActionKeyWord());
        // The cast truncates, so a score of 4.8 shows star4; scores below 1 or above 5 match no
        // case and the image keeps whatever it showed before.
        int  num = (int) merchantEntity.getScore();
        switch (num) {
            case 1:
                mStarNum_Iv.setImageResource(R.mipmap.star1);
                break;
            case 2:
                mStarNum_Iv.setImageResource(R.mipmap.star2);
                break;
            case 3:
                mStarNum_Iv.setImageResource(R.mipmap.star3);
                break;
            case 4:
                mStarNum_Iv.setImageResource(R.mipmap.star4);
                break;
            case 5:
                mStarNum_Iv.setImageResource(R.mipmap.star5);
                break;
        }
        mLoan_amount_keyTv.setText(mkeyWords.getProductKeyWord());
        // Amounts are truncated to whole numbers, so a range of 500.9 to 20000.0 shows as 500 and
        // 20000 between the fixed texts.
        mLoan_amount_Tv.setText("\u91d1\u989d" + (int) merchantEntity.getAmountMin()
                + "\u5230" + (int) merchantEntity.getAmountMax() + "\u5143");
        mLoan_cycle_keyTv.setText(mkeyWords.getTimeKeyWord());
        mLoan_cycle_Tv.setText("\u5468\u671f" + merchantEntity.getRepaymentTermMin()
                    + "\u5230" + merchantEntity.getRepaymentTermMax() + "\u5929");
        mRepayment_Tv.setText(merchantEntity.getRepaymentMethod());
        mRepayment_keyTv.setText(mkeyWords.getPayKeyWord());
        mLending_Time_Tv.setText(merchantEntity.getLendingMinutes() + "\u5206\u949f");
        mLending_Time_keyTv.setText(mkeyWords.getCompKeyWord());
        mInterest_Rate_Tv.setText(Utils.DF_DOUBLE_2.format(merchantEntity.getIntersetRate()) + "%");
        mInterest_Rate_keyTv.setText(mkeyWords.getRateKeyWord());
        mCondition_Tv.setText(merchantEntity.getCondition());
        mMaterial_Tv.setText(merchantEntity.getMaterial());
    }

    /**
     * Calls finish after the base class handles the back tap so the screen closes.
     */
    @Override public void navBack(View v) {
        super.navBack(v);
        finish();
    }
}
