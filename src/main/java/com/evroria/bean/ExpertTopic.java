/*
 * Read-only holder of a topic's name, its initiator's name and job title, and the number of
 * participants. With no constructor or setters, the values arrive only by reflection.
 */
package com.evroria.bean;

/**
 * 达人话题.
 */
public class ExpertTopic
{
    /** 话题名称. */
    private String topicName;

    /** 发起人姓名. */
    private String initiatorName;

    /** 发起人职位. */
    private String initiatorJobTitle;

    /** 参与人数. */
    private int numOfParticipants;

    public String getTopicName()
    {
        return topicName;
    }

    public String getInitiatorName()
    {
        return initiatorName;
    }

    public String getInitiatorJobTitle()
    {
        return initiatorJobTitle;
    }

    /**
     * A primitive int, so an absent count reads as 0.
     */
    public int getNumOfParticipants()
    {
        return numOfParticipants;
    }
}
