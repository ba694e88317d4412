/*
 * Lists the province of each City in item_province_selector rows, reusing inflated rows through a
 * holder kept in the view tag. refreshData swaps the backing list by reference, and the count,
 * items and row text all read from that current list.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evroria.R;
import com.evroria.bean.City;

import java.util.List;

/**
* 省份选择列表的ListViewAdapter
*/
public class ProvinceSelectorViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Replaced by refreshData; it must be non-null whenever the ListView asks for a count.
	 */
	private List<City> cityList;

	public ProvinceSelectorViewAdapter(Context context, List<City> cityList) {
		this.context = context;
		this.cityList = cityList;
	}

	/**
	 * Only the reference changes; nothing here notifies the ListView to redraw.
	 */
	public void refreshData(List<City> cityList) {
		this.cityList = cityList;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProvinceSelectorListViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_province_selector, null);

			holder = new ProvinceSelectorListViewHolder();
			holder.tvProvinceName = (TextView) convertView.findViewById(R.id.tvProvinceName);
			convertView.setTag(holder);
		} else {

			holder = (ProvinceSelectorListViewHolder) convertView.getTag();
		}

		City city = cityList.get(position);
		// Shows only the province field of each City, and rewrites it on every bind so that
		// recycled rows get the current value.
		holder.tvProvinceName.setText(city.getProvince());

		return convertView;
	}

	private class ProvinceSelectorListViewHolder {
		TextView tvProvinceName;
	}
}
