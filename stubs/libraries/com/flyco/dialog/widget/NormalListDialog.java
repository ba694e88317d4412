// Stand-in for the FlycoDialog library: a list of choices (text, optional icon) with an optional title;
// a tap reports the row to the OnOperItemClickL.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class NormalListDialog extends BaseDialog<NormalListDialog> {
    private final List<DialogMenuItem> mItems = new ArrayList<>();
    private boolean mIsTitleShow = true;
    private OnOperItemClickL mOnOperItemClickL;

    public NormalListDialog(Context context, String[] items) {
        super(context);
        for (String item : items) {
            mItems.add(new DialogMenuItem(item, 0));
        }
        widthScale(0.8f);
    }

    public NormalListDialog(Context context, ArrayList<DialogMenuItem> items) {
        super(context);
        mItems.addAll(items);
        widthScale(0.8f);
    }

    public NormalListDialog isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        mOnOperItemClickL = onOperItemClickL;
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5)));
        if (mIsTitleShow) {
            TextView tvTitle = new TextView(mContext);
            tvTitle.setText("提示");
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.5f);
            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setBackgroundColor(Color.parseColor("#303030"));
            tvTitle.setPadding(dp2px(18), dp2px(10), 0, dp2px(10));
            root.addView(tvTitle);
        }
        ListView lv = new ListView(mContext);
        lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                DialogMenuItem item = mItems.get(position);
                TextView tv = new TextView(mContext);
                tv.setText(item.operName);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.setTextColor(Color.parseColor("#303030"));
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setMinHeight(dp2px(48));
                tv.setPadding(dp2px(18), 0, dp2px(18), 0);
                if (item.resId != 0) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(item.resId, 0, 0, 0);
                    tv.setCompoundDrawablePadding(dp2px(10));
                }
                return tv;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnOperItemClickL != null) {
                    mOnOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        root.addView(lv);
        return root;
    }

    @Override
    public void setUiBeforShow() {
    }
}
