/*
 * Pairs a code with its display text. toString returns the text, so an ArrayAdapter of these items
 * shows the text while the caller keeps the code.
 */
package com.evroria.bean;

/**
 * 下拉选项实体(编码 + 显示文字).
 */
public class SpinnerItem
{
    /** 编码. */
    private String value;

    /** 显示文字. */
    private String text;

    public SpinnerItem(String value, String text)
    {
        this.value = value;
        this.text = text;
    }

    public String getValue()
    {
        return value;
    }

    public String getText()
    {
        return text;
    }

    /** ArrayAdapter 显示的文字. */
    @Override
    public String toString()
    {
        return text;
    }
}
