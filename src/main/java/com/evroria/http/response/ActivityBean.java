/*
 * Gson mapping of an activity record. Each field is tied to its JSON key by @SerializedName, so
 * Java names can differ, for example industryCode reads industry_id and fmaleLimitLow reads
 * fmale_low. Fields with setters can be filled to build requests. nickName, userIcon,
 * activityImage, activityStatus, joinStatus, createTime, city, partCount, fmaleLimitLow and
 * joinList have getters only.
 */
package com.evroria.http.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 活动实体(活动查询返回结果, 也用作发起/修改活动的请求数据).
 */
public class ActivityBean
{
    /** 活动id. */
    @SerializedName("id")
    private String id;

    /** 发起人id. */
    @SerializedName("user_id")
    private String userId;

    /** 发起人昵称. */
    @SerializedName("nick_name")
    private String nickName;

    /** 发起人头像地址. */
    @SerializedName("user_icon")
    private String userIcon;

    /** 活动名称. */
    @SerializedName("activity_name")
    private String activityName;

    /** 活动描述. */
    @SerializedName("activity_desc")
    private String activityDesc;

    /** 活动图片地址. */
    @SerializedName("activity_image")
    private String activityImage;

    /** 活动类型. */
    @SerializedName("activity_class")
    private String activityClass;

    /** 活动状态. */
    @SerializedName("activity_status")
    private int activityStatus;

    /** 当前用户的参加状态. */
    @SerializedName("join_status")
    private int joinStatus;

    /** 创建时间. */
    @SerializedName("create_time")
    private String createTime;

    /** 开始报名时间. */
    @SerializedName("begin_time")
    private String beginTime;

    /** 报名截止时间. */
    @SerializedName("end_time")
    private String endTime;

    /** 活动开始时间. */
    @SerializedName("start_time")
    private String startTime;

    /** 省份编码. */
    @SerializedName("province_code")
    private String provinceCode;

    /** 城市编码. */
    @SerializedName("city_code")
    private String cityCode;

    /** 城市名称. */
    @SerializedName("city")
    private String city;

    /** 活动场所编码. */
    @SerializedName("activity_place_code")
    private String activityPlaceCode;

    /** 活动场所. */
    @SerializedName("activity_place")
    private String activityPlace;

    /** 活动地址. */
    @SerializedName("activity_addr")
    private String activityAddr;

    /** 付费方式. */
    @SerializedName("is_prepaid")
    private String isPrepaid;

    /** 活动费用. */
    @SerializedName("activity_fee")
    private String activityFee;

    /** 着装要求. */
    @SerializedName("clothes_need")
    private String clothesNeed;

    /** 行业限制(0:不限). */
    @SerializedName("industry_id")
    private String industryCode;

    /** 参加人数. */
    @SerializedName("part_count")
    private int partCount;

    /** 人数下限. */
    @SerializedName("limit_low")
    private String limitLow;

    /** 人数上限. */
    @SerializedName("limit_count")
    private String limitCount;

    /** 女性参加人数(请求时为女性人数下限). */
    @SerializedName("fmale_part_count")
    private int fmalePartCount;

    /** 女性人数下限. */
    @SerializedName("fmale_low")
    private int fmaleLimitLow;

    /** 参加者列表. */
    @SerializedName("join_list")
    private List<JoinBean> joinList;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getNickName()
    {
        return nickName;
    }

    /**
     * Address returned as sent; no URL is built or checked here.
     */
    public String getUserIcon()
    {
        return userIcon;
    }

    public String getActivityName()
    {
        return activityName;
    }

    public void setActivityName(String activityName)
    {
        this.activityName = activityName;
    }

    public String getActivityDesc()
    {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc)
    {
        this.activityDesc = activityDesc;
    }

    public String getActivityImage()
    {
        return activityImage;
    }

    public String getActivityClass()
    {
        return activityClass;
    }

    public void setActivityClass(String activityClass)
    {
        this.activityClass = activityClass;
    }

    /**
     * Parsed as an int, unlike most fields; a reply without the key leaves 0, which cannot be told
     * apart from a sent 0.
     */
    public int getActivityStatus()
    {
        return activityStatus;
    }

