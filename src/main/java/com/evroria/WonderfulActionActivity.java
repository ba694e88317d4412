/*
 * Shows the server's action list and keeps it in step with three drop-down filters and the list's
 * scroll position. init wires the adapter, the click and scroll listeners and the filter menu,
 * then loads page 1. onFilterDone stores the chosen value in a filter field and reloads from page
 * 1. onScroll asks for curPage + 1 once the last row is on screen and fewer than totalNum rows are
 * loaded. loadActions sends every filter field with each request; its callback replaces actionList
 * for page 1 or appends to it otherwise, then hands the list to the adapter. The loading flag, set
 * before each request and cleared in the callback, stops a second page request while one is
 * pending.
 */
package com.evroria;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.evroria.adapter.DropMenuAdapter;
import com.evroria.adapter.UpperActionAdapter;
import com.evroria.base.BaseActivity;
import com.evroria.bean.UpperAction;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.ActivityBean;
import com.evroria.http.response.ActivityListResponse;
import com.evroria.service.LocationService;
import com.evroria.service.SystemInitializer;
import com.evroria.setting.SystemConstants;
import com.evroria.util.DateUtil;
import com.evroria.view.CoverDialog;
import com.evroria.view.UIHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The action hall: every user's actions, 20 a page (the next page loads at the end of the list),
 * filtered by the drop-down menu, with the side menu on the left.
 */
