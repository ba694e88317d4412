/*
 * Shows another user's home page: a header with avatar and nickname, a tab bar with basic info,
 * started actions and joined actions, and a contact button that opens a chat. onCreate reads
 * userId and isHideMsgBtn from the intent extras. The header and content stay hidden until
 * UserBasicInfoFragment loads the profile and calls onInfoLoaded, which fills and reveals them.
 */
package com.evroria;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.squareup.picasso.Picasso;
import com.evroria.base.BaseFragmentActivity;
import com.evroria.http.response.UserQueryResponse;
import com.evroria.util.StringUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_user_home)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class UserHomeActivity extends BaseFragmentActivity
		implements UserBasicInfoFragment.UserBasicInfoFragmentCallBack {
	@ViewById ImageView ivAvatar;
	@ViewById TextView tvNickname;
	@ViewById LinearLayout btnContactMe;
	@ViewById LinearLayout layoutHeader;
	@ViewById LinearLayout layoutContent;
	@ViewById ViewPager viewPager;
	@ViewById SmartTabLayout viewPagerTab;

    private Context context;
	private String nickname;
	private String userId;
	/**
	 * Comes from the extras; Bundle.getBoolean gives false when the key is missing, so the contact
	 * button shows by default.
	 */
	private boolean isHideMsgBtn;

	UserBasicInfoFragment userBasicInfoFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;

		// The activity must be started with extras. UserBasicInfoFragment reads userId from this
		// same intent.
		Bundle bundle = this.getIntent().getExtras();
		userId = bundle.getString("userId");
		isHideMsgBtn = bundle.getBoolean("isHideMsgBtn");

		super.onCreate(savedInstanceState);
	}

	@Click(R.id.layoutTitleBar)
	void onClickBack() {
		finish();
	}

	@AfterViews
	void init() {
		if(isHideMsgBtn == true) {
            btnContactMe.setVisibility(View.GONE);
		}
		initTabs();
	}

	/**
	 * 初始化tab
	 */
	private void initTabs() {
		// Tabs appear in this order, with basic info first. Each one uses the
		// AndroidAnnotations-generated fragment class.
		FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
				getSupportFragmentManager(), FragmentPagerItems.with(this)
				.add(R.string.userBasicInfo, UserBasicInfoFragment_.class)
				.add(R.string.startedAction, UserStartLogFragment_.class)
				.add(R.string.joinAction, UserJoinLogFragment_.class)
				.create());
		viewPager.setAdapter(adapter);
		viewPagerTab.setViewPager(viewPager);
	}

	@UiThread
	void displayUserHeader(UserQueryResponse userProfile) {
		if (!StringUtil.isEmpty(userProfile.getUserIcon())) {
			Picasso.with(context).load(userProfile.getUserIcon()).into(ivAvatar);
		}

		// The contact button is hidden on the user's own page whatever isHideMsgBtn says.
		if(userProfile.getId().equals(UpperApplication.getInstance().getLoginUserId())) { // User himself
			btnContactMe.setVisibility(View.GONE);
		}
		// Stored for the chat intent; it stays null until the profile has loaded.
		this.nickname = userProfile.getUserName();
		tvNickname.setText(userProfile.getUserName());
		// The header and content show only after a profile arrives; if none arrives, they stay
		// hidden.
		layoutHeader.setVisibility(View.VISIBLE);
		layoutContent.setVisibility(View.VISIBLE);
	}

	@Click(R.id.btnContactMe)
	void onClickContactMe() {
		Intent intent = new Intent(context, ChatActivity_.class);
		// The chat target is the userId from the intent, not the loaded profile's id.
		intent.putExtra("friendUid", this.userId);
		intent.putExtra("friendUname", this.nickname);
		startActivity(intent);
	}

	@Override
	public void onInfoLoaded(UserQueryResponse userProfile) {
		displayUserHeader(userProfile);
	}
}
