/*
 * Checks who the user is and then asks RegisterActivity to register. identifyType selects one of
 * four forms, and showIdentifyType shows only that form's views; the links switch the type
 * according to the chosen company's industry. Submit validates the current form's fields, hands
 * them to the activity through StepFiveFragmentCallBack, then calls register(). The SMS code is
 * fetched by sendSms and kept in verifyCode, while a 60-second timer locks the send button.
 */
package com.evroria;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evroria.bean.Industry;
import com.evroria.bean.Node;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.SmsSendResponse;
import com.evroria.setting.SystemConstants;
import com.evroria.util.DoubleClickUtil;
import com.evroria.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fifth registration step of {@link RegisterActivity}: identity check, then registration.
 * The company e-mail is the first way; without one, doctors give their licence number, airline
 * staff a photo of their card, other staff the company phone and staff number, each with the
 * mobile's SMS code. Views and clicks are bound by StepFiveFragment_.
 */
public class StepFiveFragment extends Fragment {

	/**
	 * Ties onActivityResult to the gallery pick started in onClickChoosePic.
	 */
	private static final int IMAGE_REQUEST_CODE = 1001;
	// industry codes whose staff prove themselves by licence number / card photo
	private static final String INDUSTRY_MEDICAL = "MED";
	/**
	 * Compared with industry.getIndustryCode() in onClickIdentifyChange; any other code, or no
	 * industry yet, falls through to the staff form "2".
	 */
	private static final String INDUSTRY_AIRLINE = "AIR";

	LinearLayout layoutDoctor;
	LinearLayout layoutCompany;
	LinearLayout layoutEmail;
	LinearLayout layoutName;
	LinearLayout layoutPhone;
	LinearLayout layoutEmployeeNo;
	PercentRelativeLayout layoutAirline;
	TextView cbNoCard;
	TextView cbNoAvailEmail;
	TextView tvEmailSuffix;
	TextView btnReturnAction;
	TextView tvReminder;
	TextView btnGetValidCode;
	TextView tvEmployeeNo;
	EditText etEmail;
	EditText etName;
	EditText etDoctorId;
	EditText etCompanyPhone;
	EditText etValidCode;
	EditText etCellphone;
	EditText etEmployeeNo;
	ImageView ivCard;

	/**
	 * Set in onAttach from the host, which must be RegisterActivity; every submit path reports its
	 * data through it.
	 */
	private StepFiveFragmentCallBack stepFiveFragmentCallBack;

	/**
	 * Set by reload; it stays null until a company is chosen.
	 */
	private Industry industry;

	// 验证方式, as RegisterActivity sends it: "0" e-mail, "1" doctor, "2" staff, "3" card photo
	private String identifyType = "0";

	// 短信验证码
	private String verifyCode = "";

	/**
	 * Path of the copied card photo; it stays null until a pick has been copied, and submit in
	 * form "3" requires it.
	 */
	private String mCurrentPhotoPath = null;

