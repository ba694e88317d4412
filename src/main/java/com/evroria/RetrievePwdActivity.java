/*
 * Provides password retrieval by email or phone: choosing a method sets validationType and shows
 * the matching input fields. Requesting a code first validates the address, then sends it through
 * ApiUtils and stores the verifyCode and user_name from the response. It also starts a 60-second
 * countdown that keeps the get-code button disabled. Submitting compares the typed code with the
 * stored one on the device, and only a match forwards verifyCode and user_name to the FORGET_PWD
 * page. verifyCode starts as an empty string and submit rejects an empty code field, so submission
 * can only succeed after a send returns a code.
 */
package com.evroria;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evroria.base.BaseActivity;
import com.evroria.base.SimpleBackPage;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.SmsSendResponse;
import com.evroria.setting.SystemConstants;
import com.evroria.util.DoubleClickUtil;
import com.evroria.util.StringUtil;
import com.evroria.view.UIHelper;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_retrieve_pwd)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class RetrievePwdActivity extends BaseActivity {
	// 验证方式选择
	@ViewById
	LinearLayout layoutChoose;

	@ViewById
	LinearLayout btnFindByEmail;

	@ViewById
	LinearLayout btnFindByPhone;


	@ViewById
	TextView btnGetValidCode;

	@ViewById
	RelativeLayout btnSubmit;

	@ViewById
	LinearLayout layoutEmail;

	@ViewById
	LinearLayout layoutPhone;

	@ViewById
	LinearLayout layoutValidCode;


	@ViewById
	EditText etEmail;

	@ViewById
	EditText etPhone;


	@ViewById
	EditText etValidCode;


	// 当前切换的验证类型，为0时验证邮箱，为1时验证手机号
	private int validationType = 0;

	private Context mContext;

	// 验证码
	private String verifyCode = "";
	/**
	 * Both are overwritten by each successful send response and passed on to the next page by
	 * submit().
	 */
	private String user_name = null;

	/**
	 * Null until the first successful send; onDestroy checks it before cancelling.
	 */
	private MyCountDownTimer timer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
	}

	@Click(R.id.btnSubmit)
	void onClickSubmit() {
		// The email branch checks, in order, empty address, address format, empty code and code
		// match, returning at the first failure.
		if (validationType == 0) {
			if (etEmail.length() == 0) {
				UpperApplication.showToastShort("请填写邮箱地址");
				etEmail.requestFocus();
				return;
			}
			String email = etEmail.getText().toString();
			if (!StringUtil.isEmail(email)) {
				UpperApplication.showToastShort(getString(R.string.wrongformat_email));
				etEmail.requestFocus();
				return;
			}

			if(etValidCode.length() == 0){
				UpperApplication.showToastShort("请填写验证码");
				etValidCode.requestFocus();
				return;
			}
			// Exact string equality: a stored "123456" does not match a typed " 123456".
			if (!verifyCode.equals(etValidCode.getText().toString())) {
				Toast.makeText(mContext, R.string.wrong_verifyCode,
						Toast.LENGTH_SHORT).show();
				return;
			}

		} else if (validationType == 1) {
			// The phone branch only checks that the field is non-empty; its format is checked only
			// when the code is requested.
			if (etPhone.length() == 0) {
				UpperApplication.showToastShort("请填写手机号");
				etPhone.requestFocus();
				return;
			}

			if (etValidCode.length() == 0) {
				UpperApplication.showToastShort("填写验证码");
				etValidCode.requestFocus();
				return;
			}
			if (!verifyCode.equals(etValidCode.getText().toString())) {
				Toast.makeText(mContext, R.string.wrong_verifyCode,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		submit();

	}

	private void submit() {
		// Hands the server-supplied code and user name to the next page and closes this screen.
		Bundle bundle = new Bundle();
		bundle.putString("verifyCode", verifyCode);
		bundle.putString("user_name", user_name);
		UIHelper.showSimpleBack(mContext, SimpleBackPage.FORGET_PWD, bundle);
		finish();
	}

	@Click(R.id.btnBack)
	void onClickBack() {
		finish();
	}

	@Click(R.id.btnFindByPhone)
	void onClickFindByPhone() {
		validationType = 1;
		// Either method hides the chooser and shows the shared code field and submit button along
		// with its own input.
		layoutChoose.setVisibility(View.GONE);
		layoutEmail.setVisibility(View.GONE);
		layoutPhone.setVisibility(View.VISIBLE);
		layoutValidCode.setVisibility(View.VISIBLE);
		btnSubmit.setVisibility(View.VISIBLE);

	}

	@Click(R.id.btnFindByEmail)
	void onClickFindByEmail() {
		validationType = 0;
		layoutChoose.setVisibility(View.GONE);
		layoutEmail.setVisibility(View.VISIBLE);
		layoutPhone.setVisibility(View.GONE);
		layoutValidCode.setVisibility(View.VISIBLE);
		btnSubmit.setVisibility(View.VISIBLE);
	}

	@Click(R.id.btnGetValidCode)
	void onClickGetValidCode() {
		// Ignores a tap that isDoubleClick reports as too soon after the previous one, so a quick
		// double tap does not send two requests.
		if (DoubleClickUtil.isFastClick()) {
			return;
		}

		if (validationType == 0) {
			if (etEmail.length() == 0) {
				UpperApplication.showToastShort("邮箱地址不能为空");
				etEmail.requestFocus();
				return;
			}

			// 检查邮箱合法性
			String email = etEmail.getText().toString();
			if (!StringUtil.isEmail(email)) {
				UpperApplication.showToastShort("无效的邮箱地址");
				etEmail.requestFocus();

				return;
			}

			invokeEmailSend(email);

		} else if (validationType == 1) {
			if (etPhone.length() == 0) {
				UpperApplication.showToastShort("手机号不能为空");
				etPhone.requestFocus();
				return;
			}

			// 检查手机号格式
			String phoneNum = etPhone.getText().toString();
			if (!StringUtil.isMobile(phoneNum)) {
				UpperApplication.showToastShort("无效的手机号");

				return;
			}

			invokeSmsSend(phoneNum);

		}
	}

	private void invokeSmsSend(final String mobile) {
		ApiUtils.sendSms(mobile, SystemConstants.SMS_SEND_TYPE_RESET, // smsType=1：忘记密码
				new OnResponseListener() {
					@Override
					public void onResponse(ResponseObject responseObject) {
						if (responseObject.isSuccess()) {
							SmsSendResponse smsSendResponse = responseObject
									.getData(SmsSendResponse.class);
							// A successful response with an empty code still disables the button
							// and starts the countdown, because both branches of the empty check
							// fall through to it.
							verifyCode = smsSendResponse.getVerifyCode();
							user_name = smsSendResponse.getUser_name();

							if (StringUtil.isEmpty(verifyCode)) {
								UpperApplication.showToastShort("发送验证码失败");

							} else {
								UpperApplication.showToastShort("验证码已发送至"
										+ mobile + "，请查收！");
							}

							// The button stays unclickable until MyCountDownTimer.onFinish
							// re-enables it.
							btnGetValidCode.setClickable(false);
							countDown();
						} else {
							UpperApplication.showToastShort("发送验证码失败");

						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}
				});
	}

	// 发送邮件验证码
	private void invokeEmailSend(final String email) {
		// Mirrors invokeSmsSend: it stores the code and user name, toasts the outcome and starts
		// the countdown on success.
		ApiUtils.sendPwdEmail(email, new OnResponseListener() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onResponse(ResponseObject responseObject) {
				if (responseObject.isSuccess()) {
					SmsSendResponse smsSendResponse = responseObject
							.getData(SmsSendResponse.class);
					verifyCode = smsSendResponse.getVerifyCode();
					user_name = smsSendResponse.getUser_name();

					if (StringUtil.isEmpty(verifyCode)) {
						UpperApplication.showToastShort("发送验证码失败");

					} else {
						UpperApplication.showToastShort("发送验证码成功，请至" + email
								+ "邮箱，请查收！");
					}

					btnGetValidCode.setClickable(false);
					countDown();
				} else {
					UpperApplication.showToastShort("发送验证码失败");

				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its ticks stop touching btnGetValidCode after the activity is
		// gone.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	void countDown() {
		// Runs for 60000 ms with a tick every 1000 ms; each call replaces the timer reference with
		// a new one.
		timer = new MyCountDownTimer(60 * 1000, 1000);
		timer.start();
	}

	// 验证码倒计时
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division turns the remaining milliseconds into whole seconds, for example
			// 45000 gives "重新发送(45)" and 59999 gives 59.
			btnGetValidCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
			btnGetValidCode
					.setBackgroundResource(R.drawable.corner_common_border_gray);
		}

		@Override
		public void onFinish() {
			// Restores the original label and white border, and makes the button tappable again.
			btnGetValidCode.setText("获取");
			btnGetValidCode
					.setBackgroundResource(R.drawable.corner_common_border_white);
			btnGetValidCode.setClickable(true);
		}
	}
}
