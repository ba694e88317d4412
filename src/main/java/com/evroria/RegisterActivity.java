/*
 * Runs a five-page registration wizard inside a NonSwipeableViewPager, where the step fragments
 * report user choices back through their callback interfaces. City, industry and company choices
 * are stored in fields and forwarded to the step three and step five fragments so they can reload.
 * Personal and identity details are also stored, and identifyType records which kind of identity
 * was given last. register() then turns all stored values into one ApiUtils.register call. It
 * dereferences node and industry, so it must only run after a company and an industry have been
 * chosen.
 */
package com.evroria;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evroria.base.BaseActivity;
import com.evroria.base.SimpleBackPage;
import com.evroria.bean.Industry;
import com.evroria.bean.Node;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.util.StringUtil;
import com.evroria.view.NonSwipeableViewPager;
import com.evroria.view.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_register)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class RegisterActivity extends BaseActivity implements StepOneFragment.StepOneFragmentCallBack,
		StepTwoFragment.StepTwoFragmentCallBack, StepThreeFragment.StepThreeFragmentCallBack,
		StepFourFragment.StepFourFragmentCallBack, StepFiveFragment.StepFiveFragmentCallBack {

	/**
	 * Log tag for the city and company selection traces below.
	 */
	private final static String TAG = RegisterActivity.class.getSimpleName();

	/**
	 * Assigned in onCreate and used later by the register response and the complain click when
	 * opening pages through UIHelper.
	 */
	private Context context;

	@ViewById
	ImageView btnComplain;

	@ViewById
	NonSwipeableViewPager viewPager;

	/**
	 * The list order is the page order, so index 2 and 3 are the step three and step four
	 * fragments, where the complain button appears.
	 */
	private List<Fragment> fragments;
	private Fragment stepOneFragment;
	private Fragment stepTwoFragment;
	private Fragment stepThreeFragment;
	private Fragment stepFourFragment;
	private Fragment stepFiveFragment;

	private RegisterWizardPagerAdapter mAdapter;

	/**
	 * Last selected codes; onCitySelected compares the incoming code with cityCode to decide
	 * whether the city changed.
	 */
	private String cityCode;
	private String provinceCode;
	private boolean cityChanged = false;
	private Industry industry;
	private boolean industryChanged = false;

	private Node node;

	/**
	 * Defaults used when the step callbacks never set them; identifyType becomes "0" for email,
	 * "1" for doctor, "2" for non-doctor and "3" for airline, depending on the setter that ran
	 * last.
	 */
	private String sexual = "1";
	private String identifyType = "0";

	private String username;
	private String password;
	private String birthday;
	private String email;
	private String name;
	private String doctorId;

	private String companyPhone;
	private String employNo;
	private String phoneNum;


	/**
	 * Only read by register() when identifyType is "3".
	 */
	private String mCurrentPhotoPath = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	void init() {
		// Runs after the views are injected, so viewPager and btnComplain are non-null here.
		fragments = new ArrayList<Fragment>();
		stepOneFragment = new StepOneFragment_();
		stepTwoFragment = new StepTwoFragment_();
		stepThreeFragment = new StepThreeFragment_();
		stepFourFragment = new StepFourFragment_();
		stepFiveFragment = new StepFiveFragment_();

		fragments.add(stepOneFragment);
		fragments.add(stepTwoFragment);
		fragments.add(stepThreeFragment);
		fragments.add(stepFourFragment);
		fragments.add(stepFiveFragment);

		mAdapter = new RegisterWizardPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(mAdapter);
		viewPager.setOnTouchListener(null);
		// ViewPager每次滑动的时候会预加载旁边的Fragment，默认为1
		viewPager.setOffscreenPageLimit(5);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Positions 2 and 3 are the third and fourth steps; any other page both hides and
				// disables the complain button.
				if (position == 2 || position == 3) {
					btnComplain.setVisibility(View.VISIBLE);
					btnComplain.setClickable(true);
				}else {
					btnComplain.setVisibility(View.GONE);
					btnComplain.setClickable(false);
				}
			}

		});
	}

	/**
	 * Steps one page forward or back with animation; ViewPager clamps an index outside 0..4, so
	 * calling moveNext on the last page stays there.
	 */
	public void moveNext() {
		viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
	}

	public void movePrevious() {
		viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
	}

	@Click(R.id.btnMenu)
	void onClickMenu() {
		finish();
	}

	public List<Fragment> getFragments() {
		return fragments;
	}



	public NonSwipeableViewPager getViewPager() {
		return viewPager;
	}

	public RegisterWizardPagerAdapter getmAdapter() {
		return mAdapter;
	}

	@Override
	public void onCitySelected(String provinceCode, String cityCode) {
		// A first selection (cityCode still null) or a different code sets cityChanged; choosing
		// the same code again leaves the flag as it was.
		if (this.cityCode == null || !this.cityCode.equals(cityCode)) {
			cityChanged = true;
			Log.d(TAG, "the changed city code is " + cityCode);
		}
		this.provinceCode = provinceCode;
		this.cityCode = cityCode;

		// The cast holds because this field was set to a StepThreeFragment_ in init.
		StepThreeFragment stepThreeFragment = (StepThreeFragment) this.stepThreeFragment;
		stepThreeFragment.reloadCityCode(cityCode);
	}

	@Override
	public void onCityChanged() {
	}

	/**
	 * Asks step three to run both of its company list loads.
	 */
	public void reloadCompanyList() {
		((StepThreeFragment) stepThreeFragment).loadCompanyListData();
		((StepThreeFragment) stepThreeFragment).loadFullCompanyListData();
	}

	@Override
	public void onIndustrySelected(Industry industry) {
		// Change is judged by null or Industry.equals; step three is reloaded with the industry
		// id, while getIndustryCode exposes a separate industry code.
		if (this.industry == null || !this.industry.equals(industry)) {
			industryChanged = true;
		}
		this.industry = industry;

		StepThreeFragment stepThreeFragment = (StepThreeFragment) this.stepThreeFragment;
		stepThreeFragment.reloadIndustry(this.industry.getId());
	}

	@Override
	public void onIndustryChanged() {
	}

	/**
	 * 第四步选择好公司之后，回调此方法
	 */
	@Override
	public void onCompanySelected(Node node) {
		// node must be non-null here, since its id is logged before it is stored.
		Log.d(TAG, "Node code is " + node.getNodeId());
		this.node = node;

		// Step five receives the company together with the industry held at this moment, which is
		// still null if no industry was chosen.
		StepFiveFragment fragment = (StepFiveFragment) stepFiveFragment;
		fragment.reload(node,industry);
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getIndustryCode() {
		// Returns null instead of failing when no industry has been chosen yet.
		return (industry == null) ? null : industry.getIndustryCode();
	}

	public Node getNode() {
		return node;
	}

	@Override
	public void onRegisterInfoSet(String username, String password,
			String sexual, String birthday) {
		this.username = username;
		this.password = password;
		this.sexual = sexual;
		this.birthday = birthday;
	}

	@Override
	public void onEmailSet(String email) {
		// Choosing email switches the identity back to type "0" even after a doctor or company
		// identity was entered.
		this.email = email;
		identifyType = "0";
	}

	@Override
	public void onDoctorInfoSet(String name, String doctorId, String phoneNum) {
		this.name = name;
		this.doctorId = doctorId;
		this.phoneNum = phoneNum;
		identifyType = "1";
	}

	@Override
	public void onNonDoctorInfoSet(String name, String companyPhone, String employNo,String phoneNum) {
		this.name = name;
		this.companyPhone = companyPhone;
		this.employNo = employNo;
		this.phoneNum = phoneNum;
		identifyType = "2";
	}

	/**
	 * Sets only the phone and image path; companyPhone and employNo keep whatever an earlier
	 * onNonDoctorInfoSet stored.
	 */
	@Override
	public void onAirlineSet(String phoneNum, String imagePath) {
		this.phoneNum = phoneNum;
		this.mCurrentPhotoPath = imagePath;
		identifyType = "3";
	}

	public void register() {
		String identifyId = null;
		// The identity id depends on the type: for example, companyPhone "0101" and employNo "E7"
		// give "0101|E7" for types "2" and "3", and if both are null, Java string concatenation
		// gives "null|null".
		if (identifyType.equals("0")) {
			identifyId = email;
		} else if (identifyType.equals("1")) {
			identifyId = doctorId;
		} else if (identifyType.equals("2") || identifyType.equals("3")) {
			identifyId = companyPhone + "|" + employNo;
		}else {
			// Any unrecognised type falls back to the email value.
			identifyId = email ;

		}
		
		
		File imageFile = null;
		// The image file is only attached for an airline identity with a non-empty path; every
		// other case sends null.
		if("3".equalsIgnoreCase(identifyType)){
			if(!StringUtil.isEmpty(mCurrentPhotoPath)){
				imageFile = new File(mCurrentPhotoPath);
			}
		}

		// node and industry are dereferenced here, so both selection callbacks must have run
		// before register() is called.
		ApiUtils.register(node.getNodeId(), industry.getId(), username,
				password, identifyType,identifyId, phoneNum, name,
				employNo, sexual, provinceCode, cityCode,imageFile,
				new OnResponseListener() {
					@Override
					public void onResponse(ResponseObject responseObject) {
						if (responseObject.isSuccess()) {
							Bundle bundle = new Bundle();
							// username is the activity field, read when the response arrives, so
							// it is the value from the last onRegisterInfoSet.
							bundle.putString("username", username);
							UIHelper.showSimpleBack(context,
									SimpleBackPage.REG_SUCCESS, bundle);
							// The success page is opened first and the wizard is then closed, so
							// back navigation from that page does not return to the wizard.
							finish();

						} else {
							UpperApplication.showToastShort(responseObject
									.getRespDesc());
						}
					}
				});
	}

	@Click(R.id.btnComplain)
	void onClickComplain() {
		// Opens the complain page with no arguments.
		UIHelper.showSimpleBack(context, SimpleBackPage.NODE_COMPLAIN);
	}

	/**
	 * RegisterWizard 的数据适配器
	 * 
	 */
	public class RegisterWizardPagerAdapter extends FragmentStatePagerAdapter {
		public RegisterWizardPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Lets callers force the pager to re-query getCount and its items.
		 */
		public void refreshData() {
			this.notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

}
