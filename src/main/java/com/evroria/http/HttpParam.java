/*
 * Name and value pair for a request parameter, set only in the constructor.
 */
package com.evroria.http;

/**
 * 请求参数(名称 + 值).
 */
public class HttpParam
{
	private String param;
	private String value;

	public HttpParam(String param, String value)
	{
		this.param = param;
		this.value = value;
	}

	public String getParam()
	{
		return param;
	}

	public String getValue()
	{
		return value;
	}
}
