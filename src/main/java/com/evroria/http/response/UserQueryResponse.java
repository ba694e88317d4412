/*
 * Carries a user's profile as the server returns it: identity, industry and post, coins, rates,
 * and group and level for both the creating and the performing role, plus location, birthday,
 * description, images and a secrecy flag. Gson maps each field through its SerializedName, so the
 * Java names can differ from the JSON keys. Every value is kept as a String, including coins,
 * counts and rates, so callers must parse numbers themselves.
 */
package com.evroria.http.response;

import com.google.gson.annotations.SerializedName;

/**
 * 用户基础信息返回结果实体.
 * 
 */
public class UserQueryResponse
{

    /** userId. */
    @SerializedName("id")
    private String id;

    /** 用户昵称. */
    @SerializedName("nick_name")
    private String userName;

    /** 用户真实姓名. */
    @SerializedName("true_name")
    private String trueName;

    /** 行业id. */
    @SerializedName("industry_id")
    private String industryId;

    /** 行业名称. */
    @SerializedName("industry_name")
    private String industryName;

    /** 岗位id. */
    @SerializedName("node_id")
    private String nodeId;

    /** 岗位名称. */
    @SerializedName("node_name")
    private String nodeName;

    /** 性别. */
    @SerializedName("sexual")
    private String sexual;

    /** 用户头像地址. */
    @SerializedName("user_icon")
    private String userIcon;

    /** 用户参演币. */
    @SerializedName("join_coin")
    private String joinCoin;

    /** 用户的创作币. */
    @SerializedName("creator_coin")
    private String creatorCoin;

    /** 用户的创作好评率. */
    @SerializedName("creator_good_rate")
    private String creatorGoodRate;

    /** 用户的参演好评率. */
    @SerializedName("join_good_rate")
    private String joinGoodRate;

    /** 用户的创作群组. */
    @SerializedName("creator_group")
    private String creatorGroup;

    /** 用户的创作等级. */
    @SerializedName("creator_level")
    private String creatorLevel;

    /** 用户的参演群组. */
    @SerializedName("join_group")
    private String joinGroup;

    /** 用户的参演等级. */
    @SerializedName("join_level")
    private String joinLevel;

    /** 省份. */
    @SerializedName("province")
    private String province;

    /** 市. */
    @SerializedName("city")
    private String city;

    /** 生日. */
    @SerializedName("birthday")
    private String birthday;

    /** 参演坏评总次数. */
    @SerializedName("join_bad_sum")
    private String joinBadSum;

    /** 参演好评总次数. */
    @SerializedName("join_good_sum")
    private String joinGoodSum;

    /** 个人简述. */
    @SerializedName("user_desc")
    private String userDesc;

    /** 个人头像路径. */
    @SerializedName("user_image")
    private String userImage;

    /** 保密标志. */
    @SerializedName("secret_flag")
    private String secretFlag;

    /**
     * Read from and written to the JSON key id.
     */
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Backed by nick_name, not true_name; the real name is returned by getTrueName.
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * When Gson serializes this object, the value set here is written under nick_name.
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * Post id; its display text is held separately in nodeName, and nothing keeps the two in step.
     */
    public String getNodeId()
    {
        return nodeId;
    }

    public void setNodeId(String nodeId)
    {
        this.nodeId = nodeId;
    }

    /**
     * Paired with industryName in the same way, with no check that they match.
     */
    public String getIndustryId()
    {
        return industryId;
    }

    public void setIndustryId(String industryId)
    {
        this.industryId = industryId;
    }

    public String getTrueName()
    {
        return trueName;
    }

    public void setTrueName(String trueName)
    {
        this.trueName = trueName;
    }

    /**
     * Raw text of the sexual key, not mapped to any fixed set of values.
     */
    public String getSexual()
    {
        return sexual;
    }

    public void setSexual(String sexual)
    {
        this.sexual = sexual;
    }

    /**
     * userIcon and userImage come from two separate keys, user_icon and user_image, and neither is
     * derived from the other.
     */
    public String getUserIcon()
    {
        return userIcon;
    }

    public void setUserIcon(String userIcon)
    {
        this.userIcon = userIcon;
    }

    /**
     * Coin amount as text; it must be parsed before any arithmetic.
     */
    public String getJoinCoin()
    {
        return joinCoin;
    }

    public void setJoinCoin(String joinCoin)
    {
        this.joinCoin = joinCoin;
    }

    public String getCreatorCoin()
    {
        return creatorCoin;
    }

    public void setCreatorCoin(String creatorCoin)
    {
        this.creatorCoin = creatorCoin;
    }

    /**
     * Performance good-review rate, kept exactly as the text that arrived.
     */
    public String getJoinGoodRate()
    {
        return joinGoodRate;
    }

    public void setJoinGoodRate(String joinGoodRate)
    {
        this.joinGoodRate = joinGoodRate;
    }

    /**
     * Creator counterpart of joinGoodRate, also kept as text.
     */
    public String getCreatorGoodRate()
    {
        return creatorGoodRate;
    }

    public void setCreatorGoodRate(String creatorGoodRate)
    {
        this.creatorGoodRate = creatorGoodRate;
    }

    public String getIndustryName()
    {
        return industryName;
    }

    public void setIndustryName(String industryName)
    {
        this.industryName = industryName;
    }

    public String getNodeName()
    {
        return nodeName;
    }

    public void setNodeName(String nodeName)
    {
        this.nodeName = nodeName;
    }

    /**
     * Group and level for the creator role; the join role has its own pair below.
     */
    public String getCreatorGroup()
    {
        return creatorGroup;
    }

    public void setCreatorGroup(String creatorGroup)
    {
        this.creatorGroup = creatorGroup;
    }

    public String getCreatorLevel()
    {
        return creatorLevel;
    }

    public void setCreatorLevel(String creatorLevel)
    {
        this.creatorLevel = creatorLevel;
    }

    public String getJoinGroup()
    {
        return joinGroup;
    }

    public void setJoinGroup(String joinGroup)
    {
        this.joinGroup = joinGroup;
    }

    public String getJoinLevel()
    {
        return joinLevel;
    }

    public void setJoinLevel(String joinLevel)
    {
        this.joinLevel = joinLevel;
    }

    /**
     * Province and city are names as text; no codes are stored in this class.
     */
    public String getProvince()
    {
        return province;
    }

    public void setProvince(String province)
    {
        this.province = province;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    /**
     * Birthday as the raw string; no date parsing happens here.
     */
    public String getBirthday()
    {
        return birthday;
    }

    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }

    /**
     * Counts of bad and good performance reviews, both as text; this class has no creator
     * counterparts.
     */
    public String getJoinBadSum()
    {
        return joinBadSum;
    }

    public void setJoinBadSum(String joinBadSum)
    {
        this.joinBadSum = joinBadSum;
    }

    public String getJoinGoodSum()
    {
        return joinGoodSum;
    }

    public void setJoinGoodSum(String joinGoodSum)
    {
        this.joinGoodSum = joinGoodSum;
    }

    public String getUserDesc()
    {
        return userDesc;
    }

    public void setUserDesc(String userDesc)
    {
        this.userDesc = userDesc;
    }

    public String getUserImage()
    {
        return userImage;
    }

    public void setUserImage(String userImage)
    {
        this.userImage = userImage;
    }

    /**
     * Secrecy flag kept as text, with no check on its value.
     */
    public String getSecretFlag()
    {
        return secretFlag;
    }

    public void setSecretFlag(String secretFlag)
    {
        this.secretFlag = secretFlag;
    }
}
