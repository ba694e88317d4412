/*
 * Gson mapping of the friend_list array; the getter returns null when the key is absent.
 */
package com.evroria.http.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 好友列表返回结果实体.
 */
public class FriendListResponse
{
    /** 好友列表. */
    @SerializedName("friend_list")
    private List<Friend> friendList;

    public List<Friend> getFriendList()
    {
        return friendList;
    }
}
