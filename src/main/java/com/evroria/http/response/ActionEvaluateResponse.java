/*
 * Holds one page of evaluation results: Gson fills evaluate_list and page_nav from the JSON keys
 * of the same names. The accessors only read or replace the two references, without copying or
 * checks.
 */
package com.evroria.http.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 评价列表返回结果实体.
 */
public class ActionEvaluateResponse
{

    /** 返回评价列表数据. */
    @SerializedName("evaluate_list")
    private List<EvaluateBean> evaluate_list;

    /** 分页信息. */
    @SerializedName("page_nav")
    private PageNav page_nav;

    /**
     * Returns the live list, so a caller's changes show in this response.
     */
    public List<EvaluateBean> getEvaluate_list()
    {
        return evaluate_list;
    }

    public void setEvaluate_list(List<EvaluateBean> evaluate_list)
    {
        this.evaluate_list = evaluate_list;
    }

    public PageNav getPage_nav()
    {
        return page_nav;
    }

    public void setPage_nav(PageNav page_nav)
    {
        this.page_nav = page_nav;
    }

}
