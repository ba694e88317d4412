/*
 * Lays out a fixed array of tip-off reason strings in a grid. The cell at selIndex gets the
 * selected background and every other cell the plain one. refreshSelection only stores the new
 * index, so the grid shows it after the caller asks for a redraw. An index outside the array, such
 * as -1, leaves every cell unselected.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evroria.R;

/**
 * Grid of tip-off reasons; the reason at selIndex is drawn as chosen.
 */
public class TipOffAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mOptions;
    private int selIndex;

    public TipOffAdapter(Context context, String[] options, int selIndex) {
        mContext = context;
        mOptions = options;
        this.selIndex = selIndex;
    }

    public void refreshSelection(int selIndex) {
        this.selIndex = selIndex;
    }

    @Override
    public int getCount() {
        // The options array is fixed at construction and must not be null; getCount and getView
        // index it directly.
        return mOptions.length;
    }

    @Override
    public Object getItem(int position) {
        return mOptions[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tip_off, parent, false);
        }
        TextView tvTipOff = (TextView) convertView.findViewById(R.id.tvTipOff);
        tvTipOff.setText(mOptions[position]);
        // The background is set on every call, so a reused cell loses its old selected look.
        tvTipOff.setBackgroundResource(position == selIndex ? R.drawable.home_tip_off_sel : R.drawable.home_tip_off);
        return convertView;
    }
}
