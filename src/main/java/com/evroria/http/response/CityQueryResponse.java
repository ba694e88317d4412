/*
 * Holds a city query reply: a result code, its description and a data part with the total count,
 * the full city list and the hot city list. LocationService compares resp_id with the success code
 * and requires total_count above zero before it reads either list.
 */
package com.evroria.http.response;

import com.evroria.bean.City;

import java.util.List;

/**
 * 城市查询回复实体类.
 * 
 */
public class CityQueryResponse
{
    /** 返回结果id编码. */
    private String resp_id;

    /** 返回结果描述. */
    private String resp_desc;

    /** 返回数据实体bean. */
    private CityQueryResponseData resp_data;

    public String getResp_id()
    {
        return resp_id;
    }

    public void setResp_id(String resp_id)
    {
        this.resp_id = resp_id;
    }

    public String getResp_desc()
    {
        return resp_desc;
    }

    public void setResp_desc(String resp_desc)
    {
        this.resp_desc = resp_desc;
    }

    public CityQueryResponseData getResp_data()
    {
        return resp_data;
    }

    public void setResp_data(CityQueryResponseData resp_data)
    {
        this.resp_data = resp_data;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing response object.
     */
    public class CityQueryResponseData
    {
        /** 总计数量. */
        private int total_count;

        /** 城市列表数据. */
        private List<City> city_list;

        /** 热门城市数据(普通结构). */
        private List<City> city_hot;

        /**
         * A value of 0 or less makes LocationService ignore both lists.
         */
        public int getTotal_count()
        {
            return total_count;
        }

        public void setTotal_count(int total_count)
        {
            this.total_count = total_count;
        }

        public List<City> getCity_list()
        {
            return city_list;
        }

        public void setCity_list(List<City> city_list)
        {
            this.city_list = city_list;
        }

        public List<City> getCity_hot()
        {
            return city_hot;
        }

        public void setCity_hot(List<City> city_hot)
        {
            this.city_hot = city_hot;
        }
    }

}
