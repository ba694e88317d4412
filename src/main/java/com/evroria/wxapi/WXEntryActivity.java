/*
 * Handles WeChat SDK callbacks in a short-lived activity: onCreate passes the launching intent to
 * the SDK, which then reports the share result through onResp. A response tagged with the
 * registration-share transaction opens the lottery page on success and the login screen otherwise.
 * Any other response only shows a thank-you toast on success. Both branches finish the activity
 * afterwards.
 */
package com.evroria.wxapi;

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
		Log.e("WXEntryActivity","onCreate");
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, WechatShareUtil.APP_ID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq)
	{
	}

	@Override
	public void onResp(BaseResp baseResp)
	{
		Log.e("WXEntryActivity","onResp");
		String transaction = baseResp.transaction;
		// The null check matters because a response may carry no transaction tag, and such
		// responses fall to the plain-share branch.
		if(transaction != null && transaction.equals(SystemConstants.REG_SHARE_TRANSACTION))
		{
			switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				//用户同意
				UpperApplication.showToastShort("谢谢您的分享，快来抽取分享奖品吧！");
				Bundle bundle = new Bundle();
				// The lottery page reads the stored registration-share user under the key
				// "username".
				bundle.putString("username", SystemConstants.REG_SHARE_USER);
				UIHelper.showSimpleBack(this, SimpleBackPage.H5_LOTTERY,bundle);
				break;
			default:
				//用户不同意
				Intent  intent = new Intent(this, LoginActivity_.class);	
				startActivity(intent);
				break;
			}
			// Finishing after navigation keeps this entry activity from staying on the back stack.
			finish();
		}
		else 
		{
			switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				//用户同意
				UpperApplication.showToastShort("谢谢您的分享~");
				break;
			default:
				//用户不同意
				break;
			}
			finish();
		}
	}
}
