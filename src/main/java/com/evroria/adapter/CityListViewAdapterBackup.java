/*
 * A simpler city list adapter that inflates a fresh row on every call, using the tag layout for
 * names found in cityTagList and the city layout otherwise; tag rows are reported as disabled.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evroria.R;

import java.util.List;

public class CityListViewAdapterBackup extends ArrayAdapter<String> {

    private List<String> cityTagList;

    public CityListViewAdapterBackup(Context context, List<String> cityList, List<String> cityTagList) {
        super(context, 0, cityList);
        this.cityTagList = cityTagList;
    }

    @Override
    public boolean isEnabled(int position) {
        return cityTagList.contains(getItem(position)) ? false : super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // The layout is chosen per item and a new view is inflated each time, so convertView is
        // never reused.
        if(cityTagList.contains(getItem(position))) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_city_tag, null);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_city, null);
        }
        TextView textView = (TextView)view.findViewById(R.id.tvCityName);
        textView.setText(getItem(position));
        return view;
    }

}
