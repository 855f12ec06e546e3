/*
 * Shows the recommended products from the init response in a list. Each row shows an icon, a name,
 * a count and a description. setData swaps in a new list and refreshes the view. getView recycles
 * each row's child views through a ViewHolder kept in the row's tag.
 */
package com.syleno.youedu.control.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syleno.youedu.R;
import com.syleno.youedu.application.MyApp;
import com.syleno.youedu.model.InitEntity;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {

    /**
     * Starts empty so the adapter reports zero rows until setData is called; passing null to
     * setData would make getCount throw.
     */
    private List<InitEntity.RecommendList> recommendListList = new ArrayList<InitEntity.RecommendList>();

    /**
     * Keeps a reference to the given list rather than a copy, so any later change to that list
     * appears after the next refresh.
     */
    public void setData(List<InitEntity.RecommendList> list) {
        this.recommendListList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recommendListList.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendListList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Looks up the child views only when a row is inflated; recycled rows take them from the
        // tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, null);
            holder.mIconIv = (ImageView) convertView.findViewById(R.id.item_product_iconIv);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.item_product_nameTv);
            holder.mCountTv = (TextView) convertView.findViewById(R.id.item_product_countTv);
            holder.mDesTv = (TextView) convertView.findViewById(R.id.item_product_desTv);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        InitEntity.RecommendList recommend = recommendListList.get(position);
        // Loads the icon through Glide with the application context that MyApp sets at startup.
        Glide.with(MyApp.AppContext).load(recommend.getIcon()).into(holder.mIconIv);
        holder.mNameTv.setText(recommend.getName());
        holder.mCountTv.setText(recommend.getCount());
        holder.mDesTv.setText(recommend.getDes());
        return convertView;
    }

    private class ViewHolder {
        private ImageView mIconIv;
        private TextView mNameTv;
        private TextView mCountTv;
        private TextView mDesTv;
    }

}
