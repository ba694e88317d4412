/*
 * Adapts afinal's string callbacks to a single abstract onResponse(ResponseObject), so callers
 * handle success and failure in one method. onFailure turns the error number into a readable
 * description on an otherwise empty ResponseObject. onSuccess parses the body with the
 * ResponseObject string constructor. RuntimeExceptions thrown by onResponse are printed rather
 * than passed back to the HTTP client.
 */
package com.evroria.http;

import android.util.Log;

import com.evroria.util.AppUtil;

import net.tsz.afinal.http.AjaxCallBack;

public abstract class OnResponseListener extends AjaxCallBack<String>
{

	public static final boolean DEBUG = true;

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg)
	{
		// respId stays null here, so isSuccess() on this object is false.
		ResponseObject respObj = new ResponseObject();

		if (DEBUG)
		{
			Log.e(OnResponseListener.class.getName(), strMsg == null ? "ERROR NUMBER:" + errorNo : strMsg);
		}

		// 是否有网络连接
		if (!AppUtil.isNetworkConnected())
		{
			respObj.setRespDesc("您的网络有问题");
		}
		else if (errorNo != 6001)
		{
			// The hundreds digit picks the status class. For example, 404 gives 4 and the
			// not-found text, 503 gives 5, and 0 or other sub-100 numbers give 0. For errorNo
			// 6001, no description is set and respDesc stays null.
			switch (errorNo / 100)
			{
			case 0:
				respObj.setRespDesc("连接服务器失败：" + t);
				break;
			case 3:
				respObj.setRespDesc("请求被重定向(" + errorNo + ")");
				break;
			case 4:
				if (errorNo == 404)
				{
					respObj.setRespDesc("找不到请求地址");
				}
				else
				{
					respObj.setRespDesc("请求错误(" + errorNo + ")");
				}
				break;
			case 5:
				respObj.setRespDesc("服务器错误(" + errorNo + ")");
				break;
			default:
				respObj.setRespDesc("未知错误(" + errorNo + ")");
				break;
			}
		}
		try
		{
			onResponse(respObj);
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onSuccess(String json)
	{
		ResponseObject response = null;
		try
		{
			Log.i("Response:", json);
			response = new ResponseObject(json);
			onResponse(response);
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			// 回应或其成功数据无法处理时, 按服务器异常再回调, 调用方不会一直等待
			if (response == null || response.isSuccess())
			{
				try
				{
					onResponse(new ResponseObject(null));
				}
				catch (RuntimeException e2)
				{
					e2.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public abstract void onResponse(ResponseObject response);

}
