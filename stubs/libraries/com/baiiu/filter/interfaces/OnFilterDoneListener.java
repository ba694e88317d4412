// Stand-in for the baiiu DropDownMenu library (filter-lib): the filter-done callback.
package com.baiiu.filter.interfaces;

public interface OnFilterDoneListener {
    void onFilterDone(int position, String positionTitle, String urlValue);
}
