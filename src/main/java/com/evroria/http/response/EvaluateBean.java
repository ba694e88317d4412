/*
 * Evaluation text plus up to three image fields, with getters only. Unlike the other response
 * classes, no @SerializedName is used, so the snake_case field names themselves are the keys, and
 * renaming a field changes which key it reads.
 */
package com.evroria.http.response;

/**
 * 活动评价实体.
 */
public class EvaluateBean
{
    /** 评价内容. */
    private String evaluate_text;

    /** 图片1. */
    private String image_1;

    /** 图片2. */
    private String image_2;

    /** 图片3. */
    private String image_3;

    public String getEvaluate_text()
    {
        return evaluate_text;
    }

    public String getImage_1()
    {
        return image_1;
    }

    public String getImage_2()
    {
        return image_2;
    }

    public String getImage_3()
    {
        return image_3;
    }
}
