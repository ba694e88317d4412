/*
 * Wraps the afinal FinalHttp client so that every GET and POST overload first checks connectivity
 * through AppUtil. When there is no network, it shows a short toast, calls the callback's
 * onFailure with a null throwable, error number 0 and a null message, and returns without sending
 * anything. When there is a network, it logs the method, URL and params under the BaseApi tag and
 * hands the request to the parent class.
 */
package com.evroria.http;

import android.util.Log;

import com.evroria.UpperApplication;
import com.evroria.util.AppUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttpWithNetworkCheck extends FinalHttp
{

	@Override
	public void get(String url, AjaxCallBack<? extends Object> callBack)
	{
		if (!AppUtil.isNetworkConnected())
		{
			UpperApplication.showToastShort("亲，您的手机网络不太顺畅哦~");
			// onFailure runs at once on the caller's thread. With an OnResponseListener, the
			// offline branch there gives the network-problem description.
			if (callBack != null)
				callBack.onFailure(null, 0, null);
			return;
		}
		// The "&" separator is logged even when there are no params, so the line ends with "&".
		log("GET " + url + "&");
		super.get(url, callBack);
	}

	@Override
	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack)
	{
		if (!AppUtil.isNetworkConnected())
		{
			UpperApplication.showToastShort("亲，您的手机网络不太顺畅哦~");
			if (callBack != null)
				callBack.onFailure(null, 0, null);
			return;
		}
		log("GET " + url + "&" + params);
		super.get(url, params, callBack);
	}

	@Override
	public void post(String url, AjaxCallBack<? extends Object> callBack)
	{
		if (!AppUtil.isNetworkConnected())
		{
			UpperApplication.showToastShort("亲，您的手机网络不太顺畅哦~");
			if (callBack != null)
				callBack.onFailure(null, 0, null);
			return;
		}
		log("POST " + url + "&");
		super.post(url, callBack);
	}

	@Override
	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack)
	{
		if (!AppUtil.isNetworkConnected())
		{
			UpperApplication.showToastShort("亲，您的手机网络不太顺畅哦~");
			if (callBack != null)
				callBack.onFailure(null, 0, null);
			return;
		}
		log("POST " + url + "&" + params);
		super.post(url, params, callBack);
	}
	
	public static void log(String log)
	{
		Log.i("BaseApi", log);
	}

}
