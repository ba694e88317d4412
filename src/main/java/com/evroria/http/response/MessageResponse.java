/*
 * Wraps the message_list array of a message reply. getMessageList returns null when the reply
 * lacks that key.
 */
package com.evroria.http.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 消息获取返回结果实体.
 */
public class MessageResponse
{
    /** 消息列表. */
    @SerializedName("message_list")
    private List<MessageBean> messageList;

    public List<MessageBean> getMessageList()
    {
        return messageList;
    }
}
