/*
 * Paging data of a reply: the current page and the total record count. Both are kept as the
 * strings sent, so callers must parse them before doing arithmetic.
 */
package com.evroria.http.response;

import com.google.gson.annotations.SerializedName;

/**
 * 分页信息.
 */
public class PageNav
{
    /** 当前页. */
    @SerializedName("current_page")
    private String currentPage;

    /** 总记录数. */
    @SerializedName("total_num")
    private String totalNum;

    public String getCurrentPage()
    {
        return currentPage;
    }

    public String getTotalNum()
    {
        return totalNum;
    }
}
