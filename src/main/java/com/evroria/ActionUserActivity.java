/*
 * Shows the starter from the injected extras at once, and the attendee list once getActionUserList
 * answers; that reply also sets the count label and feeds the adapter. The starter header and each
 * row open UserHomeActivity_ with that user's id. actionStatus is only passed on to the row
 * adapter.
 */
package com.evroria;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.evroria.adapter.ActionUserListViewAdapter;
import com.evroria.base.BaseActivity;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.JoinBean;
import com.evroria.http.response.UserBean;
import com.evroria.http.response.UserResponse;
import com.evroria.util.StringUtil;
import com.evroria.view.UIHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * The people who joined an action: the starter on top, then the attendees; a row opens that
 * user's home.
 */
@EActivity(R.layout.activity_action_user)
@WindowFeature({ Window.FEATURE_NO_TITLE })
public class ActionUserActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	// The generated subclass injects these extras before init runs; starter must be present,
	// because init reads it directly.
	@Extra
	JoinBean starter;
	@Extra
	String actionId;
	@Extra
	int actionStatus;

	@ViewById
	CircularImageView ivStarterAvatar;
	@ViewById
	TextView tvStarterName;
	@ViewById
	TextView tvUserCount;
	@ViewById
	ListView listViewUser;

	private List<UserBean> userList = new ArrayList<UserBean>();
	private ActionUserListViewAdapter adapter;

	@AfterViews
	void init() {
		tvStarterName.setText(starter.getNickName());
		// An empty icon leaves the avatar view showing its default image.
		if (!StringUtil.isEmpty(starter.getUserIcon())) {
			Picasso.with(this).load(starter.getUserIcon()).into(ivStarterAvatar);
		}
		adapter = new ActionUserListViewAdapter(this, userList, actionStatus);
		listViewUser.setAdapter(adapter);
		listViewUser.setOnItemClickListener(this);
		ApiUtils.getActionUserList(actionId, new OnResponseListener() {
			@Override
			public void onResponse(ResponseObject responseObject) {
				if (responseObject.isLoginExpired()) {
					UIHelper.relogin(ActionUserActivity.this);
				} else if (responseObject.isSuccess()) {
					UserResponse response = responseObject.getData(UserResponse.class);
					if (response != null && response.getUserList() != null) {
						// The reply's list replaces userList, so onItemClick positions match what
						// refreshData gave the adapter. If the reply has no list, the count reads
						// 0 from the initial empty list.
						userList = response.getUserList();
					}
					tvUserCount.setText("已报名 " + userList.size() + " 人");
					adapter.refreshData(userList);
					adapter.notifyDataSetChanged();
				} else {
					UpperApplication.showToastShort(responseObject.getRespDesc());
				}
			}
		});
	}

	@Click(R.id.btnBack)
	void onClickBack() {
		finish();
	}

	@Click(R.id.layoutStarter)
	void onClickStarter() {
		openUserHome(starter.getUserId());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes userList, the same list the adapter shows.
		openUserHome(userList.get(position).getUserId());
	}

	private void openUserHome(String userId) {
		Intent intent = new Intent(this, UserHomeActivity_.class);
		intent.putExtra("userId", userId);
		startActivity(intent);
	}
}
