/*
 * Plain data holder for a user-info edit request: each private field has a getter that returns it
 * and a setter that replaces it, with no checks or conversion on either side.
 */
package com.evroria.bean;

/**
 * 用户信息修改请求实体.
 */
public class UserInfo
{
    /** 用户id. */
    private String userId;

    /** 用户名. */
    private String username;

    /** 昵称. */
    private String nickname;

    /** 生日(yyyyMMdd). */
    private String birthday;

    /** 性别. */
    private String sexual;

    /** 个人简述. */
    private String userDesc;

    /** 头像(Base64). */
    private String userIcon;

    /** 保密标志. */
    private String secretFlag;

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getBirthday()
    {
        return birthday;
    }

    /**
     * Stores the text exactly as given; the yyyyMMdd form noted on the field is not checked, so
     * "1990-01-02" or an empty string is kept unchanged.
     */
    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }

    public String getSexual()
    {
        return sexual;
    }

    public void setSexual(String sexual)
    {
        this.sexual = sexual;
    }

    public String getUserDesc()
    {
        return userDesc;
    }

    public void setUserDesc(String userDesc)
    {
        this.userDesc = userDesc;
    }

    public String getUserIcon()
    {
        return userIcon;
    }

    /**
     * Takes the Base64 text as is; nothing here decodes it or limits its size.
     */
    public void setUserIcon(String userIcon)
    {
        this.userIcon = userIcon;
    }

    public String getSecretFlag()
    {
        return secretFlag;
    }

    /**
     * Kept as a string; no meaning is given to its values here.
     */
    public void setSecretFlag(String secretFlag)
    {
        this.secretFlag = secretFlag;
    }
}
