/*
 * Binds a list of expert topics to rows of the item_expert_topic layout, showing the participant
 * count, the topic name, and the initiator's name and job title. Rows are recycled through a view
 * holder stored in each row's tag, so the four lookups by id run only when a row is first
 * inflated.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evroria.R;
import com.evroria.bean.ExpertTopic;

import java.util.List;

public class ExpertTopicListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<ExpertTopic> mExpertTopicList;

	public ExpertTopicListViewAdapter(Context context,
			List<ExpertTopic> expertTopicList) {
		mContext = context;
		mExpertTopicList = expertTopicList;
	}

	/**
	 * Only swaps the list reference; unlike a notifying refresh, it does not by itself make the
	 * list view redraw.
	 */
	public void refreshData(List<ExpertTopic> expertTopicList) {
		mExpertTopicList = expertTopicList;
	}

	@Override
	public int getCount() {
		return mExpertTopicList.size();
	}

	@Override
	public Object getItem(int position) {
		return mExpertTopicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell topics apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ExpertTopicViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_expert_topic, null);
			holder = new ExpertTopicViewHolder();
			holder.tvNumParticipants = (TextView) convertView
					.findViewById(R.id.tvNumParticipants);
			holder.tvTopic = (TextView) convertView.findViewById(R.id.tvTopic);
			holder.tvExpertJobTitle = (TextView) convertView
					.findViewById(R.id.tvExpertJobTitle);
			holder.tvExpertName = (TextView) convertView
					.findViewById(R.id.tvExpertName);
			convertView.setTag(holder);
		} else {
			holder = (ExpertTopicViewHolder) convertView.getTag();
		}

		ExpertTopic expertTopic = mExpertTopicList.get(position);
		// The count is followed by a suffix meaning "people taking part", so 12 is shown as
		// "12人参与".
		holder.tvNumParticipants.setText(expertTopic.getNumOfParticipants()
				+ "人参与");
		holder.tvTopic.setText(expertTopic.getTopicName());
		holder.tvExpertName.setText(expertTopic.getInitiatorName());
		holder.tvExpertJobTitle.setText(expertTopic.getInitiatorJobTitle());

		return convertView;
	}

	/**
	 * Caches the row's four text views so that recycled rows skip findViewById.
	 */
	private class ExpertTopicViewHolder {
		TextView tvNumParticipants;
		TextView tvTopic;
		TextView tvExpertJobTitle;
		TextView tvExpertName;
	}
}
