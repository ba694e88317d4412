/*
 * Lists a user's posted UpperAction entries in item_user_post rows, each showing a date label, the
 * detail text and a thumbnail. getView reads the first eight characters of getActionTime as
 * yyyyMMdd and compares them with today and with the current year to pick how much of the date to
 * show. The thumbnail is loaded through Picasso, with the default drawable as both placeholder and
 * error image.
 */
package com.evroria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evroria.R;
import com.evroria.bean.UpperAction;
import com.evroria.util.DateUtil;
import com.evroria.util.StringUtil;
import com.w4lle.library.NineGridAdapter;

import java.util.Date;
import java.util.List;

public class UserLogViewAdapter extends BaseAdapter {

    private Context context;
    private List<UpperAction> mActionList;
    private NineGridAdapter adapter;

    public UserLogViewAdapter(Context context, List<UpperAction> actionList) {
        this.context = context;
        mActionList = actionList;
    }

    @Override
    public int getCount() {
        return mActionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mActionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UpperAction upperAction = mActionList.get(position);
        UserLogViewHolder userLogViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_post, null);
            userLogViewHolder = new UserLogViewHolder();
            userLogViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            userLogViewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            userLogViewHolder.ivActionImage = (ImageView) convertView.findViewById(R.id.ivActionImage);
            convertView.setTag(userLogViewHolder);
        } else {
            userLogViewHolder = (UserLogViewHolder) convertView.getTag();
        }
        userLogViewHolder.tvDesc.setText(upperAction.getActionDetail());

        // getActionTime must start with a yyyyMMdd date and be at least eight chars long, or
        // substring throws.
        Date actionDate = DateUtil.getDateByPattern(upperAction.getActionTime().substring(0, 8), "yyyyMMdd");
        // The current time is read once, so the today and year strings both come from the same
        // moment.
        Date curTime = new Date();
        String today = DateUtil.getStringByPattern(curTime, "yyyyMMdd");

        String year = DateUtil.getStringByPattern(curTime, "yyyy");

        // Strings are compared rather than dates. An entry whose first eight chars match today
        // gets a fixed today label; one whose first four chars match this year shows month and day
        // without leading zeros; anything older also shows the year.
        if (today.equals(upperAction.getActionTime().substring(0, 8))) {
            userLogViewHolder.tvDate.setText("今日");
        } else if (year.equals(upperAction.getActionTime().substring(0, 4))) {
            userLogViewHolder.tvDate.setText(DateUtil.getStringByPattern(actionDate, "M月d日"));
        } else {
            userLogViewHolder.tvDate.setText(DateUtil.getStringByPattern(actionDate, "yyyy年M月d日"));
        }

        // While loading, the placeholder fills the view, which also hides a recycled row's old
        // picture; on failure the same drawable stays. Results are scaled to 150 by 100 and
        // center-cropped.
        if (!StringUtil.isEmpty(upperAction.getActionImage())) {
            Picasso.with(context).load(upperAction.getActionImage()).placeholder(R.drawable.action_pic)
                    .error(R.drawable.action_pic).resize(150, 100).centerCrop().into(userLogViewHolder.ivActionImage);
        } else {
            userLogViewHolder.ivActionImage.setImageResource(R.drawable.action_pic);
        }

        return convertView;
    }

    /**
     * Stored as the row view's tag so recycled rows reuse these child views.
     */
    private class UserLogViewHolder {
        TextView tvDate, tvDesc;
        ImageView ivActionImage;
    }
}
