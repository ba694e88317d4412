package com.evroria.db.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地缓存的省市数据(CityQuery 返回的原始 JSON).
 */
@DatabaseTable(tableName = "TLocation")
public class TLocation
{
    @DatabaseField(generatedId = true)
    public int id;

    /**
     * LONG_STRING maps to a long text column, so large JSON is not cut short.
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    public String json;
}
