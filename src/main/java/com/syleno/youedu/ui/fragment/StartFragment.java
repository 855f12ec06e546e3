/*
 * Builds the home screen from one init request: onCreate posts it, and httpHandler parses the
 * reply into InitEntity and fills, in order, the banner, the rotating notice line, three product
 * tiles and the recommended list. The notice line is driven by a background thread that sends
 * message 199 to a second handler every three seconds until onDestroy clears isRunning. Product
 * tiles and banners open WebActivity with a URL from the parsed lists, while recommended items
 * open MerchandiseDetailActivity with a merchant id. onDestroyView cancels the init request by the
 * same tag it was sent with.
 */
package com.syleno.youedu.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syleno.youedu.R;
import com.syleno.youedu.application.MyApp;
import com.syleno.youedu.control.Constants;
import com.syleno.youedu.control.GlideImageLoader;
import com.syleno.youedu.control.Loger;
import com.syleno.youedu.control.adapter.RecommendAdapter;
import com.syleno.youedu.control.http.HttpListener;
import com.syleno.youedu.control.http.HttpServer;
import com.syleno.youedu.control.http.HttpUrl;
import com.syleno.youedu.control.util.GsonUtils;
import com.syleno.youedu.control.util.SecurityUtility;
import com.syleno.youedu.control.util.SharePFUtil;
import com.syleno.youedu.control.util.Utils;
import com.syleno.youedu.model.InitEntity;
import com.syleno.youedu.ui.activity.MerchandiseDetailActivity;
import com.syleno.youedu.ui.activity.WebActivity;
import com.syleno.youedu.ui.views.AutoVerticalScrollTextView;
import com.syleno.youedu.ui.views.ListViewForScrollView;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener for the three product tile layouts registered in inItView; onClick
 * picks the tile by view id.
 */
public class StartFragment extends Fragment implements View.OnClickListener {
    private Banner mBanner;
    private AutoVerticalScrollTextView mAuto_Tv;
    /**
     * Set to false in onDestroy, which ends the notice thread that posts every 3 s.
     */
    private volatile boolean isRunning = true;
    private ImageView mFirst_Iv, mSecond_Iv, mThird_Iv;
    private TextView mFirst_Tv, mSecond_Tv, mThird_Tv;
    private ListViewForScrollView mListView;

    private String[] mNoticeStr;
    private List<String> mImgList;

    private RecommendAdapter mRecommendAdapter;

    private String mCookieValue;

    private ScrollView mScrollView;

    private List<InitEntity.BannerList> mBannerList;
    private List<InitEntity.MessageList> mMessageList;
    private List<InitEntity.ProductTypeList> mProductTypeList;
    private List<InitEntity.RecommendList> mRecommendList;
    private InitEntity mInitEntity;

    /**
     * Counts notice ticks and is advanced before indexing, so with three notices the line shows
     * indexes 1, 2, 0, 1 and so on.
     */
    private int number = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        downLoadInItData();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the notice loop exit after its current sleep, within about three
        // seconds.
        isRunning = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("StartFragment", "startFragment");
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onResume() {
        super.onResume();

        mCookieValue = SharePFUtil.getInstance(MyApp.AppContext).getCookieValue();

    }

