/*
 * Lists stored invitation messages: each row shows a title and a text chosen by message type, a
 * relative timestamp, and an alert icon while the message is unprocessed. Two message types
 * produce text, an activity invitation and a request to hand over the organizer role, and both
 * name the sending friend. Rows are recycled through a view holder kept in each row's tag.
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
import com.evroria.R;
import com.evroria.db.model.TMessage;
import com.evroria.setting.SystemConstants;
import com.evroria.util.RelativeDateFormatUtil;

import java.util.List;

public class InviteMsgAdapter extends BaseAdapter {

	private Context mContext;
	private List<TMessage> mMessageList;
	private OnActionListener mListener;

	/**
	 * Callbacks carrying the row position and an activity id, one to check an activity and one to
	 * take over as planner.
	 */
	public interface OnActionListener {
		void onCheckAction(int position, String actionId);
		
		void onTakePlanner(int position, String actionId);
	}

	public InviteMsgAdapter(Context context, OnActionListener listener,
			List<TMessage> messageList) {
		mContext = context;
		mMessageList = messageList;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_invite_msg, null);
			holder = new ViewHolder();
			holder.ivAlert = (ImageView) convertView.findViewById(R.id.ivAlert);
			holder.tvMsgTitle = (TextView) convertView.findViewById(R.id.tvMsgTitle);
			holder.tvMsgTime = (TextView) convertView.findViewById(R.id.tvMsgTime);
			holder.tvMsgContent = (TextView) convertView.findViewById(R.id.tvMsgContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TMessage msg = mMessageList.get(position);
		// RelativeDateFormatUtil formats the time relative to now; the time text is set only when
		// addTime is present.
		if (msg.addTime != null) {
			holder.tvMsgTime.setText(RelativeDateFormatUtil.format(msg.addTime));
		}
		// Shows the alert icon only for unprocessed messages; both branches are needed because a
		// recycled row may still carry the other state.
		if (msg.processed) {
			holder.ivAlert.setVisibility(View.GONE);
		} else {
			holder.ivAlert.setVisibility(View.VISIBLE);
		}
		// MSGTYPE_INVITE gets the title "活动邀请" (activity invitation) and a text urging the user to
		// sign up, and MSGTYPE_CHANGE_PLANNER gets "发起人移交" (organizer handover) and a text asking
		// the user to accept the role, each text starting with friendName.
		if (msg.msgType == SystemConstants.MSGTYPE_INVITE) {
			holder.tvMsgTitle.setText("活动邀请");
			holder.tvMsgContent.setText(msg.friendName + "邀请您参加活动, 名额有限快来报名吧！");
		} else if (msg.msgType == SystemConstants.MSGTYPE_CHANGE_PLANNER) {
			holder.tvMsgTitle.setText("发起人移交");
			holder.tvMsgContent.setText(msg.friendName + "申请将活动发起人移交给你！");
		}

		return convertView;
	}

	/**
	 * Caches the row's views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		CircularImageView ivAvatar;
		ImageView ivAlert;
		TextView tvMsgTitle;
		TextView tvMsgTime;
		TextView tvMsgContent;
	}
}
