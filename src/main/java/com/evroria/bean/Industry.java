/*
 * Holds one industry. Gson's SerializedName maps the JSON keys id, industry_code and industry_name
 * to camel-case fields. It has getters only, so the values come from deserialization.
 */
package com.evroria.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 行业实体.
 */
public class Industry
{
    /** 行业id. */
    @SerializedName("id")
    private String id;

    /** 行业编码. */
    @SerializedName("industry_code")
    private String industryCode;

    /** 行业名称. */
    @SerializedName("industry_name")
    private String industryName;

    public String getId()
    {
        return id;
    }

    public String getIndustryCode()
    {
        return industryCode;
    }

    public String getIndustryName()
    {
        return industryName;
    }
}
