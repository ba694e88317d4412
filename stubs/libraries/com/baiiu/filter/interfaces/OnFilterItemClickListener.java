// Stand-in for the baiiu DropDownMenu library (filter-lib): a single-list item click.
package com.baiiu.filter.interfaces;

public interface OnFilterItemClickListener<DATA> {
    void onItemClick(DATA item);
}
