/*
 * Shows friends as selectable rows with an avatar, a nickname and a checkbox, and keeps the
 * selection in mChecked, a list of flags matched by index to the friend list. The constructor and
 * refresh both rebuild mChecked with one false flag per friend, so any change of data clears every
 * selection. getView only copies the flags into the checkboxes; after construction nothing in this
 * adapter sets a flag, so the checked state shown follows whatever outside code writes into the
 * public list.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.evroria.R;
import com.evroria.http.response.Friend;
import com.evroria.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendSelectionAdapter extends BaseAdapter {

	private Context mContext;
	private List<Friend> mDataList = null;
	/**
	 * Public and also returned by getmChecked; index i belongs to the friend at index i, and the
	 * two lists must keep the same length or getView throws on the shorter one.
	 */
	public List<Boolean> mChecked;
	
	public FriendSelectionAdapter(Context context, List<Friend> dataList) {
		mContext = context;
		mDataList = dataList;
		mChecked = new ArrayList<Boolean>();
		for (int i=0; i<mDataList.size(); i++) {
			mChecked.add(false);
		}
	}

	public void refresh(List<Friend> dataList) {
		mDataList = dataList;
		mChecked = new ArrayList<Boolean>();
		for (int i=0; i<mDataList.size(); i++) {
			mChecked.add(false);
		}
		// Called after both lists are replaced, so rows redraw with every checkbox cleared.
		notifyDataSetChanged();
	}

	public List<Boolean> getmChecked() {
		return mChecked;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_friend_selection, null);
			holder = new ViewHolder();
			holder.cbUser = (CheckBox) convertView.findViewById(R.id.cbUser);
			holder.ivUserAvatar = (CircularImageView) convertView
					.findViewById(R.id.ivUserAvatar);
			holder.tvUsername = (TextView) convertView
					.findViewById(R.id.tvUsername);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind because a recycled row would otherwise keep the previous friend's
		// check state.
		holder.cbUser.setChecked(mChecked.get(position));

		Friend friend = mDataList.get(position);
		// With no icon URL a load still running for the row's previous friend is cancelled and the
		// default avatar shows.
		if (!StringUtil.isEmpty(friend.getUserIcon())) {
			// Picasso loads the icon URL asynchronously into the avatar view.
			Picasso.with(mContext).load(friend.getUserIcon())
					.into(holder.ivUserAvatar);
		} else {
			Picasso.with(mContext).cancelRequest(holder.ivUserAvatar);
			holder.ivUserAvatar.setImageResource(R.drawable.avatar);
		}

		holder.tvUsername.setText(friend.getNickName());

		return convertView;
	}

	public class ViewHolder {
		public CircularImageView ivUserAvatar;
		public TextView tvUsername;
		public CheckBox cbUser;
	}

}
