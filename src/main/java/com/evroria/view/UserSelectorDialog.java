/*
 * BaseDialog calls onCreateView to inflate the layout and find its views, then setUiBeforShow to
 * fill them, so the view fields stay null until onCreateView has run. The rows list user names in
 * mUserList order, which lets the confirm handler map checked row positions straight back to
 * users. mListener is called without a null check, so setUserSelectorListener has to come before a
 * confirm with a selection.
 */
package com.evroria.view;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.evroria.R;
import com.evroria.http.response.UserBean;
import com.evroria.intf.UserSelectorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick one or more of the given users; confirm hands the ticked ones to the listener.
 */
public class UserSelectorDialog extends BaseDialog<UserSelectorDialog> {

    private Context mContext;
    private List<UserBean> mUserList;
    private String mTitle;
    private UserSelectorListener mListener;

    private TextView tvTitle;
    private ListView listUser;
    private TextView tvEmpty;
    private TextView tvConfirm;
    private TextView tvCancel;

    public UserSelectorDialog(Context context, List<UserBean> userList, String title) {
        super(context);
        this.mContext = context;
        this.mUserList = userList;
        this.mTitle = title;
    }

    public void setUserSelectorListener(UserSelectorListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView() {
        // The dialog takes 85% of the screen width.
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_user_selector, null);

        tvTitle = (TextView) inflate.findViewById(R.id.tvTitle);
        listUser = (ListView) inflate.findViewById(R.id.listUser);
        tvEmpty = (TextView) inflate.findViewById(R.id.tvEmpty);
        tvConfirm = (TextView) inflate.findViewById(R.id.tvConfirm);
        tvCancel = (TextView) inflate.findViewById(R.id.tvCancel);

        // White background with 5 dp rounded corners, converted to pixels by dp2px.
        inflate.setBackground(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        tvTitle.setText(mTitle);

        List<String> names = new ArrayList<String>();
        for (UserBean user : mUserList) {
            names.add(user.getUserName());
        }
        listUser.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_user_selector, names));
        // With no users the empty text replaces the list, and any confirm ends in the toast
        // because nothing can be checked.
        if (mUserList.isEmpty()) {
            listUser.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                List<UserBean> selected = new ArrayList<UserBean>();
                // getCheckedItemPositions gives null when the list has no choice mode, and then no
                // user counts as selected.
                SparseBooleanArray checked = listUser.getCheckedItemPositions();
                for (int i = 0; i < mUserList.size(); i++) {
                    if (checked != null && checked.get(i)) {
                        selected.add(mUserList.get(i));
                    }
                }
                // An empty selection keeps the dialog open and only shows the toast.
                if (selected.isEmpty()) {
                    Toast.makeText(mContext, "请至少选择一位参与者", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes before the listener gets the chosen users.
                dismiss();
                mListener.refreshActivity(selected);
            }
        });
    }

}
