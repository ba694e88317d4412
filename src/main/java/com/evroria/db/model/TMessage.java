/*
 * ORMLite row for one stored message between the signed-in user and another party, with names,
 * direction, read status, type and a processed flag. The last two fields carry no @DatabaseField,
 * so they are not saved and exist only for display.
 */
package com.evroria.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 本地保存的消息.
 */
@DatabaseTable(tableName = "TMessage")
public class TMessage
{
    /**
     * Local generated key; the server's id is held separately in sysId.
     */
    @DatabaseField(generatedId = true)
    public int id;

    /** 服务端消息id. */
    @DatabaseField(index = true)
    public String sysId;

    /** 本人用户id. */
    @DatabaseField(index = true)
    public String myUid;

    @DatabaseField
    public String myName;

    /** 对方用户id(0:系统). */
    @DatabaseField
    public String friendUid;

    @DatabaseField
    public String friendName;

    /** 0:收到 1:发出. */
    @DatabaseField
    public int direction;

    @DatabaseField
    public String msgDesc;

    /** 0:未读 1:已读. */
    @DatabaseField
    public String status;

    /**
     * Stored through ORMLite's default Date mapping; null when no time was set.
     */
    @DatabaseField
    public Date addTime;

    @DatabaseField
    public int msgType;

    /** 邀请/系统消息是否已处理. */
    @DatabaseField
    public boolean processed;

    /** 未读条数(仅用于显示). */
    public long msgCount;

    /** 是否显示时间(仅用于显示). */
    public boolean showDate;
}
