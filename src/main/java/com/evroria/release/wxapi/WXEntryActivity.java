/*
 * Receives WeChat SDK callbacks after a share. onCreate hands the launching intent to the SDK,
 * which calls back into onResp. A response whose transaction equals the registration-share
 * constant leads to the lottery page on success and to the login screen otherwise. Any other
 * response only shows a thank-you toast on success. The activity finishes after every response.
 */
package com.evroria.release.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evroria.LoginActivity_;
import com.evroria.UpperApplication;
import com.evroria.base.SimpleBackPage;
import com.evroria.setting.SystemConstants;
import com.evroria.share.WechatShareUtil;
import com.evroria.view.UIHelper;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.e("WXEntryActivity", "onCreate");
        super.onCreate(savedInstanceState);

        IWXAPI api = WXAPIFactory.createWXAPI(this, WechatShareUtil.APP_ID, false);
        // The SDK dispatches the intent's payload to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq)
    {
    }

    @Override
    public void onResp(BaseResp baseResp)
    {
        Log.e("WXEntryActivity", "onResp");

        String transaction = baseResp.transaction;
        // The null check comes first, so a response with no transaction takes the ordinary branch
        // instead of failing on equals.
        if (transaction != null && transaction.equals(SystemConstants.REG_SHARE_TRANSACTION))
        {
            switch (baseResp.errCode)
            {
            case BaseResp.ErrCode.ERR_OK:
                UpperApplication.showToastShort("谢谢您的分享，快来抽取分享奖品吧！");
                Bundle bundle = new Bundle();
                bundle.putString("username", SystemConstants.REG_SHARE_USER);
                UIHelper.showSimpleBack(this, SimpleBackPage.H5_LOTTERY, bundle);
                break;
            // Any code other than OK, such as a cancelled or denied share, sends the user to the
            // login screen instead of the lottery.
            default:
                Intent intent = new Intent(this, LoginActivity_.class);
                startActivity(intent);
                break;
            }
            finish();
        }
        else
        {
            switch (baseResp.errCode)
            {
            case BaseResp.ErrCode.ERR_OK:
                UpperApplication.showToastShort("谢谢您的分享~");
                break;
            }
            finish();
        }
    }

}
