/*
 * One activity participant, read from join_list and settable field by field. Because it implements
 * Serializable and holds only strings, instances can be put into a Bundle or Intent extra.
 */
package com.evroria.http.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 活动参加者实体.
 */
public class JoinBean implements Serializable
{
    /** 用户id. */
    @SerializedName("user_id")
    private String userId;

    /** 用户昵称. */
    @SerializedName("nick_name")
    private String nickName;

    /** 用户头像地址. */
    @SerializedName("user_icon")
    private String userIcon;

    public String getUserId()
    {
        return userId;
    }

    /**
     * Setters change only this object, not any list or server record it came from.
     */
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    /**
     * Address string as sent; no URL is built here.
     */
    public String getUserIcon()
    {
        return userIcon;
    }

    public void setUserIcon(String userIcon)
    {
        this.userIcon = userIcon;
    }
}
