/*
 * Shows each Node's name in a grid cell. The cell whose position equals selectItem gets the
 * selected background and orange text, and every other cell gets the plain background and white
 * text. refreshData and setSelectItem only store their argument and do not call
 * notifyDataSetChanged, so the caller must ask the grid to redraw.
 */
package com.evroria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evroria.R;
import com.evroria.bean.Node;

import java.util.List;

/**
 * List of companies (nodes) on the register company step; the selected item is drawn light with dark text, -1 selects none.
 */
public class CompanyListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<Node> list;
    private int selectItem = -1;

    public CompanyListViewAdapter(Context context, List<Node> list) {
        this.mContext = context;
        this.list = list;
    }

    public void refreshData(List<Node> list) {
        this.list = list;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid can show before any companies arrive.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when none is recycled. The text, background and colour are
            // all set on each call, so a recycled cell does not keep an old highlight.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_account_grid, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        tvName.setText(list.get(position).getNodeName());
        tvName.setBackgroundResource(position == selectItem ? R.drawable.account_item_sel : R.drawable.account_item);
        tvName.setTextColor(position == selectItem ? Color.parseColor("#E8622C") : Color.WHITE);
        return convertView;
    }
}
