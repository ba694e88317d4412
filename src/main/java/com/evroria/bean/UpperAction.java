/*
 * Mutable list item for one action, filled through setters. The action hall copies id, image,
 * name, description, place, start time, status, prepaid flag, initiator nickname, id and icon,
 * class and city from each server ActivityBean. Begin time, join status and the counts and limits
 * are not set there, so they stay null or 0 unless another caller sets them.
 */
package com.evroria.bean;

/**
 * 活动列表项(由服务端 ActivityBean 转换而来).
 */
public class UpperAction
{
    /** 活动id. */
    private String id;

    /** 活动名称. */
    private String actionName;

    /** 活动描述. */
    private String actionDetail;

    /** 活动图片地址. */
    private String actionImage;

    /** 活动地点. */
    private String actionPlace;

    /** 活动时间. */
    private String actionTime;

    /** 活动状态. */
    private int actionStatus;

    /** 活动类型. */
    private String actionClass;

    /** 付费方式. */
    private String payType;

    /** 开始报名时间. */
    private String beginTime;

    /** 发起人id. */
    private String userId;

    /** 发起人昵称. */
    private String nickName;

    /** 发起人头像. */
    private String userIcon;

    /** 城市名称. */
    private String city;

    /** 参加状态. */
    private int joinStatus;

    /** 参加人数. */
    private int partCount;

    /** 人数上限. */
    private int limitCount;

    /** 人数下限. */
    private String limitLow;

    /** 女性人数. */
    private int fmalePartCount;

    /** 女性人数下限. */
    private int fmaleLimitLow;

    /**
     * The action hall sends this id as the "actionId" extra when a row opens the detail screen.
     */
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getActionName()
    {
        return actionName;
    }

    public void setActionName(String actionName)
    {
        this.actionName = actionName;
    }

    public String getActionDetail()
    {
        return actionDetail;
    }

    public void setActionDetail(String actionDetail)
    {
        this.actionDetail = actionDetail;
    }

    public String getActionImage()
    {
        return actionImage;
    }

    public void setActionImage(String actionImage)
    {
        this.actionImage = actionImage;
    }

    public String getActionPlace()
    {
        return actionPlace;
    }

    public void setActionPlace(String actionPlace)
    {
        this.actionPlace = actionPlace;
    }

    /**
     * Holds the server's start time as it arrives, without parsing.
     */
    public String getActionTime()
    {
        return actionTime;
    }

    public void setActionTime(String actionTime)
    {
        this.actionTime = actionTime;
    }

    /**
     * Status is kept as an int, while the class and pay type are strings and must be compared as
     * text.
     */
    public int getActionStatus()
    {
        return actionStatus;
    }

    public void setActionStatus(int actionStatus)
    {
        this.actionStatus = actionStatus;
    }

    public String getActionClass()
    {
        return actionClass;
    }

    public void setActionClass(String actionClass)
    {
        this.actionClass = actionClass;
    }

    public String getPayType()
    {
        return payType;
    }

    /**
     * The action hall fills this from the server's isPrepaid value.
     */
    public void setPayType(String payType)
    {
        this.payType = payType;
    }

    public String getBeginTime()
    {
        return beginTime;
    }

    public void setBeginTime(String beginTime)
    {
        this.beginTime = beginTime;
    }

    /**
     * The action hall sends this as the "userId" extra when the initiator's avatar is tapped.
     */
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

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public String getUserIcon()
    {
        return userIcon;
    }

    public void setUserIcon(String userIcon)
    {
        this.userIcon = userIcon;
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
     * Join status, part count and the female counts are primitive ints, so unset values read as 0
     * rather than null.
     */
    public int getJoinStatus()
    {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus)
    {
        this.joinStatus = joinStatus;
    }

    public int getPartCount()
    {
        return partCount;
    }

    public void setPartCount(int partCount)
    {
        this.partCount = partCount;
    }

    public int getLimitCount()
    {
        return limitCount;
    }

    /**
     * Takes a string and parses it. Null or non-numeric text throws NumberFormatException and
     * keeps the previous value, while the getter always returns the parsed int.
     */
    public void setLimitCount(String limitCount)
    {
        this.limitCount = Integer.parseInt(limitCount);
    }

    /**
     * Stored as given, with no parsing, unlike limitCount.
     */
    public void setLimitLow(String limitLow)
    {
        this.limitLow = limitLow;
    }

    public int getFmalePartCount()
    {
        return fmalePartCount;
    }

    public void setFmalePartCount(int fmalePartCount)
    {
        this.fmalePartCount = fmalePartCount;
    }

    public int getFmaleLimitLow()
    {
        return fmaleLimitLow;
    }

    public void setFmaleLimitLow(int fmaleLimitLow)
    {
        this.fmaleLimitLow = fmaleLimitLow;
    }
}
