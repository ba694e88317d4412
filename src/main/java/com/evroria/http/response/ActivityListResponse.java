/*
 * Gson mapping of one page of activity query results: the activity_list array plus page_nav paging
 * data. Either getter returns null when its key is absent.
 */
package com.evroria.http.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 活动列表返回结果实体.
 */
public class ActivityListResponse
{
    /** 活动列表. */
    @SerializedName("activity_list")
    private List<ActivityBean> activityList;

    /** 分页信息. */
    @SerializedName("page_nav")
    private PageNav pageNav;

    public List<ActivityBean> getActivityList()
    {
        return activityList;
    }

    public PageNav getPageNav()
    {
        return pageNav;
    }
}
