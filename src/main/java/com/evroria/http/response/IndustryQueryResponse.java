/*
 * Gson mapping of the industry_list array into Industry objects; null when the key is absent.
 */
package com.evroria.http.response;

import com.evroria.bean.Industry;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 行业查询返回结果实体.
 */
public class IndustryQueryResponse
{
    /** 行业列表. */
    @SerializedName("industry_list")
    private List<Industry> industryList;

    public List<Industry> getIndustryList()
    {
        return industryList;
    }
}
