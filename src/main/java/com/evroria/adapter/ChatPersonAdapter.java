/*
 * Lists chat conversations, one row per TMessage holding the latest message with a friend. Each
 * row picks its avatar by friendUid: fixed icons for the uid "0" and for the uid equal to the
 * invite message type, otherwise a Picasso load from the avatar URL format. It also shows an
 * unread count badge, the friend's name, the latest text and a relative time, and rows are reused
 * through a holder kept in the view tag.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.evroria.R;
import com.evroria.db.model.TMessage;
import com.evroria.setting.SystemConstants;
import com.evroria.util.RelativeDateFormatUtil;

import java.util.List;

public class ChatPersonAdapter extends BaseAdapter {

    private Context mContext;

    private List<TMessage> messageList;


    public ChatPersonAdapter(Context context, List<TMessage> messageList) {
        mContext = context;
        this.messageList = messageList;
    }

    /**
     * Only swaps the list reference; no observers are notified here.
     */
    public void refresh(List<TMessage> messageList) {
        this.messageList = messageList;
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatPersonViewHolder holder;

        if (convertView == null) {
            holder = new ChatPersonViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_person, null);

            holder.ivAvatar = (CircularImageView) convertView.findViewById(R.id.ivAvatar);
            holder.tvMsgCnt = (TextView) convertView.findViewById(R.id.tvMsgCnt);
            holder.tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
            holder.tvLatestMsg = (TextView) convertView.findViewById(R.id.tvLatestMsg);
            holder.tvMsgTime = (TextView) convertView.findViewById(R.id.tvMsgTime);

            convertView.setTag(holder);
        } else {
            holder = (ChatPersonViewHolder)convertView.getTag();
        }

        TMessage message = messageList.get(position);

        // A pending load for this ImageView is cancelled first, so a slow request started for a
        // previous conversation cannot overwrite the fixed icons set below.
        Picasso.with(mContext).cancelRequest(holder.ivAvatar);
        if("0".equals(message.friendUid)) {
            holder.ivAvatar.setImageResource(R.mipmap.ic_sys_msg);
        } else if(String.valueOf(SystemConstants.MSGTYPE_INVITE).equals(message.friendUid)){
            holder.ivAvatar.setImageResource(R.mipmap.ic_invite_msg);
        } else {
            String url = String.format(SystemConstants.AVATAR_URL_FORMAT, message.friendUid);
            // The placeholder shows while loading and the action picture shows if the load fails.
            Picasso.with(mContext).load(url).placeholder(R.drawable.avatar).error(R.drawable.action_pic).into(holder.ivAvatar);
        }

        // The count is written in every case but shown only above zero; for example 3 shows a
        // badge reading "3", while 0 hides it.
        holder.tvMsgCnt.setText(""+message.msgCount);
        if(message.msgCount > 0)   {
            holder.tvMsgCnt.setVisibility(View.VISIBLE);
        } else {
            holder.tvMsgCnt.setVisibility(View.GONE);
        }

        holder.tvNickname.setText(message.friendName);
        holder.tvLatestMsg.setText(message.msgDesc);
        // With a null addTime the time is cleared, so a recycled row shows no other
        // conversation's time.
        if(message.addTime != null) {
            holder.tvMsgTime.setText(RelativeDateFormatUtil.format(message.addTime));
        } else {
            holder.tvMsgTime.setText("");
        }

        return convertView;
    }

    /**
     * ivAvatar is held through its ImageView type, which covers the calls made on it in getView.
     */
    static class ChatPersonViewHolder {
        public ImageView ivAvatar;
        public TextView tvMsgCnt;
        public TextView tvNickname;
        public TextView tvLatestMsg;
        public  TextView tvMsgTime;
    }

}
