/*
 * Shows UserBean rows, each with an avatar, a name and a pair of like/dislike check boxes that act
 * as a three-way choice: like, dislike or neither. getView restores both boxes from the bean's
 * getLike and getDislike values with their listeners detached, then attaches listeners that
 * uncheck the opposite box and report the choice by position to the OnActionListener. The adapter
 * never writes the choice back to the bean, so a row shows a new choice after rebinding only if
 * the listener has stored it.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.evroria.R;
import com.evroria.http.response.UserBean;
import com.evroria.util.StringUtil;

import java.util.List;

public class UserIfLikeAdapter extends BaseAdapter {
    private Context mContext;

    List<UserBean> mUserList;
    private OnActionListener mListener;

    public UserIfLikeAdapter(Context context, List<UserBean> userList, UserIfLikeAdapter.OnActionListener listener) {
        mContext = context;
        mUserList = userList;
        mListener = listener;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserIfLikeAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_if_like, null);
            holder = new UserIfLikeAdapter.ViewHolder();
            holder.ivUserAvatar = (CircularImageView) convertView.findViewById(R.id.ivUserAvatar);
            holder.tvUsername = (TextView) convertView.findViewById(R.id.tvUsername);
            holder.cbLike = (CheckBox) convertView.findViewById(R.id.cbLike);
            holder.cbDislike = (CheckBox) convertView.findViewById(R.id.cbDislike);
            convertView.setTag(holder);
        } else {
            holder = (UserIfLikeAdapter.ViewHolder) convertView.getTag();
        }
        UserBean user = mUserList.get(position);
        // Without an icon URL, any pending load for this recycled avatar is cancelled, so a late
        // bitmap from the previous user cannot overwrite the default picture.
        if (!StringUtil.isEmpty(user.getUserIcon())) {
            Picasso.with(mContext).load(user.getUserIcon()).into(holder.ivUserAvatar);
        } else {
            Picasso.with(mContext).cancelRequest(holder.ivUserAvatar);
            holder.ivUserAvatar.setImageResource(R.drawable.myactions_avatar);
        }
        holder.tvUsername.setText(mUserList.get(position).getUserName());
        // detach listeners of a recycled row so restoring its state does not report toggles for the old position
        holder.cbLike.setOnCheckedChangeListener(null);
        holder.cbDislike.setOnCheckedChangeListener(null);
        // A null like or dislike value counts as unchecked.
        if (user.getLike() != null && user.getLike()) {
            holder.cbLike.setChecked(true);
        } else {
            holder.cbLike.setChecked(false);
        }
        if (user.getDislike() != null && user.getDislike()) {
            holder.cbDislike.setChecked(true);
        } else {
            holder.cbDislike.setChecked(false);
        }
        // Checking like unchecks dislike first. That fires the dislike listener with false, which
        // reports nothing because like is already checked, so one tap gives exactly one
        // onToggle(position, true). Unchecking like while dislike is off reports null.
        holder.cbLike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    holder.cbDislike.setChecked(false);
                    mListener.onToggle(position, true);
                } else {
                    if (!holder.cbDislike.isChecked()) {
                        mListener.onToggle(position, null);
                    }
                }
            }
        });
        // Mirrors the like listener: checking dislike clears like silently and reports false, and
        // unchecking dislike with like off reports null.
        holder.cbDislike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    holder.cbLike.setChecked(false);
                    mListener.onToggle(position, false);
                } else {
                    if (!holder.cbLike.isChecked()) {
                        mListener.onToggle(position, null);
                    }
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public CircularImageView ivUserAvatar;
        public TextView tvUsername;
        public CheckBox cbLike;
        public CheckBox cbDislike;
    }

    /**
     * like is true for like, false for dislike and null for neither; index is the adapter position
     * captured when the row was bound.
     */
    public interface OnActionListener {
        void onToggle(int index, Boolean like);
    }
}
