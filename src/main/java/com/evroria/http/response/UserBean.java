/*
 * One participant as read from JSON, plus like and dislike flags marked as client choices. Those
 * two flags are the only fields with setters, so they are the only values the client can change
 * after parsing.
 */
package com.evroria.http.response;

import com.google.gson.annotations.SerializedName;

/**
 * 活动参加者(用户)实体.
 */
public class UserBean
{
    /** 用户id. */
    @SerializedName("user_id")
    private String userId;

    /** 用户昵称. */
    @SerializedName("nick_name")
    private String userName;

    /** 用户头像地址. */
    @SerializedName("user_icon")
    private String userIcon;

    /** 性别. */
    @SerializedName("sexual")
    private String sexual;

    /** 参加状态. */
    @SerializedName("join_status")
    private int joinStatus;

    /** 赞(客户端选择). */
    private Boolean like;

    /** 踩(客户端选择). */
    private Boolean dislike;

    public String getUserId()
    {
        return userId;
    }

    /**
     * This value is bound to the nick_name key, not to a user_name key.
     */
    public String getUserName()
    {
        return userName;
    }

    public String getUserIcon()
    {
        return userIcon;
    }

    public String getSexual()
    {
        return sexual;
    }

    /**
     * This is a primitive int, so it is 0 when join_status is absent.
     */
    public int getJoinStatus()
    {
        return joinStatus;
    }

    /**
     * This is a boxed Boolean, so null (no choice made yet) stays distinct from false.
     */
    public Boolean getLike()
    {
        return like;
    }

    public void setLike(Boolean like)
    {
        this.like = like;
    }

    public Boolean getDislike()
    {
        return dislike;
    }

    public void setDislike(Boolean dislike)
    {
        this.dislike = dislike;
    }
}
