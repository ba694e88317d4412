/*
 * Shows each Partner's name in an item_partner row, reusing inflated rows through a holder kept in
 * the view tag. The list is fixed at construction and is read by position for the count, the items
 * and the row text.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evroria.R;
import com.evroria.bean.Partner;

import java.util.List;

/**
* <p>**********************************************</p>
* <p>用途：小伙伴的ListViewAdapter</p>
* <p>**********************************************</p>
*/
public class PartnerListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Stored as given and never replaced, so rows change only if this same list is changed.
	 */
	private List<Partner> partnerList;

	public PartnerListViewAdapter(Context context, List<Partner> partnerList) {
		this.context = context;
		this.partnerList = partnerList;
	}

	@Override
	public int getCount() {
		return partnerList.size();
	}

	@Override
	public Object getItem(int position) {
		return partnerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PartnerListViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_partner, null);

			holder = new PartnerListViewHolder();
			holder.tvPartnerName = (TextView) convertView.findViewById(R.id.tvPartnerName);
			// The holder in the tag lets recycled rows skip the name view lookup.
			convertView.setTag(holder);
		} else {

			holder = (PartnerListViewHolder) convertView.getTag();
		}

		Partner partner = partnerList.get(position);

		// The name is set on every call, because a recycled row still shows the previous partner's
		// name.
		holder.tvPartnerName.setText(partner.getName());

		return convertView;
	}

	private class PartnerListViewHolder {
		TextView tvPartnerName;
	}

}
