/*
 * Feeds a two-level expandable list of action types: each group row is a SpinnerItem from the
 * top-level list, and its children are the SpinnerItems mapped under that group's getValue() key.
 * Group and child lookups both resolve through that key, so the map is expected to hold a list for
 * every group value. Row views are inflated once and reused through small holders kept in the view
 * tag, and each row shows only the item's text.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evroria.R;
import com.evroria.bean.SpinnerItem;

import java.util.List;
import java.util.Map;

public class ActionTypeAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<SpinnerItem> mActionTypeList;
    /**
     * Keyed by a group item's value rather than its display text; getChildrenCount and getChild
     * both read it through that key.
     */
    private Map<String, List<SpinnerItem>> mSubActionTypeMap;

    public ActionTypeAdapter(Context context, List<SpinnerItem> actionTypeList, Map<String, List<SpinnerItem>> subActionTypeMap) {
        mContext = context;
        mActionTypeList = actionTypeList;
        mSubActionTypeMap = subActionTypeMap;
    }

    @Override
    public int getGroupCount() {
        return mActionTypeList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String groupValue = mActionTypeList.get(groupPosition).getValue();
        // The child count follows the list stored in the map for this group's value, not anything
        // in the group list itself.
        return mSubActionTypeMap.get(groupValue).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mActionTypeList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<SpinnerItem> childs = mSubActionTypeMap.get(mActionTypeList.get(groupPosition).getValue());
        return childs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list does not use them
        // to track rows across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id repeats across groups, since only the child position is returned.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;

        // No recycled view: inflate the layout and cache its TextView in a holder stored as the
        // tag, so findViewById runs once per inflated view.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(mContext, R.layout.item_actiontype, null);
            holder.tvActionType = (TextView) convertView.findViewById(R.id.tvActionType);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder)convertView.getTag();
        }

        // Text is set on every call, so a reused row never keeps the previous group's label.
        SpinnerItem spinnerItem = (SpinnerItem)getGroup(groupPosition);
        holder.tvActionType.setText(spinnerItem.getText());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;

        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(mContext, R.layout.item_sub_actiontype, null);
            holder.tvSubActionType = (TextView) convertView.findViewById(R.id.tvSubActionType);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        SpinnerItem spinnerItem = (SpinnerItem)getChild(groupPosition, childPosition);
        holder.tvSubActionType.setText(spinnerItem.getText());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, which lets the list deliver child clicks.
        return true;
    }

    private class GroupViewHolder {
        TextView tvActionType;
    }

    private class ChildViewHolder {
        TextView tvSubActionType;
    }
}
