/*
 * Shows a user's loan application records in a list. Each row's layout depends on the record's
 * status code: failed, under review, or approved. getView recycles rows through a ViewHolder
 * stored in the view's tag. It writes the row position into the tag of each action TextView, and
 * MyClickListener reads that tag back to report which record was tapped. Data comes in through
 * inItData, which replaces the list, and inItAllData, which appends to it. Both methods refresh
 * the view afterwards.
 */
package com.syleno.youedu.control.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syleno.youedu.R;
import com.syleno.youedu.application.MyApp;
import com.syleno.youedu.model.LoanRecordEntity;

import java.util.ArrayList;
import java.util.List;

public class LoanRecordAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount returns 0 before any data arrives; assigning null later
     * would make getCount throw.
     */
    private List<LoanRecordEntity.Rows> recordList = new ArrayList<LoanRecordEntity.Rows>();
    private MyClickListener mListener;

    /**
     * Keeps the caller's list itself rather than a copy, so later inItAllData calls append into
     * that same caller-owned list.
     */
    public void inItData(List<LoanRecordEntity.Rows> recordList) {
        this.recordList = recordList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, as when more records are loaded. For example, 10 rows plus 10
     * more gives getCount 20, and earlier positions stay the same.
     */
    public void inItAllData(List<LoanRecordEntity.Rows> recordAllList) {
        this.recordList.addAll(recordAllList);
        notifyDataSetChanged();
    }

    /**
     * The listener is attached to the action buttons of failed and under-review rows, and it
     * receives the row position through each button's tag.
     */
    public LoanRecordAdapter(MyClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        return recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Finds the child views once, when the row is first inflated; a recycled row gets them
        // back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loan_record_layout, null);
            holder.icon_Iv = (ImageView) convertView.findViewById(R.id.item_loanRecord_icon_iv);
            holder.title_Tv = (TextView) convertView.findViewById(R.id.item_loanRecord_title_tv);
            holder.status_Iv = (ImageView) convertView.findViewById(R.id.item_loanRecord_status_iv);
            holder.status_Tv = (TextView) convertView.findViewById(R.id.item_loanRecord_status_tv);
            holder.time_Tv = (TextView) convertView.findViewById(R.id.item_loanRecord_time_tv);
            holder.success_Layout = (LinearLayout) convertView.findViewById(R.id.item_loanRecord_success_layout);
            holder.money_Tv = (TextView) convertView.findViewById(R.id.item_loanRecord_money_tv);
            holder.term_Tv = (TextView) convertView.findViewById(R.id.item_loanRecord_term_tv);
            holder.fail_Layout = (LinearLayout) convertView.findViewById(R.id.item_loanRecord_fail_layout);
            holder.fail_left_Tv = (TextView) convertView.findViewById(R.id.item_loanRecord_fail_Left_Tv);
            holder.fail_right_Tv = (TextView) convertView.findViewById(R.id.item_loanRecord_fail_Right_Tv);
            holder.auditing_Layout = (LinearLayout) convertView.findViewById(R.id.item_loanRecord_auditing_layout);
            holder.auditing_left_Tv = (TextView) convertView.findViewById(R.id.item_loanRecord_auditing_Left_Tv);
            holder.auditing_right_Tv = (TextView) convertView.findViewById(R.id.item_loanRecord_auditing_Right_Tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LoanRecordEntity.Rows rows = recordList.get(position);
        // Glide is given the application context, so these image loads are not tied to the hosting
        // activity.
        Glide.with(MyApp.AppContext).load(rows.getIconUrl()).into(holder.icon_Iv);
        holder.title_Tv.setText(rows.getMerchantName());
        holder.time_Tv.setText(rows.getAppliedTime());
        // Status -1 and 12 show the fail layout; 0, 1 and 10 show the review layout; 11 shows the
        // success layout. A status with no case leaves the three layouts as the recycled row last
        // had them.
        switch (rows.getStatus()) {
            case -1:
                holder.status_Iv.setImageResource(R.mipmap.loan_fail_img);
                holder.status_Tv.setTextColor(Color.parseColor("#FD2828"));
                holder.success_Layout.setVisibility(View.GONE);
                holder.auditing_Layout.setVisibility(View.GONE);
                holder.fail_Layout.setVisibility(View.VISIBLE);
                holder.fail_left_Tv.setText("客服电话咨询");
                // Both buttons carry the Integer position that MyClickListener casts back. Setting
                // it on every bind keeps a recycled row from reporting the position it had before.
                holder.fail_left_Tv.setTag(position);
                holder.fail_right_Tv.setTag(position);
                holder.fail_left_Tv.setOnClickListener(mListener);
                holder.fail_right_Tv.setOnClickListener(mListener);
                break;
            case 0:
                holder.status_Iv.setImageResource(R.mipmap.loan_ing_img);
                holder.status_Tv.setTextColor(Color.parseColor("#FDB428"));
                holder.success_Layout.setVisibility(View.GONE);
                holder.fail_Layout.setVisibility(View.GONE);
                holder.auditing_Layout.setVisibility(View.VISIBLE);

                // Position tags and listeners are rebound on each bind, the same way as in the
                // failure case.
                holder.auditing_left_Tv.setTag(position);
                holder.auditing_right_Tv.setTag(position);

                holder.auditing_left_Tv.setOnClickListener(mListener);
                holder.auditing_right_Tv.setOnClickListener(mListener);
                break;
            case 1:
                holder.status_Iv.setImageResource(R.mipmap.loan_ing_img);
                holder.status_Tv.setTextColor(Color.parseColor("#FDB428"));
                holder.success_Layout.setVisibility(View.GONE);
                holder.fail_Layout.setVisibility(View.GONE);
                holder.auditing_Layout.setVisibility(View.VISIBLE);

                holder.auditing_left_Tv.setTag(position);
                holder.auditing_right_Tv.setTag(position);

                holder.auditing_left_Tv.setOnClickListener(mListener);
                holder.auditing_right_Tv.setOnClickListener(mListener);
                break;
            case 10:
                holder.status_Iv.setImageResource(R.mipmap.loan_ing_img);
                holder.status_Tv.setTextColor(Color.parseColor("#FDB428"));
                holder.success_Layout.setVisibility(View.GONE);
                holder.fail_Layout.setVisibility(View.GONE);
                holder.auditing_Layout.setVisibility(View.VISIBLE);

                holder.auditing_left_Tv.setTag(position);
                holder.auditing_right_Tv.setTag(position);

                holder.auditing_left_Tv.setOnClickListener(mListener);
                holder.auditing_right_Tv.setOnClickListener(mListener);
                break;
            case 11://成功
                holder.status_Iv.setImageResource(R.mipmap.loan_ok_img);
                holder.status_Tv.setTextColor(Color.parseColor("#11B65F"));
                holder.fail_Layout.setVisibility(View.GONE);
                holder.auditing_Layout.setVisibility(View.GONE);
                holder.success_Layout.setVisibility(View.VISIBLE);
                // The amount is truncated, not rounded: 1500.8 gives "1500元". The term gets a day
                // suffix, so 30 becomes "30天". Rows in this state get no click listeners.
                holder.money_Tv.setText(((int) rows.getAmount()) + "元");
                holder.term_Tv.setText(rows.getRepaymentTerm() + "天");
                break;
            case 12://失败
                holder.status_Iv.setImageResource(R.mipmap.loan_fail_img);
                holder.status_Tv.setTextColor(Color.parseColor("#FD2828"));
                holder.success_Layout.setVisibility(View.GONE);
                holder.auditing_Layout.setVisibility(View.GONE);
                holder.fail_Layout.setVisibility(View.VISIBLE);
                holder.fail_left_Tv.setText("客服电话咨询");
                holder.fail_left_Tv.setTag(position);
                holder.fail_right_Tv.setTag(position);
                holder.fail_left_Tv.setOnClickListener(mListener);
                holder.fail_right_Tv.setOnClickListener(mListener);
                break;
        }
        // Set after the switch, so every row shows the server's status message whatever its status
        // code is, even when no case matched.
        holder.status_Tv.setText(rows.getStatusMessage());
        return convertView;
    }

    private class ViewHolder {
        private ImageView icon_Iv;
        private TextView title_Tv;
        private ImageView status_Iv;
        private TextView status_Tv;
        private TextView time_Tv;

        private LinearLayout success_Layout, fail_Layout, auditing_Layout;

        private TextView money_Tv;
        private TextView term_Tv;

        private TextView fail_left_Tv, fail_right_Tv;

        private TextView auditing_left_Tv, auditing_right_Tv;
    }

    /**
     * Any view given this listener must carry an Integer tag; a missing tag would make the cast in
     * onClick throw.
     */
    public static abstract class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);
    }
}
