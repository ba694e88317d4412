/*
 * Shows city names mixed with tag entries in one ArrayAdapter of strings; any name also present in
 * cityTagList is a tag row, which is disabled and drawn without a background. One position can be
 * marked through setSelectItem, and getView styles that row with a white rounded background, the
 * select image and red text. Other rows hide the image and use white text, and non-tag rows among
 * them get a black rounded background.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evroria.R;

import java.util.List;

public class CityListViewAdapter extends ArrayAdapter<String> {

    private Context mContext;
    /**
     * Matched with contains, so any list entry whose text equals a tag is treated as a tag row.
     */
    private List<String> cityTagList;
    // 选中的城市
    private int selectItem = -1;

    public CityListViewAdapter(Context context, List<String> cityList, List<String> cityTagList) {
        super(context, 0, cityList);
        mContext = context;
        this.cityTagList = cityTagList;
    }

    @Override
    public boolean isEnabled(int position) {
        // Tag rows report disabled, so the list does not let them be clicked.
        return cityTagList.contains(getItem(position)) ? false : super.isEnabled(position);
    }


    @Override
    public String getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getPosition(String item) {
        return super.getPosition(item);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;

        if (convertView == null) {
            holder = new CityViewHolder();
            // The row is inflated from getContext(), the context passed to the super constructor.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_city, null);

            holder.layoutCity = (RelativeLayout) convertView.findViewById(R.id.layoutCity);
            holder.tvCityName = (TextView) convertView.findViewById(R.id.tvCityName);
            holder.ivSelect = (ImageView)convertView.findViewById(R.id.ivSelect);

            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder)convertView.getTag();
        }

        holder.tvCityName.setText(getItem(position));
        // Tag rows get no background, even when the view was recycled from a city row.
        if(cityTagList.contains(getItem(position))) {
            holder.layoutCity.setBackground(null);
        } else {
            holder.layoutCity.setBackgroundResource(R.drawable.bg_selector);
        }

        // Example: after setSelectItem(2), row 2 gets the white rounded background, the select
        // image and red text; every other row hides the image and turns its text white.
        if(position == selectItem) {
            holder.layoutCity.setBackgroundResource(R.drawable.shape_rect_round_corner_white);
            convertView.setSelected(true);
            holder.ivSelect.setVisibility(View.VISIBLE);
            holder.tvCityName.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            if(!cityTagList.contains(getItem(position))) {
                holder.layoutCity.setBackgroundResource(R.drawable.shape_rect_round_corner_black);
            }
            holder.ivSelect.setVisibility(View.GONE);
            holder.tvCityName.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    private class CityViewHolder {
        RelativeLayout layoutCity;
        TextView tvCityName;
        ImageView ivSelect;
    }

    /**
     * Only stores the position, so rows change style on their next getView; the initial -1 matches
     * no row.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

}
