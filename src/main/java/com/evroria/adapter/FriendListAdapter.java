/*
 * Binds a list of Friend to rows with a round avatar and the nickname. A ViewHolder caches each
 * row's views so recycled rows skip findViewById. refresh swaps in the new list and redraws at
 * once. Avatars load through Picasso from the user's icon URL, with the bundled avatar shown while
 * loading and on error.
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
import com.evroria.http.response.Friend;
import com.evroria.util.StringUtil;

import java.util.List;

/**
 * Rows of FriendListActivity: avatar and nickname; the activity handles row clicks.
 */
public class FriendListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Friend> mDataList;

	public FriendListAdapter(Context context, List<Friend> dataList) {
		mContext = context;
		mDataList = dataList;
	}

	public void refresh(List<Friend> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row's first use inflates it and stores its views in a ViewHolder tag; later uses read
		// the tag back.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_list, parent, false);
			holder = new ViewHolder();
			holder.ivUserAvatar = (CircularImageView) convertView.findViewById(R.id.ivUserAvatar);
			holder.tvUsername = (TextView) convertView.findViewById(R.id.tvUsername);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Friend friend = mDataList.get(position);
		// A missing or empty icon URL shows the bundled avatar with no network load.
		if (!StringUtil.isEmpty(friend.getUserIcon())) {
			Picasso.with(mContext).load(friend.getUserIcon()).placeholder(R.drawable.avatar)
					.error(R.drawable.avatar).into(holder.ivUserAvatar);
		} else {
			holder.ivUserAvatar.setImageResource(R.drawable.avatar);
		}
		holder.tvUsername.setText(friend.getNickName());

		return convertView;
	}

	private class ViewHolder {
		CircularImageView ivUserAvatar;
		TextView tvUsername;
	}
}
