// Stand-in for the baiiu DropDownMenu library (filter-lib): list helpers.
package com.baiiu.filter.util;

import java.util.List;

public class CommonUtil {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
