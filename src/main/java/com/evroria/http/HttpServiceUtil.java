/*
 * Builds URLs and parameter sets for the app's server API and hands them to the shared
 * UpperApplication.httpUtil client, which does the network check. post resolves an API name
 * against API_URL, while get always targets UPPER_REQUEST_URL. createRequestParams fills in the
 * device id, a request sequence number, a timestamp and, when logged in, the token. The
 * toAjaxParams overloads build plain AjaxParams instead. When given a key, they add an MD5 "sign"
 * computed from the caller's HttpParam list with the key on both sides of it.
 */
package com.evroria.http;

import android.content.Context;
import android.util.Log;

import com.evroria.UpperApplication;
import com.evroria.util.AppUtil;
import com.evroria.util.DateUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang3.RandomStringUtils;

public class HttpServiceUtil
{

	public static final String UPPER_PROTOCOL = "HTTP";
	public static final String UPPER_IP_ADDRESS = "203.0.113.10";
	public static final String UPPER_PORT = "80";
	public static final String UPPER_REQUEST_URL = UPPER_PROTOCOL + "://" + UPPER_IP_ADDRESS + ":" + UPPER_PORT
			+ "/AppServ/index.php";

	public static final String PARAM_APP_ID = "app_id";
	public static final String PARAM_REQ_SEQ = "req_seq";
	public static final String PARAM_TIME_STAMP = "time_stamp";
	public static final String PARAM_TOKEN = "token";

	public static final String ACTION_ACTIVITY_MODIFY = "ActivityModify";
	public static final String ACTION_MESSAGE_GET = "MessageGet";

	/**
	 * Created once in the static block and shared by every encrypt call. digest() resets it after
	 * each use.
	 */
	private static MessageDigest md;
	static
	{
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * %s is filled with the API name by getAbsoluteApiUrl.
	 */
	public static String API_URL = "http://api.appserver.example/AppServ/index.php?a=%s";
	/**
	 * ResponseObject uses this as respId when a reply is null or cannot be parsed.
	 */
	public static String SERVER_ERROR = "SERVER_ERROR";

	public static void post(Context context, String apiName, AjaxParams requestParams,
			OnResponseListener onResponseListener)
	{
		// The listener is an AjaxCallBack<String>, so the body arrives as text and is parsed into
		// a ResponseObject there.
		UpperApplication.httpUtil.post(getAbsoluteApiUrl(apiName), requestParams, onResponseListener);
	}

	public static void get(Context context, AjaxParams params, OnResponseListener onResponseListener)
	{
		UpperApplication.httpUtil.get(UPPER_REQUEST_URL, params, onResponseListener);
	}

	public static HttpAjaxParam createRequestParams()
	{
		HttpAjaxParam ajaxParams = new HttpAjaxParam();
		ajaxParams.put(PARAM_APP_ID, AppUtil.getDeviceUniqueId());
		// 当前毫秒数加三位随机数字作为请求序号
		String reqSeq = System.currentTimeMillis() + RandomStringUtils.randomNumeric(3);
		ajaxParams.put(PARAM_REQ_SEQ, reqSeq);
		String timeStamp = DateUtil.getStringByPattern(new java.util.Date(), "yyyyMMddHHmmss");
		ajaxParams.put(PARAM_TIME_STAMP, timeStamp);
		// The token is added only for a logged-in user, so anonymous requests carry just app_id,
		// req_seq and time_stamp.
		if (UpperApplication.getInstance().isLogin())
		{
			ajaxParams.put(PARAM_TOKEN, UpperApplication.getInstance().getToken());
		}
		return ajaxParams;
	}

	public static String getAbsoluteApiUrl(String relativeUrl)
	{
		String url = relativeUrl;
		// The prefix test is case-sensitive. An API name such as "MessageGet" is put into
		// API_URL's query, while a value that already starts with http: or https: is used as it
		// is.
		if (!relativeUrl.startsWith("http:") && !relativeUrl.startsWith("https:"))
		{
			url = String.format(API_URL, relativeUrl);
		}
		Log.d("BASE_CLIENT", "request:" + url);
		return url;
	}

	public static AjaxParams toAjaxParams(String action, String appKey, List<HttpParam> httpParams)
	{
		AjaxParams requestParams = new AjaxParams();
		requestParams.put("a", action);
		// Unlike createRequestParams, this sends a fixed sequence value of "2".
		requestParams.put(HttpServiceUtil.PARAM_REQ_SEQ, "2");
		requestParams.put(HttpServiceUtil.PARAM_TIME_STAMP, DateUtil.formatDateTime(new Date()));
		requestParams.put(HttpServiceUtil.PARAM_TOKEN, UpperApplication.getInstance().getToken());
		for (HttpParam param : httpParams)
		{
			requestParams.put(param.getParam(), param.getValue());
		}
		// The signed string covers only the caller's HttpParams, in list order, not the a,
		// req_seq, time_stamp or token entries added above.
		String paramString = getParamString(httpParams);
		if (appKey != null)
		{
			String sign = genSign(appKey, paramString);
			requestParams.put("sign", sign);
		}
		return requestParams;
	}

	public static AjaxParams toAjaxParams(String key, List<HttpParam> param)
	{
		// Same as the overload above but without the action and token entries, and it logs the
		// string that gets signed.
		AjaxParams requestParams = new AjaxParams();
		requestParams.put(HttpServiceUtil.PARAM_REQ_SEQ, "2");
		requestParams.put(HttpServiceUtil.PARAM_TIME_STAMP, DateUtil.formatDateTime(new Date()));
		for (HttpParam p : param)
		{
			requestParams.put(p.getParam(), p.getValue());
		}
		String paramString = getParamString(param);
		Log.d("Http:", paramString);
		if (key != null)
		{
			String sign = genSign(key, paramString);
			requestParams.put("sign", sign);
		}
		return requestParams;
	}

	private static String getParamString(List<HttpParam> param)
	{
		StringBuilder paramString = new StringBuilder();
		for (HttpParam p : param)
		{
			// Names and values are joined with no separator, so the params (id, 5) and (page, 2)
			// give "id5page2".
			paramString.append(p.getParam()).append(p.getValue());
		}
		return paramString.toString();
	}

	public static String genSign(String key, String paramStr)
	{
		StringBuilder signString = new StringBuilder();
		// The key goes on both sides of the params, so key "k" with "id5" gives "kid5k" before
		// hashing.
		signString.append(key).append(paramStr).append(key);
		return encrypt(signString.toString());
	}

	public static String encrypt(String input)
	{
		// getBytes uses the platform default charset, so non-ASCII values hash according to that
		// charset.
		md.update(input.getBytes());
		BigInteger bi = new BigInteger(1, md.digest());
		// Signum 1 keeps the number non-negative, and %032x pads with leading zeros, so the result
		// is always 32 lowercase hex digits.
		return String.format("%032x", bi);
	}
}
