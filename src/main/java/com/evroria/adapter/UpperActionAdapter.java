/*
 * Binds a list of UpperAction items to lobby rows inflated from item_hall_action, keeping one view
 * holder per inflated row so recycled rows skip the view lookups. getView fills each row's text
 * fields, date, status, type and pay-type labels, then loads the action image and the poster's
 * avatar with Picasso. A tap on an avatar is passed to the OnActionListener given at construction.
 * refreshData swaps the backing list by reference and asks the list view to redraw.
 */
package com.evroria.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.evroria.R;
import com.evroria.UpperApplication;
import com.evroria.bean.UpperAction;
import com.evroria.service.SystemInitializer;
import com.evroria.setting.ActionStatus;
import com.evroria.setting.SystemConstants;
import com.evroria.util.AppUtil;
import com.evroria.util.DateUtil;
import com.evroria.util.StringUtil;
import com.evroria.view.RoundRectImageView;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class UpperActionAdapter extends BaseAdapter {

    private Context mContext;
    private List<UpperAction> mUpperActionList;
    private final Random mRandom;
    /**
     * Static, so every instance of this adapter shares one cache of per-position height ratios,
     * which lasts as long as the class stays loaded.
     */
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<>();
    private OnActionListener mListener;

    public UpperActionAdapter(Context context, List<UpperAction> upperActionList, OnActionListener listner) {
        mContext = context;
        mUpperActionList = upperActionList;
        mListener = listner;
        mRandom = new Random();
    }

    /**
     * Replaces the list reference rather than copying items, so later changes to the caller's list
     * show up on the next redraw; notifyDataSetChanged makes the list view call getCount and
     * getView again.
     */
    public void refreshData(List<UpperAction> upperActionList) {
        mUpperActionList = upperActionList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUpperActionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUpperActionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UpperActionViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hall_action, parent, false);
            holder = new UpperActionViewHolder();
            holder.tvActionName = (TextView) convertView.findViewById(R.id.tvActionName);
            holder.tvActionDetail = (TextView) convertView.findViewById(R.id.tvActionDetail);
            holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
            holder.tvActionTime = (TextView) convertView.findViewById(R.id.tvActionTime);
            holder.tvActionStatus = (TextView) convertView.findViewById(R.id.tvActionStatus);
            holder.tvActionType = (TextView) convertView.findViewById(R.id.tvActionType);
            holder.ivActionImage = (RoundRectImageView) convertView.findViewById(R.id.ivActionImage);
            holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
            holder.tvPayType = (TextView) convertView.findViewById(R.id.tvPayType);
            holder.ivAvatar = (CircularImageView) convertView.findViewById(R.id.ivAvatar);
            convertView.setTag(holder);
        } else {
            holder = (UpperActionViewHolder) convertView.getTag();
        }

        // Final so the anonymous click listener can capture it; a new listener is set on every
        // bind, so a recycled avatar reports the item the row shows now, not the one it was
        // inflated for.
        final UpperAction upperAction = mUpperActionList.get(position);

        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickAvatar(upperAction);
            }
        });

        // When StringUtil.getStrLength reports more than 3, the city is cut to its first three
        // chars and followed by "...", so a five-char city shows three chars plus the ellipsis.
        String city = upperAction.getCity();
        if (StringUtil.getStrLength(city) > 3) {
            holder.tvCity.setText(city.substring(0, 3) + "...");
        } else {
            holder.tvCity.setText(city);
        }
        holder.tvActionName.setText(upperAction.getActionName());
        holder.tvActionDetail.setText(upperAction.getActionDetail());

        // On a parse failure the time text is cleared, so a recycled row does not keep the previous
        // row's date.
        try {
            Date actionTime = DateUtil.parseDateTime(upperAction.getActionTime());
            holder.tvActionTime.setText(DateUtil.getStringByPattern(actionTime, "yyyy.MM.dd"));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tvActionTime.setText("");
        }

        holder.tvNickName.setText(AppUtil.showPart(upperAction.getNickName(), 8));

        // STATUS_2 gets a label chosen by the current user's getSexual value from
        // UpperApplication: 1 and 2 each set their own fixed text, while 0 or any other value
        // leaves the text as it is. Every other status uses its getLabelForLobby text.
        ActionStatus actionStatus = ActionStatus.fromValue(upperAction.getActionStatus());
        if (actionStatus == ActionStatus.STATUS_2) {
            switch (UpperApplication.getInstance().getSexual()) {
                case 1:
                    holder.tvActionStatus.setText("满员");
                    break;
                case 2:
                    holder.tvActionStatus.setText("招募中");
                case 0:
                    break;
            }
        } else {
            holder.tvActionStatus.setText(actionStatus.getLabelForLobby());
        }

        // The type label comes from SystemInitializer.actionTypeMap. The raw action class code is
        // shown when that map is null or has no entry for the code.
        if (SystemInitializer.actionTypeMap != null && SystemInitializer.actionTypeMap.get(upperAction.getActionClass()) != null) {
            holder.tvActionType.setText(SystemInitializer.actionTypeMap.get(upperAction.getActionClass()).getText());
        } else {
            holder.tvActionType.setText(upperAction.getActionClass());
        }

        // Pay types missing from SystemConstants.payTypeMap fall back to a fixed catch-all label.
        if (SystemConstants.payTypeMap.containsKey(upperAction.getPayType())) {
            holder.tvPayType.setText(SystemConstants.payTypeMap.get(upperAction.getPayType()));
        } else {
            holder.tvPayType.setText("其它");
        }

        // Images are scaled to 150 by 100 and center-cropped. Without a URL, any load still
        // pending for this recycled view is cancelled first, so a late bitmap cannot replace the
        // default picture.
        if (!StringUtil.isEmpty(upperAction.getActionImage())) {
            Picasso.with(mContext).load(upperAction.getActionImage()).resize(150, 100).centerCrop().into(holder.ivActionImage);
        } else {
            Picasso.with(mContext).cancelRequest(holder.ivActionImage);
            holder.ivActionImage.setImageResource(R.drawable.action_pic);
        }

        // NO_CACHE skips the HTTP disk cache, so the avatar is fetched from the network each time.
        // With an empty icon a load still running for the row is cancelled and the default avatar shows.
        if(!StringUtil.isEmpty(upperAction.getUserIcon())){
            Picasso.with(mContext).load(upperAction.getUserIcon()).networkPolicy(NetworkPolicy.NO_CACHE).into(holder.ivAvatar);
        } else {
            Picasso.with(mContext).cancelRequest(holder.ivAvatar);
            holder.ivAvatar.setImageResource(R.drawable.home_avatar);
        }

        return convertView;
    }

    /**
     * Returns the cached ratio for a position, drawing and storing one on first use. 0.0 serves as
     * the "absent" marker, which works because drawn ratios are always at least 1.0. For example,
     * position 4 might draw 1.2, and every later call for position 4 returns 1.2.
     */
    private double getPositionRatio(final int position) {
        double ratio = sPositionHeightRatios.get(position, 0.0);
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            sPositionHeightRatios.append(position, ratio);
        }
        return ratio;
    }

    /**
     * nextDouble lies in [0, 1), so the result lies in [1.0, 1.5); a draw of 0.4 gives 0.2 + 1.0 =
     * 1.2.
     */
    private double getRandomHeightRatio() {
        return (mRandom.nextDouble() / 2.0) + 1.0;
    }

    /**
     * Callback for avatar taps, called from the row's click listener with the item bound to that
     * row at the time of the tap.
     */
    public interface OnActionListener {
        void onClickAvatar(UpperAction selectedUserAction);
    }

    /**
     * Stored as the row view's tag so getView can reuse the looked-up child views when the row is
     * recycled.
     */
    private class UpperActionViewHolder {
        TextView tvActionName, tvActionDetail, tvActionTime, tvActionStatus, tvCity, tvActionType, tvNickName, tvPayType;
        RoundRectImageView ivActionImage;
        CircularImageView ivAvatar;
    }
}
