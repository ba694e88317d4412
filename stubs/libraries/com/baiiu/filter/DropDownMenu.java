// Stand-in for the baiiu DropDownMenu library (filter-lib): a bar of menu titles over the content view
// (the layout's child); a title opens its menu view over the content, a second tap or close() hides it.
package com.baiiu.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.util.UIUtil;

public class DropDownMenu extends LinearLayout {

    private final LinearLayout tabBar;
    private final FrameLayout frameLayoutContainer;
    private final FrameLayout body;
    private TextView[] tabs = new TextView[0];
    private int showingPosition = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setBackgroundColor(0xFFFFFFFF);
        body = new FrameLayout(context);
        frameLayoutContainer = new FrameLayout(context);
        frameLayoutContainer.setBackgroundColor(0x88000000);
        frameLayoutContainer.setVisibility(GONE);
        frameLayoutContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildAt(0);
        removeAllViews();
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dp(getContext(), 44)));
        if (content != null) {
            body.addView(content);
        }
        body.addView(frameLayoutContainer, new FrameLayout.LayoutParams(-1, -1));
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        tabBar.removeAllViews();
        frameLayoutContainer.removeAllViews();
        int count = adapter.getMenuCount();
        tabs = new TextView[count];
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(0xFF333333);
            tab.setText(adapter.getMenuTitle(i) + " \u25BE");
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showingPosition == position) {
                        close();
                    } else {
                        show(position);
                    }
                }
            });
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs[i] = tab;

            View view = adapter.getView(i, frameLayoutContainer);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.bottomMargin = adapter.getBottomMargin(i);
            view.setVisibility(GONE);
            view.setClickable(true);
            frameLayoutContainer.addView(view, i, params);
        }
    }

    private void show(int position) {
        for (int i = 0; i < frameLayoutContainer.getChildCount(); i++) {
            frameLayoutContainer.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        frameLayoutContainer.setVisibility(VISIBLE);
        showingPosition = position;
    }

    public void setPositionIndicatorText(int position, String text) {
        tabs[position].setText(text + " \u25BE");
    }

    public void close() {
        for (int i = 0; i < frameLayoutContainer.getChildCount(); i++) {
            frameLayoutContainer.getChildAt(i).setVisibility(GONE);
        }
        frameLayoutContainer.setVisibility(GONE);
        showingPosition = -1;
    }
}
