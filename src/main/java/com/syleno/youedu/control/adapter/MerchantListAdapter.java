/*
 * Shows a list of merchant loan products. Each row shows a circular icon, the applicant count, the
 * loan range, the fastest payout time and the interest rate. Every label next to these values
 * comes from the merchant's KeyWords object. Rows are recycled through a ViewHolder kept in the
 * view's tag. inItData replaces the backing list and inItAllData appends to it. Both methods
 * notify the list view so it redraws.
 */
package com.syleno.youedu.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syleno.youedu.R;
import com.syleno.youedu.control.util.Utils;
import com.syleno.youedu.model.MerchantEntity;
import com.syleno.youedu.ui.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MerchantListAdapter extends BaseAdapter {

    /**
     * Starts empty so the list shows zero rows until inItData is called.
     */
    private List<MerchantEntity> rowsList = new ArrayList<MerchantEntity>();
    private Context mCtx;

    public MerchantListAdapter(Context mCtx) {
        this.mCtx = mCtx;
    }

    /**
     * Stores the caller's list without copying it, so a later inItAllData adds items to that list
     * as well.
     */
    public void inItData(List<MerchantEntity> rowsList) {
        this.rowsList = rowsList;
        notifyDataSetChanged();
    }

    /**
     * Adds a further page of merchants after the current ones; existing positions do not change.
     */
    public void inItAllData(List<MerchantEntity> rowsList) {
        this.rowsList.addAll(rowsList);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return rowsList.size();
    }

    @Override
    public Object getItem(int position) {
        return rowsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merchandise_list, null);
            holder.icon_Iv = (CircleImageView) convertView.findViewById(R.id.item_merchandise_icon_Iv);
            holder.name_Tv = (TextView) convertView.findViewById(R.id.item_merchandise_name_Tv);
            holder.appliedCountId_Tv = (TextView) convertView.findViewById(R.id.item_merchandise_appliedCountId_Tv);
            holder.appliedCount_Tv = (TextView) convertView.findViewById(R.id.item_merchandise_appliedCount_Tv);
            holder.loanableId_Tv = (TextView) convertView.findViewById(R.id.item_merchandise_loanableId_Tv);
            holder.loanable_Tv = (TextView) convertView.findViewById(R.id.item_merchandise_loanable_Tv);
            holder.fastestId_Tv = (TextView) convertView.findViewById(R.id.item_merchandise_fastestId_Tv);
            holder.fastest_Tv = (TextView) convertView.findViewById(R.id.item_merchandise_fastest_Tv);
            holder.interestId_Tv = (TextView) convertView.findViewById(R.id.item_merchandise_interestId_Tv);
            holder.interest_Tv = (TextView) convertView.findViewById(R.id.item_merchandise_interest_Tv);
            holder.des_Tv = (TextView) convertView.findViewById(R.id.item_merchandise_desTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MerchantEntity rowsEntity = rowsList.get(position);
        // Each merchant must have a non-null KeyWords object, because the label lines below call
        // it without checking.
        MerchantEntity.KeyWords keyWords = rowsEntity.getKeyWords();

        Glide.with(mCtx).load(rowsEntity.getIconUrl()).into(holder.icon_Iv);
        holder.name_Tv.setText(rowsEntity.getName()); //名字
        // The empty-string concatenation turns the count into text, so setText does not treat the
        // number as a resource id.
        holder.appliedCount_Tv.setText(rowsEntity.getAppliedCount() + ""); //几人已收到
        //keyword
        holder.appliedCountId_Tv.setText("人已经收到" + keyWords.getActionKeyWord()); //放款个数
        holder.loanableId_Tv.setText(keyWords.getTimeKeyWord());
        // Both limits are truncated to whole numbers, so a minimum of 500.0 and a maximum of
        // 3000.9 give "500-3000元".
        holder.loanable_Tv.setText(((int) rowsEntity.getAmountMin()) + "-" + ((int) rowsEntity.getAmountMax()) + "元");  //可借范围

        holder.fastestId_Tv.setText(keyWords.getCompKeyWord());
        holder.fastest_Tv.setText(rowsEntity.getLendingMinutes() + "分钟");  //最快到账

        holder.interestId_Tv.setText(keyWords.getRateKeyWord());
        // The rate goes through the shared formatter in Utils before the percent sign is added.
        holder.interest_Tv.setText(Utils.DF_DOUBLE_2.format(rowsEntity.getIntersetRate()) + "%"); //利息

        holder.des_Tv.setText(rowsEntity.getProductDESC());
        return convertView;
    }

    private class ViewHolder {
        private CircleImageView icon_Iv;
        private TextView name_Tv;
        private TextView appliedCountId_Tv;
        private TextView appliedCount_Tv;
        private TextView loanableId_Tv;
        private TextView loanable_Tv;
        private TextView fastestId_Tv;      //最快
        private TextView fastest_Tv;
        private TextView interestId_Tv;     //利息
        private TextView interest_Tv;
        private TextView des_Tv;   //描述
    }
}
