/*
 * Gson mapping of a login reply. It carries the user's identity, organization and industry ids,
 * profile data, location codes and token, all strings exposed through getters only. Some Java
 * names differ from their keys, for example nickname reads nick_name and userDesc reads user_desc.
 */
package com.evroria.http.response;

import com.google.gson.annotations.SerializedName;

/**
 * 登录返回结果实体.
 */
public class LoginResponse
{
    /** 用户id. */
    @SerializedName("user_id")
    private String userId;

    /** 用户昵称. */
    @SerializedName("nick_name")
    private String nickname;

    /** 单位id. */
    @SerializedName("node_id")
    private String nodeId;

    /** 行业id. */
    @SerializedName("industry_id")
    private String industryId;

    /** 单位邮箱. */
    @SerializedName("node_email")
    private String nodeEmail;

    /** 用户头像地址. */
    @SerializedName("user_icon")
    private String userIcon;

    /** 用户二维码图片(Base64). */
    @SerializedName("user_image")
    private String userImage;

    /** 生日. */
    @SerializedName("birthday")
    private String birthday;

    /** 性别. */
    @SerializedName("sexual")
    private String sexual;

    /** 登录令牌. */
    @SerializedName("token")
    private String token;

    /** 省份编码. */
    @SerializedName("province_code")
    private String provinceCode;

    /** 城市编码. */
    @SerializedName("city_code")
    private String cityCode;

    /** 个人简述. */
    @SerializedName("user_desc")
    private String userDesc;

    public String getUserId()
    {
        return userId;
    }

    /**
     * Java name is nickname, but it reads the nick_name key.
     */
    public String getNickname()
    {
        return nickname;
    }

    public String getNodeId()
    {
        return nodeId;
    }

    public String getIndustryId()
    {
        return industryId;
    }

    public String getNodeEmail()
    {
        return nodeEmail;
    }

    public String getUserIcon()
    {
        return userIcon;
    }

    /**
     * Returns the Base64 text untouched; nothing here decodes it.
     */
    public String getUserImage()
    {
        return userImage;
    }

    /**
     * String as sent; no date format is enforced here.
     */
    public String getBirthday()
    {
        return birthday;
    }

    public String getSexual()
    {
        return sexual;
    }

    /**
     * Null if the reply omits token; nothing here checks for that.
     */
    public String getToken()
    {
        return token;
    }

    public String getProvinceCode()
    {
        return provinceCode;
    }

    /**
     * Set independently of provinceCode; no pairing check is done.
     */
    public String getCityCode()
    {
        return cityCode;
    }

    /**
     * Reads user_desc, which UserInfo holds as userDesc and User as selfIntro.
     */
    public String getUserDesc()
    {
        return userDesc;
    }
}
