// Stand-in for the baiiu DropDownMenu library (filter-lib): a list row that shows its checked state.
package com.baiiu.filter.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.CheckedTextView;

public class FilterCheckedTextView extends CheckedTextView {
    public FilterCheckedTextView(Context context) {
        super(context);
        setTextSize(14);
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{0xFFE8734A, 0xFF333333}));
    }
}
