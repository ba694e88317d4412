/*
 * Shows a full-screen, two-level list of action types and reports the chosen sub-type to the
 * caller. The groups and children come from static collections on SystemInitializer, read once
 * when the view is created. Tapping a child casts it to SpinnerItem and passes it to the
 * OnSelectListener given at construction.
 */
package com.evroria.view;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.evroria.R;
import com.evroria.adapter.ActionTypeAdapter;
import com.evroria.bean.SpinnerItem;
import com.evroria.service.SystemInitializer;

public class ActionTypeDialog extends BaseDialog implements ExpandableListView.OnChildClickListener {

    private Context mContext;

    private ExpandableListView listViewActionType;
    private ActionTypeAdapter mAdapter;

    /**
     * This listener must be non-null, because onChildClick calls it without a check.
     */
    private OnSelectListener mListener;

    public ActionTypeDialog(Context context, OnSelectListener listener) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public View onCreateView() {
        widthScale(1.0f);
        heightScale(1.0f);

        View inflate = View.inflate(mContext, R.layout.dialog_action_type, null);
        listViewActionType = (ExpandableListView) inflate.findViewById(R.id.listViewActionType);
        // The adapter reads SystemInitializer's static lists at this moment, so they must already
        // be filled, or the list shows whatever they hold then.
        mAdapter = new ActionTypeAdapter(mContext, SystemInitializer.actionTypeItems,
                SystemInitializer.subActionTypeItemsMap);
        listViewActionType.setAdapter(mAdapter);

        // Passing null removes the default expand/collapse arrow drawn beside each group.
        listViewActionType.setGroupIndicator(null);
        listViewActionType.setOnChildClickListener(this);

        // 默认展开所有分组
        for(int i = 0; i < mAdapter.getGroupCount(); i++) {
            listViewActionType.expandGroup(i);
        }

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false leaves the click unconsumed, and this method does not dismiss the
        // dialog; closing it is left to the listener or the user.
        mListener.onSelect((SpinnerItem) mAdapter.getChild(groupPosition, childPosition));
        return false;
    }

    public interface OnSelectListener {
        public void onSelect(SpinnerItem selItem);
    }

}
