/*
 * Wraps the node_list array of a unit query reply as Node objects. The list stays null when the
 * reply lacks that key.
 */
package com.evroria.http.response;

import com.evroria.bean.Node;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 单位查询返回结果实体.
 */
public class NodeQueryResponse
{
    /** 单位列表. */
    @SerializedName("node_list")
    private List<Node> nodeList;

    public List<Node> getNodeList()
    {
        return nodeList;
    }
}