    /**
     * 获取初始化数据
     */
    private void downLoadInItData() {

        // Unlike the merchant list call, this request builds its header and body from an empty
        // string instead of a parameter map.
        Request<String> stringReq = NoHttp.createStringRequest(HttpUrl.USER_INIT_ACTION, RequestMethod.POST);

        String header = SecurityUtility.getHeaderJson("");
        String body = SecurityUtility.getBodyJson("");
        stringReq.add("header", header);
        stringReq.add("body", body);
        // The tag must match both the what checked in httpHandler and the sign cancelled in
        // onDestroyView.
        HttpServer.getInstance().add(Constants.HTTP_POST_INIT_DATA, stringReq, new HttpListener(getActivity(), httpHandler, Constants.DIALOG_LOADING_TAG));


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_start, container, false);
        Utils.getAppMarketName(getActivity());
        inItView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels by the tag used in downLoadInItData; httpHandler writes into the views found in
        // inItView, which belong to the view being destroyed.
        HttpServer.getInstance().cancelBySign(Constants.HTTP_POST_INIT_DATA);
    }

    private void inItView(View v) {

        mBanner = (Banner) v.findViewById(R.id.banner);
        mAuto_Tv = (AutoVerticalScrollTextView) v.findViewById(R.id.auto_notice_tv);
        v.findViewById(R.id.start_fm_first_layout).setOnClickListener(this);
        v.findViewById(R.id.start_fm_second_layout).setOnClickListener(this);
        v.findViewById(R.id.start_fm_third_layout).setOnClickListener(this);
        mFirst_Tv = (TextView) v.findViewById(R.id.start_fm_first_tv);
        mSecond_Tv = (TextView) v.findViewById(R.id.start_fm_second_tv);
        mThird_Tv = (TextView) v.findViewById(R.id.start_fm_third_tv);
        mFirst_Iv = (ImageView) v.findViewById(R.id.start_fm_first_iv);
        mSecond_Iv = (ImageView) v.findViewById(R.id.start_fm_second_iv);
        mThird_Iv = (ImageView) v.findViewById(R.id.start_fm_third_iv);
        mScrollView = (ScrollView) v.findViewById(R.id.start_fm_scrollView);
        mListView = (ListViewForScrollView) v.findViewById(R.id.start_fm_lv);


    }


    /**
     * 加载广告和滚动语句
     */
    private Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                /*******
                 * 初始化
                 */
                if (msg.what == Constants.HTTP_POST_INIT_DATA) {
                    JsonElement jsonElement = (JsonElement) msg.obj;
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    // Gson maps the whole reply object onto InitEntity; the four lists are kept in
                    // fields so onClick can still read the product types later.
                    mInitEntity = GsonUtils.mGson.fromJson(jsonObject, InitEntity.class);
                    mBannerList = mInitEntity.getBannerList();
                    mMessageList = mInitEntity.getMessageList();
                    mProductTypeList = mInitEntity.getProductTypeList();
                    mRecommendList = mInitEntity.getRecommendList();

                    // The scroll view is made visible only after the reply parses; a failed parse
                    // jumps to the catch and leaves it as the layout set it.
                    mScrollView.setVisibility(View.VISIBLE);
                    //加载banner
                    setData2Banner(mBannerList);
                    //加载auto_notice
                    setData2AutoNotice(mMessageList);
                    //加载3个商品
                    setData2ProductType(mProductTypeList);
                    //加载商品推荐
                    setData2RecommendLv(mRecommendList);
                }

            } catch (Exception e) {

            }
        }

    };

    private void setData2RecommendLv(List<InitEntity.RecommendList> recommendList) {

        // A new adapter is made for each reply, and the click listener reads items from whichever
        // adapter the list holds at tap time.
        mRecommendAdapter = new RecommendAdapter();
        mListView.setAdapter(mRecommendAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                InitEntity.RecommendList recommendItem = (InitEntity.RecommendList) parent.getAdapter().getItem(position);
                int merchantId = recommendItem.getMerchantId();
                Intent intent = new Intent(getActivity(), MerchandiseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("MerchantID", merchantId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mRecommendAdapter.setData(recommendList);

        // Scrolls the outer ScrollView back to the top once the list has been given data.
        mScrollView.smoothScrollTo(0, 0);

    }

    /**
     * Reads entries 0, 1 and 2 with no size check; with fewer than three types the exception
     * reaches httpHandler's catch, and the recommended list, filled after this call, is left
     * empty.
     */
    private void setData2ProductType(List<InitEntity.ProductTypeList> productTypeList) {

        mFirst_Tv.setText(productTypeList.get(0).getName());
        mSecond_Tv.setText(productTypeList.get(1).getName());
        mThird_Tv.setText(productTypeList.get(2).getName());

        //加载产品图标icon
        Glide.with(MyApp.AppContext).load(productTypeList.get(0).getIcon()).into(mFirst_Iv);
        Glide.with(MyApp.AppContext).load(productTypeList.get(1).getIcon()).into(mSecond_Iv);
        Glide.with(MyApp.AppContext).load(productTypeList.get(2).getIcon()).into(mThird_Iv);

    }

    private void setData2AutoNotice(List<InitEntity.MessageList> messageList) {

        // The array is sized from the message list, so an empty list gives a zero-length array,
        // which the 199 handler checks before indexing.
        mNoticeStr = new String[messageList.size()];
        for (int i = 0; i < messageList.size(); i++) {
            mNoticeStr[i] = messageList.get(i).getMessage();

        }
        // The array is filled before the thread starts, so the first message 199 already finds it
        // set.
        setMessageAuto();

    }

    /**
     * 广告语滚动
     **/
    private void setMessageAuto() {
        // Each call starts its own thread; every such thread stops on the same isRunning flag.
        new Thread() {
            @Override
            public void run() {
                while (isRunning) {
                    // 199 is the only what value the notice handler acts on.
                    handler.sendEmptyMessage(199);
                    SystemClock.sleep(3 * 1000);
                }
            }

        }.start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The length check keeps an empty notice list from reaching the modulo below with a
            // divisor of zero.
            if (msg.what == 199 && mNoticeStr.length > 0) {
                mAuto_Tv.next();
                number++;
                mAuto_Tv.setText(mNoticeStr[number % mNoticeStr.length]);
            }
        }
    };

    /*轮播图*/
    private void setData2Banner(List<InitEntity.BannerList> bannerList) {

        // Only the image URLs go to the banner; each slide's link is looked up from bannerList
        // when it is tapped.
        mImgList = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
            mImgList.add(bannerList.get(i).getUrl());
        }

        //banner设置Adapter
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setImages(mImgList);
        mBanner.start();
        //banner设置方法
        mBanner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                try {
                    Loger._i("myPosition ===", position);
                    // The code treats the banner position as one-based: position 1 reads
                    // bannerList entry 0. An empty link opens nothing, and an out-of-range
                    // position is ignored through the catch.
                    if (!TextUtils.isEmpty(bannerList.get(position - 1).getLink())) {
                        startActivity(new Intent(getActivity(), WebActivity.class).putExtra("Url", bannerList.get(position - 1).getLink()));
                    }
                } catch (Exception e) {
                }

            }
        });


    }

    @Override
    public void onClick(View v) {
        // Before the init reply arrives mProductTypeList is null, so a tap throws and the catch
        // ignores it.
        try {
            switch (v.getId()) {
                case R.id.start_fm_first_layout:
                    // Each tile opens WebActivity with the matching product type's URL and name
                    // under the keys "Url" and "Title"; the tile index follows the order used in
                    // setData2ProductType.
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("Url", mProductTypeList.get(0).getuRL()).putExtra("Title",mProductTypeList.get(0).getName() ));
                    break;
                case R.id.start_fm_second_layout:
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("Url", mProductTypeList.get(1).getuRL()).putExtra("Title",mProductTypeList.get(1).getName() ));
                    break;
                case R.id.start_fm_third_layout:
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("Url", mProductTypeList.get(2).getuRL()).putExtra("Title",mProductTypeList.get(2).getName() ));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

}
