/*
 * Shows a chat conversation as a list of messages, using one of two row layouts chosen by each
 * message's direction. getItemViewType and getViewTypeCount tell the list there are two row types,
 * so a recycled convertView comes from a row of the same direction and its holder matches the
 * layout. Each row loads an avatar from a URL built from a uid, shows a relative time when the
 * message asks for it, and shows the message text, cutting action messages at their marker.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.evroria.R;
import com.evroria.db.model.TMessage;
import com.evroria.setting.SystemConstants;
import com.evroria.util.RelativeDateFormatUtil;

import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Messages in display order; each carries its direction, both uids, a date flag, a type and
     * its text.
     */
    private List<TMessage> messageList;

    public ChatMessageAdapter(Context context, List<TMessage> messageList) {
        mContext = context;
        this.messageList = messageList;
    }

    /**
     * Only swaps the list reference; no observers are notified here.
     */
    public void refreshData(List<TMessage> messageList) {
        this.messageList = messageList;
    }

    /**
     * 获得消息内容类型的数量
     */
    @Override
    public int getViewTypeCount() {
        return 2;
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        TMessage message = messageList.get(position);
        // Direction 0 maps to type 0 (incoming) and any other value to type 1 (outgoing), matching
        // the two layouts inflated in getView.
        return message.direction == 0 ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TMessage message = messageList.get(position);
        ChatItemViewHolder holder;

        if (convertView == null) {
            holder = new ChatItemViewHolder();
            // The layout is picked from this message's direction only when inflating; reuse keeps
            // the right layout because the view type already matches.
            if (message.direction == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_from, null);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_to, null);
            }

            holder.ivAvatar = (CircularImageView) convertView.findViewById(R.id.ivAvatar);
            holder.chatting_time_tv = (TextView) convertView.findViewById(R.id.chatting_time_tv);
            holder.text = (TextView) convertView.findViewById(R.id.chatting_content_itv);

            convertView.setTag(holder);
        } else {
            holder = (ChatItemViewHolder)convertView.getTag();
        }

        String url;
        // Incoming messages show the friend's avatar and outgoing ones the user's own; both URLs
        // come from the same format string with the uid filled in.
        if(message.direction == 0) {
            url = String.format(SystemConstants.AVATAR_URL_FORMAT, message.friendUid);
        } else {
            url = String.format(SystemConstants.AVATAR_URL_FORMAT, message.myUid);
        }

        // The placeholder covers the ImageView until the load finishes, replacing any avatar left
        // from a recycled row.
        Picasso.with(mContext).load(url).placeholder(R.drawable.avatar).into(holder.ivAvatar);

        // When showDate is false the time view is hidden rather than cleared.
        if(message.showDate) {
            holder.chatting_time_tv.setText(RelativeDateFormatUtil.format(message.addTime));
            holder.chatting_time_tv.setVisibility(View.VISIBLE);
        }
        else {
            holder.chatting_time_tv.setVisibility(View.GONE);
        }

        // Any type other than 1 shows its whole description.
        if(message.msgType != 1) {
            holder.text.setText(message.msgDesc);
        } else {
            // Action messages carry "|actionId..." after the visible text
            int index = message.msgDesc.indexOf("|actionId");
            // Example: a description of "Join us|actionId…" shows "Join us"; without the marker,
            // setText is not called for this row.
            if(index > -1) {
                holder.text.setText(message.msgDesc.substring(0, index));
            }
        }

        return convertView;
    }

    static class ChatItemViewHolder {
        public CircularImageView ivAvatar;
        public TextView chatting_time_tv;
        public TextView text;

    }

    /**
     * Values returned by getItemViewType; they must stay between 0 and getViewTypeCount() minus 1.
     */
    public interface IMsgViewType {
        /**
         * 表示一条进来的消息的ViewType
         */
        int IMVT_COM_MSG = 0;
        /**
         * 表示一条出去的消息的ViewType
         */
        int IMVT_TO_MSG = 1;
    }


}
