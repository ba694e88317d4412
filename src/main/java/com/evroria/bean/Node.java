/*
 * Holds one company. Gson's SerializedName maps node_id, node_name and node_email to camel-case
 * fields, which are read through getters only.
 */
package com.evroria.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 单位(公司)实体.
 */
public class Node
{
    /** 单位id. */
    @SerializedName("node_id")
    private String nodeId;

    /** 单位名称. */
    @SerializedName("node_name")
    private String nodeName;

    /** 单位邮箱后缀(如 @example.com). */
    @SerializedName("node_email")
    private String nodeEmail;

    public String getNodeId()
    {
        return nodeId;
    }

    public String getNodeName()
    {
        return nodeName;
    }

    public String getNodeEmail()
    {
        return nodeEmail;
    }
}
