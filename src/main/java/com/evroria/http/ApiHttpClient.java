/*
 * Thin static front for API calls. Parameter sets and absolute API URLs come from HttpServiceUtil,
 * and requests are sent through the shared UpperApplication.httpUtil.
 */
package com.evroria.http;

import com.evroria.UpperApplication;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 接口调用入口: 公共参数与地址由 HttpServiceUtil 生成, 请求由 UpperApplication.httpUtil 发出.
 */
public class ApiHttpClient
{
	public static HttpAjaxParam createRequestParams()
	{
		return HttpServiceUtil.createRequestParams();
	}

	public static void post(String action, HttpAjaxParam params, AjaxCallBack<String> callBack)
	{
		UpperApplication.httpUtil.post(HttpServiceUtil.getAbsoluteApiUrl(action), params, callBack);
	}

	/**
	 * Uses the url exactly as given, with no API address building and no parameters.
	 */
	public static void getDirect(String url, AjaxCallBack<String> callBack)
	{
		UpperApplication.httpUtil.get(url, callBack);
	}
}
