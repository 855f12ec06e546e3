/*
 * Shows a merchant list: onCreate posts a POST request for page 1 of up to 100 rows, and
 * httpHandler later turns the reply's "rows" array into MerchantEntity objects and hands them to
 * MerchantListAdapter. Swipe-to-refresh waits one second, resets the page and posts the same
 * request again. The request is sent in onCreate, before any view exists, while the handler writes
 * into the ListView created in inItView, so a reply is only usable once onCreateView has run.
 * Tapping a row opens MerchandiseDetailActivity with that row's merchant id.
 */
package com.syleno.youedu.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.syleno.youedu.R;
import com.syleno.youedu.control.Constants;
import com.syleno.youedu.control.Loger;
import com.syleno.youedu.control.adapter.MerchantListAdapter;
import com.syleno.youedu.control.http.HttpListener;
import com.syleno.youedu.control.http.HttpServer;
import com.syleno.youedu.control.http.HttpUrl;
import com.syleno.youedu.control.util.GsonUtils;
import com.syleno.youedu.control.util.SecurityUtility;
import com.syleno.youedu.model.MerchantEntity;
import com.syleno.youedu.ui.activity.MerchandiseDetailActivity;
import com.syleno.youedu.ui.views.SwipeRefreshView;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

    /**
     * Fragment showing the merchant list; it loads on create and reloads on swipe-to-refresh, both
     * through the same request tag that httpHandler answers.
     */
    public class MidFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private TextView mTitle_Tv;
    private ListView mMerchantList_Lv;
    private SwipeRefreshView mMerchantList_Srl;
    private MerchantListAdapter mAdapter;
    /**
     * Sent as the request's "amount" field after a cast to double, so the default 1000 goes out as
     * 1000.0; nothing in this class changes it.
     */
    private int mProductType = 1000;
    /**
     * Static, so the page number is shared by every instance of this fragment; onRefresh sets it
     * back to 1 before reloading.
     */
    private static int HTTP_POST_DATA_OF_PAGE = 1;//页数
    private static int HTTP_POST_DATA_OF_ROWS = 100;//每页行数

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            downLoadMerchandiseList(Constants.HTTP_POST_OBTAIN_MERCHANDISELIST_DATA, mProductType);

        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Stores a fixed marker string under the key "MidFragment"; the list data itself is
            // not saved and is fetched again by onCreate.
            outState.putString("MidFragment", "midFragment");
            super.onSaveInstanceState(outState);

        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_mid, container, false);
            inItView(view);
            return view;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        private void inItView(View v) {
            mTitle_Tv = (TextView) v.findViewById(R.id.mid_fm_merchandiseList_titleTv);
            mMerchantList_Srl = (SwipeRefreshView) v.findViewById(R.id.mid_fm_merchandiseList_srl);

            mMerchantList_Srl.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
            mMerchantList_Srl.setOnRefreshListener(this);

            mMerchantList_Lv = (ListView) v.findViewById(R.id.mid_fm_merchandiseList_lv);
            // Created here but attached to the ListView only when the first non-empty reply
            // arrives, so the list has no adapter until then.
            mAdapter = new MerchantListAdapter(getActivity());

            //open the merchandise detail page
            mMerchantList_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast holds because the only adapter ever set on this list is
                    // MerchantListAdapter, which httpHandler fills with MerchantEntity objects.
                    MerchantEntity merchantEntity = (MerchantEntity) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(getActivity(), MerchandiseDetailActivity.class);
                    Bundle data = new Bundle();
                    Loger._i("myDetailId position ===", position);
                    Loger._i("myDetailId from===", merchantEntity.getMerchantId());
                    // The detail screen receives only the id, under the key "MerchantID", not the
                    // whole entity.
                    data.putInt("MerchantID", merchantEntity.getMerchantId());
                    intent.putExtras(data);
                    startActivity(intent);
                }
            });


        }

        /**
         * Receives replies for the merchandise list tag only; any other what value is ignored,
         * and any parse or view error is swallowed by the empty catch.
         */
        private Handler httpHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case Constants.HTTP_POST_OBTAIN_MERCHANDISELIST_DATA: {
                            JsonElement jsonElement = (JsonElement) msg.obj;

                            // Expects an object with a "rows" array; if the reply lacks it or is
                            // not an object, the exception goes to the catch below and the list
                            // keeps its previous content.
                            JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray("rows");
                            List<MerchantEntity> merchantList = new ArrayList<>();
                            // An empty array leaves the adapter untouched, so a refresh that
                            // returns no rows keeps showing the earlier items.
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    MerchantEntity merchantEntity = GsonUtils.mGson.fromJson(jsonArray.get(i).getAsJsonObject(), MerchantEntity.class);
                                    merchantList.add(merchantEntity);
                                }
                                //商品数据集
                                Loger._i("myMerchant list===", merchantList.toString());

                                // Setting the adapter on every reply does no harm after the first
                                // time, since it is always the same mAdapter instance.
                                mMerchantList_Lv.setAdapter(mAdapter);
                                mAdapter.inItData(merchantList);
                            }

                        }
                        break;
                    }

                } catch (Exception e) {
                }

            }
        };


        /**********
         * 获取商品数据集
         */
        private void downLoadMerchandiseList(int httpTag, int productType) {

            Loger._i("myFm 222type===", productType);
            Request<String> stringReq = NoHttp.createStringRequest(HttpUrl.MERCHANT_GET_MERCHANT_LIST_ACTION, RequestMethod.POST);

            // A LinkedHashMap keeps the fields in the order amount, page, rows, and the same map
            // feeds both the header and the body builders, so the two carry the same values.
            Map<String, Object> requests = new LinkedHashMap<>();
            requests.put("amount", (double) productType);
            requests.put("page", HTTP_POST_DATA_OF_PAGE);
            requests.put("rows", HTTP_POST_DATA_OF_ROWS);
            String header = SecurityUtility.getHeaderJson(requests);
            String body = SecurityUtility.getBodyJson(requests);

            stringReq.add("header", header);
            stringReq.add("body", body);
            // The tag must match the case in httpHandler for the reply to be shown.
            HttpServer.getInstance().add(httpTag, stringReq, new HttpListener(getActivity(), httpHandler, Constants.DIALOG_LOADING_TAG));
        }

        /********
         * 刷新数据
         */

        @Override
        public void onRefresh() {
            mMerchantList_Srl.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Resetting the page here means a refresh always requests page 1 with the same
                    // 100-row limit as the first load.
                    HTTP_POST_DATA_OF_PAGE = 1;
                    Loger._i("myFm 333type===", mProductType);
                    downLoadMerchandiseList(Constants.HTTP_POST_OBTAIN_MERCHANDISELIST_DATA, mProductType);
                    // The request above is asynchronous, so this redraws the items already held;
                    // the new rows reach the list later through httpHandler.
                    mAdapter.notifyDataSetChanged();
                    // The spinner is stopped as soon as the request is queued, not when the reply
                    // arrives.
                    mMerchantList_Srl.setRefreshing(false);

                }
            }, 1000);
        }

}