    /**
     * Like activityStatus, a missing join_status reads as 0.
     */
    public int getJoinStatus()
    {
        return joinStatus;
    }

    /**
     * Read-only; creation time comes only from replies.
     */
    public String getCreateTime()
    {
        return createTime;
    }

    /**
     * Times are kept as the server's strings; nothing is parsed, so ordering or comparing them
     * depends on the server format.
     */
    public String getBeginTime()
    {
        return beginTime;
    }

    public void setBeginTime(String beginTime)
    {
        this.beginTime = beginTime;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    /**
     * Province and city codes are set independently; nothing checks that the city belongs to the
     * province.
     */
    public String getProvinceCode()
    {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode)
    {
        this.provinceCode = provinceCode;
    }

    public String getCityCode()
    {
        return cityCode;
    }

    public void setCityCode(String cityCode)
    {
        this.cityCode = cityCode;
    }

    /**
     * Read-only display name; a request selects its city through setCityCode.
     */
    public String getCity()
    {
        return city;
    }

    public String getActivityPlaceCode()
    {
        return activityPlaceCode;
    }

    public void setActivityPlaceCode(String activityPlaceCode)
    {
        this.activityPlaceCode = activityPlaceCode;
    }

    public String getActivityPlace()
    {
        return activityPlace;
    }

    public void setActivityPlace(String activityPlace)
    {
        this.activityPlace = activityPlace;
    }

    public String getActivityAddr()
    {
        return activityAddr;
    }

    public void setActivityAddr(String activityAddr)
    {
        this.activityAddr = activityAddr;
    }

    /**
     * Kept as the raw string from the reply; no mapping to true or false happens here.
     */
    public String getIsPrepaid()
    {
        return isPrepaid;
    }

    public void setIsPrepaid(String isPrepaid)
    {
        this.isPrepaid = isPrepaid;
    }

    /**
     * Kept as text, so an amount like "20.5" is neither parsed nor rounded here.
     */
    public String getActivityFee()
    {
        return activityFee;
    }

    public void setActivityFee(String activityFee)
    {
        this.activityFee = activityFee;
    }

    public String getClothesNeed()
    {
        return clothesNeed;
    }

    public void setClothesNeed(String clothesNeed)
    {
        this.clothesNeed = clothesNeed;
    }

    /**
     * Bound to the JSON key industry_id, so a reply keyed industry_code would leave this null.
     */
    public String getIndustryCode()
    {
        return industryCode;
    }

    public void setIndustryCode(String industryCode)
    {
        this.industryCode = industryCode;
    }

    /**
     * An int; a reply without part_count yields 0.
     */
    public int getPartCount()
    {
        return partCount;
    }

    /**
     * Returned as a String even though it is set from an int: setLimitLow(5) makes this "5", and a
     * reply without the key gives null, not "0".
     */
    public String getLimitLow()
    {
        return limitLow;
    }

    public String getLimitCount()
    {
        return limitCount;
    }

    /**
     * On replies this counts the women who joined; setFmalePartCount sends the female minimum
     * under the same fmale_part_count key.
     */
    public int getFmalePartCount()
    {
        return fmalePartCount;
    }

    public void setFmalePartCount(int fmalePartCount)
    {
        this.fmalePartCount = fmalePartCount;
    }

    /**
     * Has no setter, so a request carries the female minimum through fmalePartCount instead.
     */
    public int getFmaleLimitLow()
    {
        return fmaleLimitLow;
    }

    /**
     * Returns the list Gson built, not a copy; null when the reply has no join_list.
     */
    public List<JoinBean> getJoinList()
    {
        return joinList;
    }

    /**
     * Converts to text, so the JSON carries "limit_low":"5" rather than the number 5.
     */
    public void setLimitLow(int limitLow)
    {
        this.limitLow = String.valueOf(limitLow);
    }

    /**
     * Same int-to-string conversion as setLimitLow, for limit_count.
     */
    public void setLimitCount(int limitCount)
    {
        this.limitCount = String.valueOf(limitCount);
    }
}
