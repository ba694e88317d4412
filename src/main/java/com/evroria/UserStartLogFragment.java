/*
 * Shows the activities a given user has created, as a list whose rows open the activity's detail
 * screen. init reads the viewed user's id from the host activity's intent, binds
 * UserLogViewAdapter to mActionList and calls loadAction once. loadAction requests page 1 of that
 * user's created activities, passing the application's industry id, sorts them newest first and
 * appends one UpperAction per activity to mActionList. A "1005" response shows the hint and other
 * failures show the server's description in a toast.
 */
package com.evroria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evroria.adapter.UserLogViewAdapter;
import com.evroria.bean.UpperAction;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.ActivityBean;
import com.evroria.http.response.ActivityListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_start_log)
public class UserStartLogFragment extends Fragment {

	private static final String TAG = UserStartLogFragment.class
			.getSimpleName();

	@ViewById
	ListView listViewUserLog;

	@ViewById
	TextView tvHint;

	/**
	 * Shared by the adapter and the click listener, so a row's position is its index here.
	 */
	List<UpperAction> mActionList;

	private UserLogViewAdapter mAdapter;

	private String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Null leaves inflation of fragment_user_start_log to the AndroidAnnotations-generated
		// subclass, which then calls init.
		return null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@AfterViews
	void init() {
		// initiate data list
		mActionList = new ArrayList<>();
		// get userId back from calling activity
		userId = getActivity().getIntent().getExtras().getString(
				"userId");

		// initiate and set adapter
		mAdapter = new UserLogViewAdapter(getActivity(), mActionList);
		// Items later appended to mActionList appear after notifyDataSetChanged.
		listViewUserLog.setAdapter(mAdapter);
		listViewUserLog
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position is used directly as the index into mActionList, the list the
						// adapter was built on.
						UpperAction upperAction = mActionList.get(position);
						Intent tmpIntent = new Intent(getActivity(),
								ActionDetailActivity_.class);
						tmpIntent.putExtra("actionId",
								upperAction.getId());
						startActivity(tmpIntent);
					}
				});

		// load actions
		loadAction();

	}

	void loadAction() {

		// Arguments are the logged-in user id, the viewed user id and the application's industry
		// id, then null and page 1; only the first page is ever fetched.
		ApiUtils.getCreatorActionList(UpperApplication.getInstance()
				.getLoginUserId(), userId, UpperApplication.getInstance()
				.getIndustryId(), null, 1, new OnResponseListener() {
			@Override
			public void onResponse(ResponseObject responseObject) {
				Log.i(TAG, "responseId" + responseObject.getRespId());
				String respId = responseObject.getRespId();
				// Only the success id reads a payload; other ids go to the "1005" hint case or the
				// toast.
				if (respId.equals(ResponseObject.SUCCESS)) {
					ActivityListResponse r = responseObject
							.getData(ActivityListResponse.class);
					if (r != null) {
						List<ActivityBean> actList = r.getActivityList();
						// The hint is hidden only when at least one activity came back.
						if ((actList != null) && (actList.size() > 0)) {
							tvHint.setVisibility(View.GONE);
							Collections.sort(actList,
									new Comparator<ActivityBean>() {
										@Override
										public int compare(ActivityBean o1,
												ActivityBean o2) {
											// Descending by createTime: values a < b < c end up
											// ordered c, b, a.
											return o2.getCreateTime()
													.compareTo(
															o1.getCreateTime());
										}
									});
						}
						// A null or empty list adds no rows.
						if (actList != null)
						for (ActivityBean ab : actList) {
							// add activity to action list
							UpperAction upperAction = new UpperAction();
							upperAction.setId(ab.getId());
							upperAction.setActionImage(ab.getActivityImage());
							// The action name slot holds createTime, the same value as the action
							// time.
							upperAction.setActionName(ab.getCreateTime());
							upperAction.setActionDetail(String.format(
									"发起了一个活动【%s】", ab.getActivityName()));
							upperAction.setActionPlace(ab.getActivityPlace());
							upperAction.setActionTime(ab.getCreateTime());
							upperAction.setActionStatus(ab.getActivityStatus());
							upperAction.setNickName(ab.getNickName());

							// Appended in sorted order with nothing clearing the list first, and
							// the adapter is refreshed after each single add.
							mActionList.add(upperAction);
							// notify data set changed
							mAdapter.notifyDataSetChanged();
						}
					}
				} else if (respId.equals("1005")) {
					// The "1005" response id shows the hint instead of a list.
					tvHint.setVisibility(View.VISIBLE);
				} else {
					// Every other id shows the server's description in a long toast on the
					// application context.
					Toast.makeText(UpperApplication.getInstance(),
							responseObject.getRespDesc(), Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

}
