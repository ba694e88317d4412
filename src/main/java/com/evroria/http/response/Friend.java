/*
 * Gson mapping of one friend entry, whose three fields are read-only.
 */
package com.evroria.http.response;

import com.google.gson.annotations.SerializedName;

/**
 * 好友实体.
 */
public class Friend
{
    /** 好友用户id. */
    @SerializedName("relation_id")
    private String relationId;

    /** 好友昵称. */
    @SerializedName("nick_name")
    private String nickName;

    /** 好友头像地址. */
    @SerializedName("user_icon")
    private String userIcon;

    /**
     * The friend's user id comes from the relation_id key, not user_id.
     */
    public String getRelationId()
    {
        return relationId;
    }

    public String getNickName()
    {
        return nickName;
    }

    public String getUserIcon()
    {
        return userIcon;
    }
}
