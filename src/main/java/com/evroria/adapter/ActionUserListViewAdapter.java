/*
 * Shows the users of an action: each row gets an avatar loaded by Picasso, the user's name, and a
 * sign layout whose visibility depends on both the action's status and the user's join status. The
 * action status is fixed at construction, while refreshData swaps the user list. Rows reuse views
 * through a holder stored in the view tag, so every branch of getView sets the avatar and the sign
 * visibility again for the current user.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.evroria.R;
import com.evroria.http.response.UserBean;
import com.evroria.util.StringUtil;

import java.util.List;

public class ActionUserListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserBean> mUserList;
    /**
     * Status of the action this list belongs to; getView shows the sign layout only when it lies
     * between 6 and 8 inclusive.
     */
    private int actionStatus;

    public ActionUserListViewAdapter(Context context, List<UserBean> userList, int actionStatus) {
        mContext = context;
        mUserList = userList;
        this.actionStatus = actionStatus;
    }

    /**
     * Only replaces the list reference; no observers are notified here.
     */
    public void refreshData(List<UserBean> userList) {
        mUserList = userList;
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActionUserViewHolder holder;

        // Inflate and cache the three child views once; recycled rows take them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_action_user, null);
            holder = new ActionUserViewHolder();
            holder.ivAvatar = (CircularImageView) convertView.findViewById(R.id.ivAvatar);
            holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
            holder.layoutSign = (LinearLayout) convertView.findViewById(R.id.layoutSign);
            convertView.setTag(holder);
        } else {
            holder = (ActionUserViewHolder)convertView.getTag();
        }

        UserBean user = mUserList.get(position);

        // With no icon, a load still running for the row's previous user is cancelled and the
        // default avatar shows.
        if(!StringUtil.isEmpty(user.getUserIcon())) {
            Picasso.with(mContext).load(user.getUserIcon()).into(holder.ivAvatar);
        } else {
            Picasso.with(mContext).cancelRequest(holder.ivAvatar);
            holder.ivAvatar.setImageResource(R.drawable.home_avatar);
        }

        holder.tvNickName.setText(user.getUserName());

        // The sign shows only when the join status is not negative, the action status is 6, 7 or
        // 8, and the join status is 1 or 5; for example action status 7 with join status 5 shows
        // it, while action status 5 with join status 1 hides it.
        if(user.getJoinStatus() < 0) {
            holder.layoutSign.setVisibility(View.GONE);
        } else {
            if (actionStatus >= 6 && actionStatus <= 8) {
                if(user.getJoinStatus() == 1 || user.getJoinStatus() == 5) {
                    holder.layoutSign.setVisibility(View.VISIBLE);
                } else {
                    holder.layoutSign.setVisibility(View.GONE);
                }
            } else {
                holder.layoutSign.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private class ActionUserViewHolder {
        CircularImageView ivAvatar;
        TextView tvNickName;
        LinearLayout layoutSign;
    }

}
