/*
 * Fills the profile tab of a user's home page. When the views are injected, it reads the profile
 * owner's userId from the host activity's intent and asks for that profile on behalf of the
 * logged-in user. An expired login sends the app to re-login, a successful non-null profile goes
 * to displayUserProfile, and any other failure shows the server's description. displayUserProfile
 * first hands the profile to the host through the callback, so the host can fill its header, then
 * fills this tab's fields.
 */
package com.evroria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.UserQueryResponse;
import com.evroria.util.DateUtil;
import com.evroria.util.DialogHelper;
import com.evroria.util.StringUtil;
import com.evroria.view.UIHelper;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_basic_info)
public class UserBasicInfoFragment extends Fragment {

	@ViewById
	TextView tvInitiatorLevel;
	@ViewById
	TextView tvParticipatorLevel;
	@ViewById
	TextView tvInitiatorRate;
	@ViewById
	TextView tvJoinGoodSum;
	@ViewById
	TextView tvJoinBadSum;
	@ViewById
	TextView tvSelfIntro;
	@ViewById
	TextView tvSexual;
	@ViewById
	TextView tvBirthday;
	@ViewById
	TextView tvCityInfo;
	@ViewById
	TextView tvIndustryName;
	@ViewById
	TextView tvNodeName;
	private String userId;
	private ProgressDialog _waitDialog;

	private UserBasicInfoFragmentCallBack callback;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Returning null leaves inflation of fragment_user_basic_info to the
		// AndroidAnnotations-generated subclass.
		return null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a UserHomeActivity; any other activity makes this cast throw when the
		// fragment is attached.
		callback = (UserHomeActivity) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@AfterViews
	void init() {
		getUserProfile();
	}

	void getUserProfile() {
		//从Activity中取到Intent并获取传过来的Bundle
		userId = getActivity().getIntent().getExtras().getString("userId");
		// The request names both the viewer (the logged-in user) and the profile owner (userId).
		String myUserId = UpperApplication.getInstance().getLoginUserId();
		ApiUtils.getUserInfo(myUserId, userId, new OnResponseListener() {
			@Override
			public void onResponse(ResponseObject responseObject) {
				// An expired login is checked before success, so it leads to re-login and not to a
				// toast.
				if(responseObject.isLoginExpired()) {
					UIHelper.relogin(UpperApplication.getInstance());
				} else if (responseObject.isSuccess()) {
					UserQueryResponse userProfile = responseObject.getData(UserQueryResponse.class);
					if (userProfile != null) {
						displayUserProfile(userProfile);
					}
				} else {
					Toast.makeText(UpperApplication.getInstance(), responseObject.getRespDesc(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failure only reaches the default listener handling; the fields stay empty.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	@UiThread
	void displayUserProfile(UserQueryResponse userProfile) {
		// The host gets the profile before any field is parsed, so the header is filled even if a
		// numeric parse below throws.
		callback.onInfoLoaded(userProfile);

		if (!StringUtil.isEmpty(userProfile.getBirthday())) {
			// Turns a yyyyMMdd birthday into Chinese date text; for example, "19900305" shows
			// "1990年3月5日".
			Date birthday = DateUtil.getDateByPattern(userProfile.getBirthday(), "yyyyMMdd");
			tvBirthday.setText(DateUtil.getStringByPattern(birthday, "yyyy年M月d日"));
		}
		// "1" shows male, "2" shows female, and any other value shows the "not disclosed" text.
		// getSexual must not return null here.
		if (userProfile.getSexual().equals("1")) {
			tvSexual.setText(getResources().getString(R.string.male));
		} else if (userProfile.getSexual().equals("2")) {
			tvSexual.setText(getResources().getString(R.string.female));
		} else {
			tvSexual.setText("保密");
		}

		// When the province and city are equal, the name is shown once. Otherwise they are joined
		// by a space, and a null part becomes empty.
		if (userProfile.getProvince() != null && userProfile.getCity() != null && userProfile.getProvince().equals(userProfile.getCity())) {
			tvCityInfo.setText(userProfile.getProvince());
		} else {
			tvCityInfo.setText((userProfile.getProvince() == null ? "" : userProfile.getProvince()) + " "
					+ (userProfile.getCity() == null ? "" : userProfile.getCity()));
		}
		// An empty self-introduction keeps whatever text the layout gives the view.
		if (!StringUtil.isEmpty(userProfile.getUserDesc())) {
			tvSelfIntro.setText(userProfile.getUserDesc());
		}

		tvIndustryName.setText(userProfile.getIndustryName());
		tvNodeName.setText(userProfile.getNodeName());
		tvInitiatorLevel.setText(userProfile.getCreatorGroup());
		tvParticipatorLevel.setText(userProfile.getJoinGroup());

		// The rate is a fraction and is shown as a percentage, so "0.75" shows "75%" and "1" shows
		// "100%".
		int initiatorRate = Math.round(Float.parseFloat(userProfile.getCreatorGoodRate()) * 100);
		tvInitiatorRate.setText(initiatorRate + "%");
		// Counts must be integer strings and are shown in brackets, so "12" shows "(12)"; any
		// other text throws NumberFormatException.
		int joinGoodSum = Integer.parseInt(userProfile.getJoinGoodSum());
		tvJoinGoodSum.setText("(" + joinGoodSum + ")");

		int joinBadSum = Integer.parseInt(userProfile.getJoinBadSum());
		tvJoinBadSum.setText("(" + joinBadSum + ")");

	}

	private void showWaitDialog() {
		_waitDialog = DialogHelper.getWaitDialog(getActivity(), "Loading");

		if (_waitDialog != null) {
			_waitDialog.show();
		}
	}

	private void closeWaitDialog() {
		if (_waitDialog != null) {
			_waitDialog.dismiss();
		}
	}

	public interface UserBasicInfoFragmentCallBack {
		void onInfoLoaded(UserQueryResponse userProfile);
	}
}
