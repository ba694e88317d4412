/*
 * Builds the side menu: it inflates the layout, looks up the entry views and shows either the
 * login/register entry or the member entries, based on the login state at view creation. The
 * fragment itself is the single click listener, attached once the activity exists. onClick routes
 * each view id to an activity or a simple-back page. Only the wonderful-action entry also finishes
 * the hosting activity.
 */
package com.evroria;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evroria.base.SimpleBackPage;
import com.evroria.view.UIHelper;

public class SlideMenuFragment extends Fragment implements
		View.OnClickListener {
	
	/**
	 * Root view kept so onActivityCreated can look up the messages entry again.
	 */
	private View view;
	private RelativeLayout btnLoginRegister;
	private RelativeLayout btnPersonCenter;
	private RelativeLayout btnWonderfulAction;
	private RelativeLayout btnLaunchAction;
	private RelativeLayout btnMyActions;
	private RelativeLayout btnMyFriends;
	private RelativeLayout btnActionRule;
	private RelativeLayout btnExpertCommunity;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_slide_menu, container, false);
		btnLoginRegister = (RelativeLayout) view.findViewById(R.id.btnLoginRegister);
		btnPersonCenter  = (RelativeLayout) view.findViewById(R.id.btnPersonCenter);
		btnWonderfulAction = (RelativeLayout) view.findViewById(R.id.btnWonderfulAction);
		btnLaunchAction = (RelativeLayout) view.findViewById(R.id.btnLaunchAction);
		btnMyActions = (RelativeLayout) view.findViewById(R.id.btnMyActions);
		btnMyFriends = (RelativeLayout) view.findViewById(R.id.btnMyFriends);
		btnActionRule = (RelativeLayout) view.findViewById(R.id.btnActionRule);

		
		// Login state is read once here; a later login or logout is only reflected when the view
		// is created again.
		boolean isLogin = UpperApplication.getInstance().isLogin();
		if (isLogin) {
			btnLoginRegister.setVisibility(View.GONE);
			btnPersonCenter.setVisibility(View.VISIBLE);
			btnMyActions.setVisibility(View.VISIBLE);
			btnMyFriends.setVisibility(View.VISIBLE);
			// The messages entry has no field and is looked up from view each time it is needed.
			view.findViewById(R.id.btnMyMessages).setVisibility(View.VISIBLE);
			btnActionRule.setVisibility(View.VISIBLE);
		}else {
			btnLoginRegister.setVisibility(View.VISIBLE);
			btnPersonCenter.setVisibility(View.GONE);
			btnMyActions.setVisibility(View.GONE);
			btnMyFriends.setVisibility(View.GONE);
			view.findViewById(R.id.btnMyMessages).setVisibility(View.GONE);
			btnActionRule.setVisibility(View.GONE);
		}

		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here, after onCreateView has assigned every field these calls
		// use.
		btnLoginRegister.setOnClickListener(this);
		btnPersonCenter.setOnClickListener(this);
		// The wonderful-action and launch-action entries are never hidden, so they respond whether
		// or not the user is logged in.
		btnWonderfulAction.setOnClickListener(this);
		btnLaunchAction.setOnClickListener(this);
		btnMyActions.setOnClickListener(this);
		btnMyFriends.setOnClickListener(this);
		view.findViewById(R.id.btnMyMessages).setOnClickListener(this);
		btnActionRule.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id; any id not listed falls to default and does nothing.
		switch (v.getId()) {
		case R.id.btnLoginRegister:
			Intent loginRegisterIntent = new Intent(getActivity(), LoginActivity_.class);
			startActivity(loginRegisterIntent);
			break;
		case R.id.btnPersonCenter:
			Intent personCenterIntent =  new Intent(getActivity(), PersonCenterActivity_.class);
			startActivity(personCenterIntent);
			break;
		case R.id.btnWonderfulAction:
			Intent wonderfulActionIntent = new Intent(getActivity(), WonderfulActionActivity_.class);
			startActivity(wonderfulActionIntent);
			// Finishing the host after the start means back navigation from the new screen does
			// not return to it.
			getActivity().finish();
			break;
		case R.id.btnLaunchAction:
			Intent launchActionIntent = new Intent(getActivity(), LaunchActionActivity_.class);
			startActivity(launchActionIntent);
			break;
		case R.id.btnMyActions:
			Intent myStartedActionIntent = new Intent(getActivity(), MyStartedActionActivity_.class);
			startActivity(myStartedActionIntent);
			break;
		case R.id.btnMyFriends:
			Intent myFriendsIntent = new Intent(getActivity(), FriendListActivity_.class);
			startActivity(myFriendsIntent);
			break;
		case R.id.btnMyMessages:
			startActivity(new Intent(getActivity(), ChatMainActivity_.class));
			break;
		case R.id.btnActionRule:
			// Opens the action rules page with no argument bundle.
			UIHelper.showSimpleBack(getActivity(), SimpleBackPage.ACTION_RULE);
			break;
		default:
			break;
		}
	}

}
