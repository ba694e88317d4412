/*
 * Built with an activity's name and id. The activity class, begin time, initiator nickname and
 * initiator user id are set afterwards. Only id, name and class have getters.
 */
package com.evroria.bean;

/**
 * 活动邀请消息(以 JSON 放在消息内容 message_desc 中).
 */
public class InviteMsg
{
    /** 活动id. */
    private String id;

    /** 活动名称. */
    private String activity_name;

    /** 活动类型. */
    private String activity_class;

    /** 开始报名时间. */
    private String begin_time;

    /** 发起人昵称. */
    private String nick_name;

    /** 发起人id. */
    private String user_id;

    /**
     * The name comes first and the id second, the reverse of the field order, so callers must not
     * swap them.
     */
    public InviteMsg(String activity_name, String id)
    {
        this.activity_name = activity_name;
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public String getActivity_name()
    {
        return activity_name;
    }

    public String getActivity_class()
    {
        return activity_class;
    }

    public void setActivity_class(String activity_class)
    {
        this.activity_class = activity_class;
    }

    /**
     * Begin time, nickname and user id have no getters here, so they are only read when the whole
     * object is serialized.
     */
    public void setBegin_time(String begin_time)
    {
        this.begin_time = begin_time;
    }

    public void setNick_name(String nick_name)
    {
        this.nick_name = nick_name;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }
}
