/*
 * Lists City objects in a selector list, showing each city's name in the province selector row
 * layout. refreshData swaps the list, and rows are reused through a holder kept in the view tag.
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

public class CitySelectorViewAdapter extends BaseAdapter {

    private Context context;

    private List<City> cityList;

    public CitySelectorViewAdapter(Context context, List<City> cityList) {
        this.context = context;
        this.cityList = cityList;
    }

    /**
     * Only swaps the list reference; no observers are notified here.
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
        // The id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CitySelectorListViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_province_selector, null);
            holder = new CitySelectorListViewHolder();

            // The row layout's tvProvinceName view is the one that shows the city name.
            holder.tvCityName = (TextView) convertView.findViewById(R.id.tvProvinceName);
            convertView.setTag(holder);
        } else {
            holder = (CitySelectorListViewHolder)convertView.getTag();
        }

        City city = cityList.get(position);

        // The name is set on every call, so a reused row shows the current city.
        holder.tvCityName.setText(city.getCity());
        return convertView;
    }

    private class CitySelectorListViewHolder {
        TextView tvCityName;
    }
}