@EActivity(R.layout.activity_wonderful_action)
@WindowFeature({ Window.FEATURE_NO_TITLE })
public class WonderfulActionActivity extends BaseActivity implements UpperActionAdapter.OnActionListener,
		OnFilterDoneListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private static final String TAG = WonderfulActionActivity.class.getSimpleName();
	// Titles of the three filter columns in menu order. The position passed to onFilterDone
	// indexes this array, and the title stays as the indicator label when a column is cleared.
	private static final String[] FILTER_TITLES = { "活动类型", "时间", "区域" };

	@ViewById
	DrawerLayout drawerLayout;
	@ViewById
	DropDownMenu dropDownMenu;
	@ViewById
	ListView listViewAction;
	@ViewById
	TextView tvNoAction;

	// Built over actionList in init; loadActions passes the list again after every reply, because
	// page 1 replaces the list object.
	private UpperActionAdapter adapter;
	private List<UpperAction> actionList = new ArrayList<UpperAction>();
	// Page number the server last reported in pageNav; onScroll requests the page after it.
	private int curPage = 1;
	// Total number of actions matching the current filters, as the server reports it; further
	// pages are requested only while actionList holds fewer rows than this.
	private int totalNum = 0;
	// True from the moment a request is sent until its callback runs, including a reply that
	// reports an expired login.
	private boolean loading = false;

	// Filter values sent with every request, null when nothing is chosen in that column;
	// onFilterDone sets them, and each change reloads from page 1.
	private String activityClass;
	private String provinceCode;
	private String cityCode;
	// Start-time window as text from DateUtil.formatDateTime; the time column sets both bounds
	// together or clears both.
	private String startBeginTime;
	private String startEndTime;

	@AfterViews
	void init() {
		adapter = new UpperActionAdapter(this, actionList, this);
		listViewAction.setAdapter(adapter);
		listViewAction.setOnItemClickListener(this);
		listViewAction.setOnScrollListener(this);
		dropDownMenu.setMenuAdapter(new DropMenuAdapter(this, FILTER_TITLES, this));
		// The cover dialog appears only while the application reports a first run; the list still
		// loads behind it.
		if (UpperApplication.getInstance().isFirstRun()) {
			new CoverDialog(this).show();
		}
		// The first load carries no filters, since every filter field starts as null.
		loadActions(1);
	}

	@Click(R.id.btnMenu)
	void onClickMenu() {
		drawerLayout.openDrawer(Gravity.LEFT);
	}

	void loadActions(final int page) {
		// Set before the call so that onScroll, which fires repeatedly while the list rests at its
		// end, does not request the same page again.
		loading = true;
		ApiUtils.getActionList(UpperApplication.getInstance().getLoginUserId(), UpperApplication.getInstance().getIndustryId(),
				activityClass, provinceCode, cityCode, startBeginTime, startEndTime, page, new OnResponseListener() {
			@Override
			public void onResponse(ResponseObject responseObject) {
				// Cleared first so that every outcome, even the early return for an expired login,
				// lets later loads start.
				loading = false;
				Log.i(TAG, "action list " + responseObject.getRespId());
				// An expired login hands off to the relogin flow and leaves the list and the
				// adapter untouched.
				if (responseObject.isLoginExpired()) {
					UIHelper.relogin(WonderfulActionActivity.this);
					return;
				}
				// Page 1 starts a new list even when the request fails, so a failed reload after a
				// filter change shows the empty state instead of rows from the old filters.
				if (page == 1) {
					actionList = new ArrayList<UpperAction>();
					totalNum = 0;
				}
				if (responseObject.isSuccess()) {
					ActivityListResponse resp = responseObject.getData(ActivityListResponse.class);
					if (resp != null && resp.getActivityList() != null) {
						// Both page values arrive as strings and go through parseInt, which throws
						// on text that is not a number. Example: currentPage "2" and totalNum "45"
						// with 40 rows loaded leave onScroll one more page to fetch.
						curPage = Integer.parseInt(resp.getPageNav().getCurrentPage());
						totalNum = Integer.parseInt(resp.getPageNav().getTotalNum());
						// Each server ActivityBean is copied field by field into a new list item;
						// isPrepaid goes into payType and startTime into actionTime.
						for (ActivityBean activity : resp.getActivityList()) {
							UpperAction upperAction = new UpperAction();
							upperAction.setId(activity.getId());
							upperAction.setActionImage(activity.getActivityImage());
							upperAction.setActionName(activity.getActivityName());
							upperAction.setActionDetail(activity.getActivityDesc());
							upperAction.setActionPlace(activity.getActivityPlace());
							upperAction.setActionTime(activity.getStartTime());
							upperAction.setActionStatus(activity.getActivityStatus());
							upperAction.setPayType(activity.getIsPrepaid());
							upperAction.setNickName(activity.getNickName());
							upperAction.setUserId(activity.getUserId());
							upperAction.setActionClass(activity.getActivityClass());
							upperAction.setCity(activity.getCity());
							upperAction.setUserIcon(activity.getUserIcon());
							actionList.add(upperAction);
						}
					}
				} else if (!"1005".equals(responseObject.getRespId())) {
					// Failures show the server's description as a toast, except a failure whose
					// respId is "1005", which shows nothing.
					UpperApplication.showToastShort(responseObject.getRespDesc());
				}
				// The list is handed over on every reply because page 1 swapped actionList for a
				// new object.
				adapter.refreshData(actionList);
				// The no-action text shows whenever the list is empty after the reply, including
				// after a failed first page.
				tvNoAction.setVisibility(actionList.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onFilterDone(int position, String positionTitle, String value) {
		// The label starts as the column title, and it stays that way when the column is cleared
		// (a null value, or "-1" for the area).
		String label = FILTER_TITLES[position];
		switch (position) {
		case 0:
			// Activity type: the value is a type code whose display text comes from
			// SystemInitializer.actionTypeMap; null clears this filter.
			activityClass = value;
			if (value != null) {
				label = SystemInitializer.actionTypeMap.get(value).getText();
			}
			break;
		case 1:
			// Both bounds are reset first, so clearing the time column removes the whole window.
			startBeginTime = null;
			startEndTime = null;
			if (value != null) {
				Calendar begin = Calendar.getInstance();
				// The window starts at midnight today, and the end is derived from a copy of that
				// start.
				begin.set(Calendar.HOUR_OF_DAY, 0);
				begin.set(Calendar.MINUTE, 0);
				begin.set(Calendar.SECOND, 0);
				Calendar end = (Calendar) begin.clone();
				// 1 当天, 2 3天内, 3 未来一周, 4 未来一个月: up to the end of the last day
				if ("4".equals(value)) {
					end.add(Calendar.MONTH, 1);
				} else {
					// Any value other than "2", "3" and "4" falls through to a single day.
					end.add(Calendar.DAY_OF_MONTH, "3".equals(value) ? 7 : "2".equals(value) ? 3 : 1);
				}
				// Subtracting one second keeps the end inside the last day. Example: "2" from
				// today 00:00:00 adds 3 days, so the window ends two days later at 23:59:59.
				end.add(Calendar.SECOND, -1);
				startBeginTime = DateUtil.formatDateTime(begin.getTime());
				startEndTime = DateUtil.formatDateTime(end.getTime());
				label = SystemConstants.timeRangeMap.get(value);
			}
			break;
		case 2:
			// Both codes are reset first, so at most one of the province code and the city code is
			// set after this column changes.
			provinceCode = null;
			cityCode = null;
			// "-1" skips both branches, which leaves both codes null and the column title as the
			// label.
			if ("-2".equals(value)) {
				// the city the user logged in with
				cityCode = UpperApplication.getInstance().getCityCode();
				label = "本地";
			} else if (!"-1".equals(value)) {
				// A key of LocationService's province-to-city map is taken as a province code; any
				// other value is treated as a city code.
				if (LocationService.getProvinceCityMap().containsKey(value)) {
					provinceCode = value;
				} else {
					cityCode = value;
				}
				// The indicator shows the name found for the chosen code in LocationService's full
				// city map.
				label = LocationService.getFullCityMap().get(value);
			}
			break;
		}
		// The indicator is updated and the menu closed before the reload; asking for page 1 makes
		// the callback reset the list and totalNum.
		dropDownMenu.setPositionIndicatorText(position, label);
		dropDownMenu.close();
		loadActions(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ActionDetailActivity_.class);
		intent.putExtra("actionId", actionList.get(position).getId());
		startActivity(intent);
	}

	@Override
	public void onClickAvatar(UpperAction selectedUserAction) {
		Intent intent = new Intent(this, UserHomeActivity_.class);
		intent.putExtra("userId", selectedUserAction.getUserId());
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Runs on every scroll frame, so each test has a job: loading blocks duplicate requests,
		// totalItemCount > 0 skips an empty list, the sum test means the last row is visible, and
		// the size test stops once totalNum rows are loaded. Example: with 40 of 45 loaded and
		// curPage 2, page 3 is requested.
		if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& actionList.size() < totalNum) {
			loadActions(curPage + 1);
		}
	}
}
