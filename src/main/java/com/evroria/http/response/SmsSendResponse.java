/*
 * Reply to a verification code sent by SMS or mail, holding the verify_code value and the user
 * name.
 */
package com.evroria.http.response;

import com.google.gson.annotations.SerializedName;

/**
 * 短信/邮件验证码发送返回结果实体.
 */
public class SmsSendResponse
{
    /** 验证码. */
    @SerializedName("verify_code")
    private String verifyCode;

    /** 用户名. */
    private String user_name;

    public String getVerifyCode()
    {
        return verifyCode;
    }

    public String getUser_name()
    {
        return user_name;
    }
}
