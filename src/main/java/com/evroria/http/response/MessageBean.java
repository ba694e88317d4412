/*
 * Holds one message as Gson reads it from the server's JSON, each field bound to its snake_case
 * key by @SerializedName. The class has only getters, so nothing in it writes the fields apart
 * from Gson's reflection.
 */
package com.evroria.http.response;

import com.google.gson.annotations.SerializedName;

/**
 * 消息实体.
 */
public class MessageBean
{
    /** 消息id. */
    @SerializedName("id")
    private String id;

    /** 发送者id. */
    @SerializedName("from_id")
    private String fromId;

    /** 接收者id. */
    @SerializedName("to_id")
    private String toId;

    /** 发送者昵称. */
    @SerializedName("nick_name")
    private String nickName;

    /** 消息内容. */
    @SerializedName("message_desc")
    private String msgDesc;

    /** 消息类型. */
    @SerializedName("message_type")
    private int msgType;

    /** 发送时间(yyyyMMddHHmmss). */
    @SerializedName("add_time")
    private String addTime;

    public String getId()
    {
        return id;
    }

    public String getFromId()
    {
        return fromId;
    }

    public String getToId()
    {
        return toId;
    }

    public String getNickName()
    {
        return nickName;
    }

    public String getMsgDesc()
    {
        return msgDesc;
    }

    /**
     * This is a primitive int, so it stays 0 when message_type is missing from the JSON.
     */
    public int getMsgType()
    {
        return msgType;
    }

    /**
     * This is raw server text, not a Date. DateUtil.parseDateTime reads this yyyyMMddHHmmss form
     * and throws ParseException on other text.
     */
    public String getAddTime()
    {
        return addTime;
    }
}
