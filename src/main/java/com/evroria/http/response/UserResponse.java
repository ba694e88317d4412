/*
 * Participant list reply carrying the server's total_count and the user_list entries. When their
 * keys are absent, totalCount is 0 and the list is null.
 */
package com.evroria.http.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 活动参加者列表返回结果实体.
 */
public class UserResponse
{
    /** 总计数量. */
    @SerializedName("total_count")
    private int totalCount;

    /** 用户列表. */
    @SerializedName("user_list")
    private List<UserBean> userList;

    public int getTotalCount()
    {
        return totalCount;
    }

    public List<UserBean> getUserList()
    {
        return userList;
    }
}
