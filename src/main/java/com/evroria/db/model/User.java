/*
 * ORMLite row for the signed-in user's profile as kept on the device. It has a local generated key
 * and the server userId, which is indexed for lookups.
 */
package com.evroria.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 本地保存的登录用户信息.
 */
@DatabaseTable(tableName = "User")
public class User
{
    /**
     * Local key only; to find a server user, query by the indexed userId.
     */
    @DatabaseField(generatedId = true)
    public int id;

    /** 服务端用户id. */
    @DatabaseField(index = true)
    public String userId;

    /** 用户昵称. */
    @DatabaseField
    public String username;

    /**
     * Stored as plain text in the table, like every other string field here.
     */
    @DatabaseField
    public String secret;

    @DatabaseField
    public String nodeId;

    @DatabaseField
    public String industryId;

    @DatabaseField
    public String nodeEmail;

    @DatabaseField
    public String userIcon;

    @DatabaseField
    public String userImage;

    @DatabaseField
    public String birthday;

    @DatabaseField
    public String sexual;

    @DatabaseField
    public String token;

    @DatabaseField
    public String provinceCode;

    @DatabaseField
    public String cityCode;

    @DatabaseField
    public String selfIntro;

    /**
     * The only Date field; all other profile values, birthday included, are stored as strings.
     */
    @DatabaseField
    public Date lastUpdateTime;
}
