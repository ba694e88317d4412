/*
 * Binds TMessage rows to their content text, a relative time and an alert icon. A ViewHolder
 * caches the three views of each row. getView reads the message's public fields directly, hides
 * the icon once processed is true, and leaves the time blank when addTime is null.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evroria.R;
import com.evroria.db.model.TMessage;
import com.evroria.util.RelativeDateFormatUtil;

import java.util.List;

/**
 * System messages: the text, its time, and an alert mark until the row is tapped (processed).
 */
public class SystemMsgAdapter extends BaseAdapter {

	private Context mContext;
	private List<TMessage> mMessageList;

	public SystemMsgAdapter(Context context, List<TMessage> messageList) {
		mContext = context;
		mMessageList = messageList;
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
		ViewHolder holder;
		// A row is inflated once and its views are stored in a holder tag; later uses read the tag
		// instead of searching again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_system_msg, null);
			holder = new ViewHolder();
			holder.ivAlert = (ImageView) convertView.findViewById(R.id.ivAlert);
			holder.tvMsgTime = (TextView) convertView.findViewById(R.id.tvMsgTime);
			holder.tvMsgContent = (TextView) convertView.findViewById(R.id.tvMsgContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TMessage msg = mMessageList.get(position);
		// RelativeDateFormatUtil.format is only given a non-null addTime; a null time shows an
		// empty string.
		holder.tvMsgTime.setText(msg.addTime == null ? "" : RelativeDateFormatUtil.format(msg.addTime));
		// Visibility is set on every bind so a recycled row does not keep the alert state of an
		// earlier message.
		holder.ivAlert.setVisibility(msg.processed ? View.GONE : View.VISIBLE);
		holder.tvMsgContent.setText(msg.msgDesc);
		return convertView;
	}

	private class ViewHolder {
		ImageView ivAlert;
		TextView tvMsgTime;
		TextView tvMsgContent;
	}
}
