/*
 * Parses a server JSON reply into respId and respDesc and keeps the parsed object so resp_data can
 * be read later. The string constructor maps null input, or any failure to read the fields, to
 * SERVER_ERROR with a generic message. It stores the duplicate-success code as SUCCESS, and it
 * parses once more with a "}" added when Gson reports end of input. Both getData variants read
 * resp_data on their first call and cache the result. The no-arg constructor gives an empty object
 * that OnResponseListener fills through setters.
 */
package com.evroria.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class ResponseObject
{
	private static final String TAG = "Upper";

	// 定义通用字段
	public static final String FIELD_RESP_ID = "resp_id";
	public static final String FIELD_RESP_DESC = "resp_desc";
	public static final String FIELD_RESP_DATA = "resp_data";

	// 业务返回码
	public static final String SUCCESS = "0000"; // 成功码
	public static final String DUPLICATE_SUCCESS = "0001"; // 重复提交，视为成功结果
	// 业务返回码
	private String respId;
	// 业务返回描述
	private String respDesc;
	private String sourceJsonString;

	// 源数据
	private JsonObject sourceJsonObject;

	// 业务方法返回结果
	private JsonObject jsonObjectData;
	private Object objectData;

	private String dateFormat;

	public ResponseObject()
	{
		super();
	}

	/**
	 * 将获取的字符串源数据转化成JSON对象
	 */
	public ResponseObject(String respString)
	{
		// String.valueOf lets a null reply log as "null" instead of throwing.
		Log.d(TAG, String.valueOf(respString));
		if (respString == null)
		{
			respId = HttpServiceUtil.SERVER_ERROR;
			respDesc = "亲，服务器异常，请稍后再试~";
		}
		else
		{
			sourceJsonString = respString;
			Gson gson = new Gson();
			/**
			 * 解析时若抛出end of input异常，说明末尾少一个右括号"}"，补上后重新解析
			 */
			JsonElement element = null;

			try
			{
				element = gson.fromJson(respString, JsonElement.class);
			}
			catch (JsonSyntaxException e)
			{
				// Any other syntax error leaves element null, so getAsJsonObject below throws and
				// the reply becomes SERVER_ERROR. A failure of the second parse is not caught here
				// and leaves the constructor.
				if (e.getMessage().indexOf("End of input") > -1)
				{
					Log.d(TAG, "Add a right brace in the end of response!");
					respString += "}";
					element = gson.fromJson(respString, JsonElement.class);
				}
			}

			try
			{
				sourceJsonObject = element.getAsJsonObject();
				// A missing resp_id makes get return null, and getAsString then throws, which
				// lands in the catch below.
				String tempRespId = sourceJsonObject.get(FIELD_RESP_ID).getAsString();
				if (tempRespId == null)
				{
					respId = HttpServiceUtil.SERVER_ERROR;
				}
				else
				{
					if (!tempRespId.equals(SUCCESS) && !tempRespId.equals(DUPLICATE_SUCCESS))
					{
						respId = tempRespId;
						respDesc = sourceJsonObject.get(FIELD_RESP_DESC).getAsString();
					}
					else
					// 成功
					{
						// "0001" is stored as "0000", so a parsed reply never keeps the duplicate
						// code in respId.
						respId = SUCCESS;
						respDesc = sourceJsonObject.get(FIELD_RESP_DESC).getAsString();
					}
				}
			}
			catch (RuntimeException e)
			{
				respId = HttpServiceUtil.SERVER_ERROR;
				respDesc = "亲，服务器异常，请稍后再试~";
			}
		}
	}

	/**
	 * 调用该业务接口是否成功
	 */
	public boolean isSuccess()
	{
		return (respId != null && (respId.equals(SUCCESS) || respId.equals(DUPLICATE_SUCCESS)));
	}

	/**
	 * 判断登陆是否过期
	 */
	public boolean isLoginExpired()
	{
		// "9999" is the only code treated as an expired login.
		if (respId != null && "9999".equals(respId))
		{
			return true;
		}
		return false;
	}

	public String getRespId()
	{
		return respId;
	}

	public void setRespId(String respId)
	{
		this.respId = respId;
	}

	public String getRespDesc()
	{
		return respDesc;
	}

	public void setRespDesc(String respDesc)
	{
		this.respDesc = respDesc;
	}

	public void setDateFormat(String dateFormat)
	{
		this.dateFormat = dateFormat;
	}

	public String getDateFormat()
	{
		return dateFormat;
	}

	public String getSourceJsonString()
	{
		return sourceJsonString;
	}

	public void setSourceJsonString(String sourceJsonString)
	{
		this.sourceJsonString = sourceJsonString;
	}

	/**
	 * 获取业务层返回的数据
	 */
	public JsonObject getData()
	{
		if (sourceJsonObject != null)
		{
			if (jsonObjectData == null)
			{
				// Cached after the first call. A missing or non-object resp_data throws here, and
				// a null sourceJsonObject makes the method return null.
				jsonObjectData = sourceJsonObject.get(FIELD_RESP_DATA).getAsJsonObject();
			}
		}
		return jsonObjectData;
	}

	/**
	 * 获取业务层返回的数据并转化为对象处理
	 */
	@SuppressWarnings("unchecked")
	public <T> T getData(Class<T> t)
	{
		if (sourceJsonObject != null)
		{
			if (objectData == null)
			{
				Gson gson = new Gson();
				// Gson converts the resp_data element directly to the requested type, and the
				// result is kept in objectData for later calls.
				objectData = gson.fromJson(sourceJsonObject.get(FIELD_RESP_DATA), t);
			}
			return (T) objectData;
		}
		return null;
	}
}
