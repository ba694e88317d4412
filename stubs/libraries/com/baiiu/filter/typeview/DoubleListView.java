// Stand-in for the baiiu DropDownMenu library (filter-lib): a two-level choice (left list, right list).
package com.baiiu.filter.typeview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baiiu.filter.adapter.SimpleTextAdapter;

import java.util.List;

public class DoubleListView<LEFTD, RIGHTD> extends LinearLayout {

    public interface OnLeftItemClickListener<LEFTD, RIGHTD> {
        List<RIGHTD> provideRightList(LEFTD leftItem, int position);
    }

    public interface OnRightItemClickListener<LEFTD, RIGHTD> {
        void onRightItemClick(LEFTD leftItem, RIGHTD rightItem);
    }

    private final ListView lvLeft;
    private final ListView lvRight;
    private SimpleTextAdapter<LEFTD> mLeftAdapter;
    private SimpleTextAdapter<RIGHTD> mRightAdapter;
    private OnLeftItemClickListener<LEFTD, RIGHTD> mOnLeftItemClickListener;
    private OnRightItemClickListener<LEFTD, RIGHTD> mOnRightItemClickListener;
    private LEFTD mLeftItem;

    public DoubleListView(Context context) {
        super(context);
        setBackgroundColor(0xFFFFFFFF);
        lvLeft = new ListView(context);
        lvRight = new ListView(context);
        lvLeft.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvRight.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        addView(lvLeft, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(lvRight, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLeftItem = mLeftAdapter.getItem(position);
                lvRight.clearChoices();
                if (mOnLeftItemClickListener != null) {
                    mRightAdapter.setList(mOnLeftItemClickListener.provideRightList(mLeftItem, position));
                }
            }
        });
        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnRightItemClickListener != null) {
                    mOnRightItemClickListener.onRightItemClick(mLeftItem, mRightAdapter.getItem(position));
                }
            }
        });
    }

    public DoubleListView<LEFTD, RIGHTD> leftAdapter(SimpleTextAdapter<LEFTD> adapter) {
        mLeftAdapter = adapter;
        lvLeft.setAdapter(adapter);
        return this;
    }

    public DoubleListView<LEFTD, RIGHTD> rightAdapter(SimpleTextAdapter<RIGHTD> adapter) {
        mRightAdapter = adapter;
        lvRight.setAdapter(adapter);
        return this;
    }

    public DoubleListView<LEFTD, RIGHTD> onLeftItemClickListener(OnLeftItemClickListener<LEFTD, RIGHTD> listener) {
        mOnLeftItemClickListener = listener;
        return this;
    }

    public DoubleListView<LEFTD, RIGHTD> onRightItemClickListener(OnRightItemClickListener<LEFTD, RIGHTD> listener) {
        mOnRightItemClickListener = listener;
        return this;
    }

    public void setLeftList(List<LEFTD> list, int checkedPosition) {
        mLeftAdapter.setList(list);
        if (checkedPosition != -1) {
            lvLeft.setItemChecked(checkedPosition, true);
        }
    }

    public void setRightList(List<RIGHTD> list, int checkedPosition) {
        mRightAdapter.setList(list);
        if (checkedPosition != -1) {
            lvRight.setItemChecked(checkedPosition, true);
        }
    }

    public ListView getLeftListView() {
        return lvLeft;
    }
}
