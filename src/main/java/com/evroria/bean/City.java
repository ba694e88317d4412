/*
 * Read-only holder of one province or city entry: level, province code and name, city code and
 * name, and first letter. Nothing in the class assigns these fields, so they are filled by
 * reflection, and the getters return them as stored.
 */
package com.evroria.bean;

/**
 * 省市实体(CityQuery 返回的 city_list / city_hot 元素).
 */
public class City
{
    /** 等级(1:省份 2:城市). */
    private int level;

    /** 省份编码. */
    private String province_code;

    /** 省份名称. */
    private String province;

    /** 城市编码. */
    private String city_code;

    /** 城市名称. */
    private String city;

    /** 城市首字母. */
    private String first_letter;

    /**
     * The class does not check that the code and name fields matching the level are set.
     */
    public int getLevel()
    {
        return level;
    }

    public String getProvince_code()
    {
        return province_code;
    }

    public String getProvince()
    {
        return province;
    }

    public String getCity_code()
    {
        return city_code;
    }

    public String getCity()
    {
        return city;
    }

    public String getFirst_letter()
    {
        return first_letter;
    }
}
