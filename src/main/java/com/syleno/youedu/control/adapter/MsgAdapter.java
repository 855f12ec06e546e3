/*
 * Backs a message list: inItData swaps in the list to show and triggers a redraw, and getView
 * fills a new or recycled row from the entry at that position through a holder kept in the row's
 * tag.
 */
package com.syleno.youedu.control.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleno.youedu.R;
import com.syleno.youedu.model.MessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the user's messages.
 */
public class MsgAdapter extends BaseAdapter {

    private List<MessageEntity> msgList = new ArrayList<MessageEntity>();

    /**
     * The given list is kept as is, not copied, so later changes to it show on the next redraw; a
     * null list makes getCount throw.
     */
    public void inItData(List<MessageEntity> msgList) {
        this.msgList = msgList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change meaning whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent drops the layout params declared on the row's root
            // element.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, null);
            holder.title_Tv = (TextView) convertView.findViewById(R.id.item_msg_title_tv);
            holder.content_Tv = (TextView) convertView.findViewById(R.id.item_msg_content_tv);
            holder.time_Tv = (TextView) convertView.findViewById(R.id.item_msg_time_tv);
            // The tag lets a recycled row skip the three findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageEntity msgEntity = msgList.get(position);
        holder.title_Tv.setText(msgEntity.getTitle());
        holder.content_Tv.setText(msgEntity.getContent());
        holder.time_Tv.setText(msgEntity.getCreatedTime());
        return convertView;
    }

    private class ViewHolder {
        private TextView title_Tv;
        private TextView content_Tv;
        private TextView time_Tv;
    }
}