	/**
	 * Kept so that onDestroy can cancel a running countdown.
	 */
	private MyCountDownTimer timer = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returning null lets the generated subclass inflate fragment_step_five.
		return null;
	}

	/**
	 * Each start opens on the e-mail form.
	 */
	void init() {
		showIdentifyType("0");
	}

	/**
	 * Called when a company is chosen on step three: shows its e-mail suffix and starts again
	 * with the e-mail check.
	 */
	public void reload(Node node, Industry industry) {
		this.industry = industry;
		// This suffix is appended to the typed prefix when the form is submitted.
		tvEmailSuffix.setText(node.getNodeEmail());
		showIdentifyType("0");
	}

	/**
	 * Visibility per type: "0" shows only the e-mail field and the no-e-mail link; "1" shows name,
	 * licence, the no-card link and phone; "2" shows name, company phone, staff number, the
	 * no-card link and phone; "3" shows the card photo and phone. Every form except e-mail also
	 * shows the return link.
	 */
	private void showIdentifyType(String type) {
		identifyType = type;
		layoutEmail.setVisibility("0".equals(type) ? View.VISIBLE : View.GONE);
		cbNoAvailEmail.setVisibility("0".equals(type) ? View.VISIBLE : View.GONE);
		layoutName.setVisibility("1".equals(type) || "2".equals(type) ? View.VISIBLE : View.GONE);
		layoutDoctor.setVisibility("1".equals(type) ? View.VISIBLE : View.GONE);
		layoutCompany.setVisibility("2".equals(type) ? View.VISIBLE : View.GONE);
		layoutEmployeeNo.setVisibility("2".equals(type) ? View.VISIBLE : View.GONE);
		layoutAirline.setVisibility("3".equals(type) ? View.VISIBLE : View.GONE);
		cbNoCard.setVisibility("1".equals(type) || "2".equals(type) ? View.VISIBLE : View.GONE);
		layoutPhone.setVisibility("0".equals(type) ? View.GONE : View.VISIBLE);
		btnReturnAction.setVisibility("0".equals(type) ? View.GONE : View.VISIBLE);
		if ("0".equals(type)) {
			tvReminder.setText("请填写您的公司邮箱，我们将发送验证邮件");
		} else if ("3".equals(type)) {
			tvReminder.setText("请上传您的工牌照片并验证手机号，我们将人工审核");
		} else {
			tvReminder.setText("请填写真实信息并验证手机号，我们将人工审核");
		}
	}

	/**
	 * The no-e-mail link picks a form by industry, the no-card link always leads to the card
	 * photo, and any other bound view returns to e-mail.
	 */
	void onClickIdentifyChange(View view) {
		if (view.getId() == R.id.cbNoAvailEmail) {
			String code = (industry == null) ? null : industry.getIndustryCode();
			if (INDUSTRY_MEDICAL.equals(code)) {
				showIdentifyType("1");
			} else if (INDUSTRY_AIRLINE.equals(code)) {
				showIdentifyType("3");
			} else {
				showIdentifyType("2");
			}
		} else if (view.getId() == R.id.cbNoCard) {
			showIdentifyType("3");
		} else {
			showIdentifyType("0");
		}
	}

	void onClickChoosePic() {
		Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
		intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
		intentFromGallery.setType("image/*");
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without data, keeps the previous photo.
		if (requestCode != IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// The picked picture is copied to a file: registration uploads it from a path.
		File file = new File(getActivity().getCacheDir(), "identify_card.jpg");
		try {
			InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of each side, so a 4000×3000 picture shows as 1000×750.
			options.inSampleSize = 4;
			in = new FileInputStream(file);
			ivCard.setImageBitmap(BitmapFactory.decodeStream(in, null, options));
			in.close();
		} catch (IOException e) {
			UpperApplication.showToastShort("读取图片失败");
			return;
		}
		// Set only after both the copy and the preview succeed, so a failed read keeps the earlier
		// path.
		mCurrentPhotoPath = file.getPath();
	}

	void onClickGetValidCode() {
		// Taps that DoubleClickUtil reports as fast are dropped before any request is made.
		if (DoubleClickUtil.isFastClick()) {
			return;
		}
		if (etCellphone.length() == 0) {
			UpperApplication.showToastShort("手机号不能为空");
			etCellphone.requestFocus();
			return;
		}
		final String phoneNum = etCellphone.getText().toString();
		if (!StringUtil.isMobile(phoneNum)) {
			UpperApplication.showToastShort("无效的手机号");
			return;
		}

		ApiUtils.sendSms(phoneNum, SystemConstants.SMS_SEND_TYPE_REG, new OnResponseListener() {
			@Override
			public void onResponse(ResponseObject responseObject) {
				if (responseObject.isSuccess()) {
					SmsSendResponse smsSendResponse = responseObject.getData(SmsSendResponse.class);
					// The code is kept here and compared on submit; each new send overwrites it.
					verifyCode = smsSendResponse.getVerifyCode();
					UpperApplication.showToastShort("验证码已发送至" + phoneNum + "，请查收！");
					// The button stays unclickable until the timer's onFinish re-enables it 60 s
					// later.
					btnGetValidCode.setClickable(false);
					timer = new MyCountDownTimer(60 * 1000, 1000);
					timer.start();
				} else {
					UpperApplication.showToastShort(responseObject.getRespDesc());
				}
			}
		});
	}

	void onClickSubmit() {
		// The e-mail form needs a prefix that, with the suffix added, passes StringUtil.isEmail.
		if ("0".equals(identifyType)) {
			if (etEmail.length() == 0) {
				UpperApplication.showToastShort("请填写公司邮箱");
				etEmail.requestFocus();
				return;
			}
			String email = etEmail.getText().toString() + tvEmailSuffix.getText().toString();
			if (!StringUtil.isEmail(email)) {
				UpperApplication.showToastShort(getString(R.string.wrongformat_email));
				etEmail.requestFocus();
				return;
			}
			stepFiveFragmentCallBack.onEmailSet(email);
		} else {
			// Checks run in order and stop at the first failure, whose field gets focus. The card
			// form needs the photo but no name; "1" adds the licence number, and "2" adds the
			// company phone and staff number.
			if ("3".equals(identifyType)) {
				if (StringUtil.isEmpty(mCurrentPhotoPath)) {
					UpperApplication.showToastShort("请上传工牌照片");
					return;
				}
			} else if (isEmpty(etName, "请填写真实姓名")
					|| ("1".equals(identifyType) && isEmpty(etDoctorId, "请填写医师执业证号"))
					|| ("2".equals(identifyType) && (isEmpty(etCompanyPhone, "请填写公司电话")
							|| isEmpty(etEmployeeNo, "请填写员工编号")))) {
				return;
			}
			if (isEmpty(etCellphone, "请填写手机号")) {
				return;
			}
			String phoneNum = etCellphone.getText().toString();
			if (!StringUtil.isMobile(phoneNum)) {
				UpperApplication.showToastShort("无效的手机号");
				etCellphone.requestFocus();
				return;
			}
			if (isEmpty(etValidCode, "请填写验证码")) {
				return;
			}
			// verifyCode starts empty, so any typed code fails to match until an SMS has been
			// sent.
			if (!verifyCode.equals(etValidCode.getText().toString())) {
				UpperApplication.showToastShort(getString(R.string.wrong_verifyCode));
				return;
			}
			// Each form's data goes to its own callback; after any of them, the e-mail one
			// included, the activity's register() runs.
			String name = etName.getText().toString();
			if ("1".equals(identifyType)) {
				stepFiveFragmentCallBack.onDoctorInfoSet(name, etDoctorId.getText().toString(), phoneNum);
			} else if ("2".equals(identifyType)) {
				stepFiveFragmentCallBack.onNonDoctorInfoSet(name, etCompanyPhone.getText().toString(),
						etEmployeeNo.getText().toString(), phoneNum);
			} else {
				stepFiveFragmentCallBack.onAirlineSet(phoneNum, mCurrentPhotoPath);
			}
		}

		((RegisterActivity) getActivity()).register();
	}

	/**
	 * When the field is empty, shows the message, focuses the field and returns true, so callers
	 * can chain checks with || and stop at the first gap.
	 */
	private boolean isEmpty(EditText editText, String message) {
		if (editText.length() == 0) {
			UpperApplication.showToastShort(message);
			editText.requestFocus();
			return true;
		}
		return false;
	}

	void onClickPrevious() {
		RegisterActivity registerActivity = (RegisterActivity) getActivity();
		registerActivity.movePrevious();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host is cast to RegisterActivity; both the callback and the step navigation depend
		// on it.
		stepFiveFragmentCallBack = (RegisterActivity) activity;
	}

	@Override
	public void onDestroy() {
		// Cancelling stops later ticks from touching the views of a destroyed fragment.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	public interface StepFiveFragmentCallBack {
		public void onEmailSet(String email);

		public void onDoctorInfoSet(String name, String doctorId, String phoneNum);

		public void onNonDoctorInfoSet(String name, String companyPhone, String employNo, String phoneNum);

		public void onAirlineSet(String phoneNum, String imagePath);
	}

	// 验证码倒计时
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left; for example, 45500 ms displays 重新发送(45).
			btnGetValidCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
			btnGetValidCode.setBackgroundResource(R.drawable.corner_common_border_gray);
		}

		@Override
		public void onFinish() {
			btnGetValidCode.setText("获取");
			btnGetValidCode.setBackgroundResource(R.drawable.corner_common_border_white);
			btnGetValidCode.setClickable(true);
		}
	}
}
