/*
 * Binds UpperAction items to item_wonderful_action rows whose image height follows a per-position
 * ratio, so rows differ in height like a staggered grid. getView fills name, detail, date and
 * place, loads the action image through a Picasso Target kept on the view holder, then sets the
 * image's height ratio from getPositionRatio. Each position's ratio is drawn once from mRandom and
 * cached in a static SparseArray, so a row keeps its height when it scrolls back into view.
 * refreshData only swaps the list reference; the grid shows the new items once
 * notifyDataSetChanged is called.
 */
package com.evroria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.evroria.R;
import com.evroria.bean.UpperAction;
import com.evroria.util.DateUtil;
import com.evroria.util.StringUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class UpperActionAdapterBackup extends BaseAdapter {

    private Context mContext;
    private List<UpperAction> mUpperActionList;
    private final Random mRandom;
    /**
     * Keyed by position, not by item, and shared by all instances, so after refreshData a position
     * keeps its earlier ratio even if a different item now sits there.
     */
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<>();

    public UpperActionAdapterBackup(Context context, List<UpperAction> upperActionList) {
        mContext = context;
        mUpperActionList = upperActionList;
        mRandom = new Random();
    }

    public void refreshData(List<UpperAction> upperActionList){
        mUpperActionList = upperActionList;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wonderful_action, parent, false);
            holder = new UpperActionViewHolder();
            holder.tvActionName = (TextView) convertView.findViewById(R.id.tvActionName);
            holder.tvActionDetail = (TextView) convertView.findViewById(R.id.tvActionDetail);
            holder.tvActionTime = (TextView) convertView.findViewById(R.id.tvActionTime);
            holder.tvActionPlace = (TextView) convertView.findViewById(R.id.tvActionPlace);
            holder.ivActionImage = (DynamicHeightImageView) convertView.findViewById(R.id.ivActionImage);
            convertView.setTag(holder);
        } else {
            holder = (UpperActionViewHolder) convertView.getTag();
        }

        UpperAction upperAction = mUpperActionList.get(position);

        holder.tvActionName.setText(upperAction.getActionName());
        holder.tvActionDetail.setText(upperAction.getActionDetail());
        // If parsing fails the time is cleared, so a recycled row does not show another row's time.
        try {
            Date actionTime = DateUtil.parseDateTime(upperAction.getActionTime());
            holder.tvActionTime.setText(DateUtil.formatDate(actionTime));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tvActionTime.setText("");
        }
        // Place text is set on every bind, so a recycled row never keeps the previous item's
        // place.
        holder.tvActionPlace.setText(upperAction.getActionPlace());

        // A load still running for the row's previous item is cancelled, so its late bitmap does
        // not land on this row.
        if (holder.target != null) {
            Picasso.with(mContext).cancelRequest(holder.target);
        }
        if(!StringUtil.isEmpty(upperAction.getActionImage())) {
            final UpperActionViewHolder holder1 = holder;
            // The Target sets the bitmap on this holder's row; the holder keeps it, as Picasso
            // holds targets only weakly. The default image shows while loading and on failure.
            holder.target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    holder1.ivActionImage.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    holder1.ivActionImage.setImageResource(R.drawable.action_pic);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    holder1.ivActionImage.setImageResource(R.drawable.action_pic);
                }
            };
            // Loads at full size with no resize; the bitmap goes through the Target callbacks
            // above, not straight into the view.
            Picasso.with(mContext).load(upperAction.getActionImage()).into(holder.target);
        } else {
            // With no URL the default picture is set at once; any earlier load for this row was
            // already cancelled above.
            holder.ivActionImage.setImageResource(R.drawable.action_pic);
        }
        // Applied on every bind, after the image is set, so a recycled cell takes the height of
        // its new position rather than its old one.
        double positionHeight = getPositionRatio(position);
        holder.ivActionImage.setHeightRatio(positionHeight);

        return convertView;
    }

    /**
     * Draws a ratio the first time a position is seen and returns the cached value afterwards. 0.0
     * means "not stored yet" because drawn ratios never fall below 1.0. For example, position 5
     * might get 1.3 and then keep it for every later bind.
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
     * A draw of 0.6 gives 0.3 + 1.0 = 1.3.
     */
    private double getRandomHeightRatio() {
        return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5 the width
    }

    /**
     * Besides the child views, it holds the current Picasso Target, so the next bind can cancel
     * that load and the target stays reachable while loading.
     */
    private class UpperActionViewHolder {
        TextView tvActionName, tvActionDetail, tvActionTime, tvActionPlace;
        DynamicHeightImageView ivActionImage;
        Target target;
    }
}
