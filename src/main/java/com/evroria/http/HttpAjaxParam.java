/*
 * AjaxParams subclass that accepts int values and signs the request by hashing its string
 * parameters with MD5_SECRET.
 */
package com.evroria.http;

import com.evroria.setting.SystemConstants;

import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.http.AjaxParams;

/**
 * 接口请求参数, 带签名.
 */
public class HttpAjaxParam extends AjaxParams
{
	public static final String PARAM_SIGN = "sign";

	public void put(String key, int value)
	{
		put(key, String.valueOf(value));
	}

	/**
	 * 签名: MD5(MD5_SECRET + 按参数名排序的(参数名+参数值) + MD5_SECRET), 文件不参与签名.
	 */
	public String getSign()
	{
		StringBuilder paramString = new StringBuilder();
		// TreeMap sorts the keys, so {b=2, a=1} becomes "a1b2" whatever order they were put in. An
		// existing sign entry is skipped, so calling this twice gives the same sign.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(urlParams).entrySet())
		{
			if (!PARAM_SIGN.equals(entry.getKey()))
			{
				paramString.append(entry.getKey()).append(entry.getValue());
			}
		}
		String sign = HttpServiceUtil.genSign(SystemConstants.MD5_SECRET, paramString.toString());
		// Stores the sign as a parameter as well, so call this only after every other put, or the
		// later values go unsigned.
		put(PARAM_SIGN, sign);
		return sign;
	}
}
