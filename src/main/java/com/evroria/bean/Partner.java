/*
 * Pairs an id with a name; only the name can be read back.
 */
package com.evroria.bean;

/**
 * 合作伙伴(商家)实体.
 */
public class Partner
{
    /** 编号. */
    private String id;

    /** 名称. */
    private String name;

    public Partner(String id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
