/*
 * Shows two server-loaded lists of actions for the logged-in user: the ones they started and the
 * ones they joined, with a toggle switch choosing which layout is visible. Once the views are
 * bound, init creates both adapters and starts both loads. Each load replaces its list, maps the
 * returned ActivityBean rows into UpperAction objects, and pushes the list to its adapter through
 * a UI-thread refresh. Row buttons from the two adapters lead to confirm dialogs, other screens,
 * QR scanning or server calls. Quitting an action, or returning with RESULT_OK from a review
 * screen, reloads the affected list. Changing the planner keeps the row in operatingUpperAction,
 * fetches participants into userList, shows a selector, and messages each chosen user.
 */
package com.evroria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.flyco.animation.FlipEnter.FlipBottomEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.evroria.adapter.MyActionListViewAdapter;
import com.evroria.adapter.MyJoinActionListViewAdapter;
import com.evroria.base.BaseActivity;
import com.evroria.base.SimpleBackPage;
import com.evroria.bean.InviteMsg;
import com.evroria.bean.UpperAction;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.ActivityBean;
import com.evroria.http.response.ActivityListResponse;
import com.evroria.http.response.PageNav;
import com.evroria.http.response.UserBean;
import com.evroria.http.response.UserResponse;
import com.evroria.intf.UserSelectorListener;
import com.evroria.setting.ActionStatus;
import com.evroria.setting.SystemConstants;
import com.evroria.util.DoubleClickUtil;
import com.evroria.util.JsonUtil;
import com.evroria.view.UIHelper;
import com.evroria.view.UserSelectorDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_my_started_action)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MyStartedActionActivity extends BaseActivity implements UserSelectorListener,
		MyActionListViewAdapter.OnActionListener, MyJoinActionListViewAdapter.OnActionListener
{
	/**
	 * Passed to startActivityForResult by onPostReview; onActivityResult reloads the started list
	 * when this code returns RESULT_OK.
	 */
	private static final int REQUEST_CODE_POST_REVIEW = 1005;
	/**
	 * Passed to the join-review page by onJoinReview; onActivityResult reloads the joined list
	 * when this code returns RESULT_OK.
	 */
	private static final int REQUEST_CODE_JOIN_REVIEW = 1006;
	
	private static final String TAG = MyStartedActionActivity.class.getSimpleName();
	
	/**
	 * Always this activity; the adapters, dialogs, toasts and intents all use it.
	 */
	private Context mContext;
	@ViewById
	LinearLayout layoutNothingStarted;
	@ViewById
	LinearLayout layoutNothingJoin;
	@ViewById
	RelativeLayout layoutMyStarted;
	@ViewById
	RelativeLayout layoutMyJoin;
	@ViewById
	ListView listMyStatedAction;
	@ViewById
	ListView listMyJoinAction;
	@ViewById
	ToggleSwitch topicSwitch;
    @ViewById
    TextView tvActionCnt;
    
    /**
     * Starts at 0 and is replaced by the server's totalNum on each successful started-list
     * response; it fills the count text above the list.
     */
    private int totalNumOfMyStarted;
    private int totalNumOfMyJoin;
	
	MyActionListViewAdapter mMyStartedActionAdapter;
	MyJoinActionListViewAdapter mMyJoinActionAdapter;
	List<UpperAction> myStartedActionList = null;
	List<UpperAction> myJoinActionList = null;
	
	/**
	 * Both page numbers start at 1 and change only when replaced by the current page the server
	 * reports.
	 */
	private int curPageOfMyStarted = 1;
	private int curPageOfMyJoin = 1;
	
	/**
	 * Set to true just before the first load; init only builds and loads a list while its flag is
	 * false.
	 */
	private boolean isMyStartedActionLoading = false;
	private boolean isMyJoinActionLoading = false;
	
	private UserSelectorDialog userSelectorDialog;
	/**
	 * Candidate users for the planner selector; onChangePlanner rebuilds it and
	 * showUserSelectorDialog hands it to the dialog.
	 */
	private List<UserBean> userList = new ArrayList<UserBean>();
	/**
	 * Set by onChangePlanner and read later by refreshActivity, which needs it to be non-null when
	 * the user confirms a selection.
	 */
	private UpperAction operatingUpperAction = null;
	
	private NormalDialog cancelDialog;
	private NormalDialog quitDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
	}
	
	@Click (R.id.action_back)
	void onClickBack()
	{
		this.finish();
	}
	
	@AfterViews
    void init() {
		
		if (!isMyStartedActionLoading) {
			isMyStartedActionLoading = true;
			// totalNumOfMyStarted is still 0 at this point, so the text first shows 0 until the
			// response updates it.
			tvActionCnt.setText(String.format(getResources().getString(R.string.myStatedActionStatement), totalNumOfMyStarted));
        	// The load runs before the adapter is built because it assigns myStartedActionList
        	// first. The adapter therefore gets that fresh list instead of null.
        	loadMyStartedAction();
	        mMyStartedActionAdapter = new MyActionListViewAdapter(
										mContext, myStartedActionList, this);
			listMyStatedAction.setAdapter(mMyStartedActionAdapter);
			listMyStatedAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
				}
				
			});
		}
		
		if (!isMyJoinActionLoading) {
			isMyJoinActionLoading = true;
        	loadMyJoinAction();
	        mMyJoinActionAdapter = new MyJoinActionListViewAdapter(
										mContext, myJoinActionList, this);
			listMyJoinAction.setAdapter(mMyJoinActionAdapter);
			listMyJoinAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
				}
				
			});
        }
		
		// Position 0 shows the started layout and position 1 shows the joined layout; the other
		// layout is set to GONE, so only one takes up space.
		topicSwitch.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
			 
			 @Override
			 public void onToggleSwitchChangeListener(int position, boolean isChecked) {
				 if (position == 0)
				 {
					 layoutMyStarted.setVisibility(View.VISIBLE);
					 layoutMyJoin.setVisibility(View.GONE);
				 }
				 else if (position == 1)
				 {
					 layoutMyStarted.setVisibility(View.GONE);
					 layoutMyJoin.setVisibility(View.VISIBLE);
				 }
			 }
		});
	}
	
	void loadMyStartedAction() {
		
		// Each call starts from an empty list, so a reload replaces the rows instead of adding to
		// them.
		myStartedActionList = new ArrayList<UpperAction>();
		
		ApiUtils.getMyStartedActionList(UpperApplication.getInstance().getLoginUserId(),
										UpperApplication.getInstance().getIndustryId(),
										curPageOfMyStarted,
										new OnResponseListener()
		{
			@Override
            public void onResponse(ResponseObject responseObject) {
				Log.i(TAG, "responseId" + responseObject.getRespId());
				String respId = responseObject.getRespId();
				// "0000" is the success code. "1005" (no data) shows the empty layout with no toast.
				if (respId.equals(ResponseObject.SUCCESS)) {
					
					ActivityListResponse resp = responseObject.getData(ActivityListResponse.class);
					// When a success response has no data, the empty layout is shown and the list
					// is only hidden. The adapter keeps its previous rows, unlike in the join
					// loader.
					if (resp == null) {
						layoutNothingStarted.setVisibility(View.VISIBLE);
						listMyStatedAction.setVisibility(View.GONE);
						return;
					}
					
					layoutNothingStarted.setVisibility(View.GONE);
					listMyStatedAction.setVisibility(View.VISIBLE);
					PageNav pageNav = resp.getPageNav();
					// Page values arrive as strings; for example currentPage "2" and totalNum "15"
					// set the page to 2 and the count text to 15. Integer.parseInt throws on
					// non-numeric text.
					curPageOfMyStarted = Integer.parseInt(pageNav.getCurrentPage());
					totalNumOfMyStarted = Integer.parseInt(pageNav.getTotalNum());
					tvActionCnt.setText(String.format(getResources().getString(R.string.myStatedActionStatement), totalNumOfMyStarted));					
					List<ActivityBean> activityList = resp.getActivityList();
					
					// Copies the fields the started-list adapter and the planner change use,
					// including nickname, user id, class and the participant counts and limits.
					for (ActivityBean activity : activityList) {
						UpperAction upperAction = new UpperAction();
						upperAction.setId(activity.getId());
						upperAction.setActionImage(activity.getActivityImage());
						upperAction.setActionName(activity.getActivityName());
						upperAction.setActionDetail(activity.getActivityDesc());
						upperAction.setActionPlace(activity.getCityCode());
						upperAction.setActionTime(activity.getStartTime());
						upperAction.setActionStatus(activity.getActivityStatus());
						upperAction.setPayType(activity.getIsPrepaid());
						upperAction.setNickName(activity.getNickName());
						upperAction.setUserId(activity.getUserId());
						upperAction.setActionClass(activity.getActivityClass());
						upperAction.setBeginTime(activity.getBeginTime());
						upperAction.setPartCount(activity.getPartCount());
						upperAction.setLimitCount(activity.getLimitCount());
						upperAction.setLimitLow(activity.getLimitLow());
						upperAction.setFmalePartCount(activity.getFmalePartCount());
						upperAction.setFmaleLimitLow(activity.getFmaleLimitLow());
						
						myStartedActionList.add(upperAction);
					}
					
					refreshMyStartActionList();
				}
				else if (respId.equals("1005")) {
					// Only the empty layout is made visible here; the list's own visibility and
					// the adapter's rows are left unchanged.
					layoutNothingStarted.setVisibility(View.VISIBLE);
				}
				else if (!respId.equals("1005")) {
					// Any other code shows the server's description as a long toast and leaves the
					// list untouched.
					Toast.makeText(mContext, responseObject.getRespDesc(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * AndroidAnnotations runs this on the main thread, so network callbacks can call it.
	 * refreshData swaps the list in and notifyDataSetChanged redraws it.
	 */
	@UiThread
	void refreshMyStartActionList() {
		this.mMyStartedActionAdapter.refreshData(myStartedActionList);
		this.mMyStartedActionAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Both user-id arguments pass getLoginUserId(). Like the started list, each call starts from a
	 * fresh list.
	 */
	void loadMyJoinAction() {
		
		myJoinActionList = new ArrayList<UpperAction>();
		
		ApiUtils.getMyJoinActionList(UpperApplication.getInstance().getLoginUserId(),
										UpperApplication.getInstance().getLoginUserId(),
										curPageOfMyJoin,
										new OnResponseListener()
		{
			@Override
            public void onResponse(ResponseObject responseObject) {
				Log.i(TAG, "ResponseId:" + responseObject.getRespId());
				String respId = responseObject.getRespId();
				
				if (respId.equals(ResponseObject.SUCCESS)) {
					
					ActivityListResponse resp = responseObject.getData(ActivityListResponse.class);
					if (resp == null) {
						// Unlike the started loader, this resets the list and refreshes the
						// adapter, so stale rows are cleared before the list is hidden.
						myJoinActionList = new ArrayList<UpperAction>();
						refreshMyJoinActionList();
						layoutNothingJoin.setVisibility(View.VISIBLE);
						listMyJoinAction.setVisibility(View.GONE);
						return;
					}
					layoutNothingJoin.setVisibility(View.GONE);
					listMyJoinAction.setVisibility(View.VISIBLE);
					PageNav pageNav = resp.getPageNav();
					curPageOfMyJoin = Integer.parseInt(pageNav.getCurrentPage());
					totalNumOfMyJoin = Integer.parseInt(pageNav.getTotalNum());
					
					List<ActivityBean> activityList = resp.getActivityList();
					
					// Fewer fields are copied than for started actions; joinStatus is set only
					// here.
					for (ActivityBean activity : activityList) {
						UpperAction upperAction = new UpperAction();
						upperAction.setId(activity.getId());
						upperAction.setActionImage(activity.getActivityImage());
						upperAction.setActionName(activity.getActivityName());
						upperAction.setActionDetail(activity.getActivityDesc());
						upperAction.setActionPlace(activity.getCityCode());
						upperAction.setActionTime(activity.getStartTime());
						upperAction.setActionStatus(activity.getActivityStatus());
						upperAction.setJoinStatus(activity.getJoinStatus());
						upperAction.setPayType(activity.getIsPrepaid());
						upperAction.setBeginTime(activity.getBeginTime());
						
						myJoinActionList.add(upperAction);
					}
					
					refreshMyJoinActionList();
				}
				else if (respId.equals("1005")) {
					// The "1005" no-data code clears the adapter and shows the empty layout, but
					// does not hide the list view.
					myJoinActionList = new ArrayList<UpperAction>();
					refreshMyJoinActionList();
					layoutNothingJoin.setVisibility(View.VISIBLE);
				}
				else {
					Toast.makeText(mContext, responseObject.getRespDesc(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	@UiThread
	void refreshMyJoinActionList() {
		this.mMyJoinActionAdapter.refreshData(myJoinActionList);
		this.mMyJoinActionAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Asks the server to set the action to STATUS_9. The list is not reloaded on success, because
	 * onCancel has already marked the row locally.
	 */
	void invokeCancelInterface(String activityId)
	{
		ApiUtils.modifyActionStatus(UpperApplication.getInstance().getLoginUserId(), activityId,
				ActionStatus.STATUS_9.getValue(), new OnResponseListener() {
			
			@Override
			public void onResponse(ResponseObject responseObject) {
				// An expired login sends the user to sign in again. Otherwise the result shows as
				// a short toast, with the server's description on failure.
				if (responseObject.isLoginExpired()) {
					UIHelper.relogin(mContext);
				} else if (responseObject.isSuccess()) {
					Toast.makeText(mContext, "活动已取消", Toast.LENGTH_SHORT).show();
				} else {
					String errMsg = responseObject.getRespDesc();
					Toast.makeText(mContext, "错误:" + errMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Only the response id is checked here; there is no login-expired branch like the cancel call
	 * has.
	 */
	void invokeQuitInterface(final int position, String activityId)
	{
		ApiUtils.quitAction(UpperApplication.getInstance().getLoginUserId(),
				activityId, new OnResponseListener()
		{
			
			@Override
			public void onResponse(ResponseObject responseObject) {
				
				if (responseObject.getRespId().equals(ResponseObject.SUCCESS)) {
					// On success the whole joined list is reloaded from the server instead of
					// removing the single row.
					loadMyJoinAction();
					
					Toast.makeText(mContext, "成功退出该活动!", Toast.LENGTH_SHORT).show();
				} else {
					String errMsg = responseObject.getRespDesc();
					Toast.makeText(mContext, "错误:" + errMsg, Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}
	
	/**
	 * Removes the row at position from the current joined list and pushes the list to the adapter;
	 * position must be a valid index into myJoinActionList.
	 */
	@UiThread
    void refreshMyJoin(int position) {
		this.myJoinActionList.remove(position);
		this.mMyJoinActionAdapter.refreshData(myJoinActionList);
        this.mMyJoinActionAdapter.notifyDataSetChanged();
    }
	
	@Override
	public void onNav(int position, UpperAction action) {
		// isFastClick filters out repeated taps, so a double tap opens the detail screen only
		// once; the same guard wraps most row actions here.
		if (!DoubleClickUtil.isFastClick()) {
			Intent intent = new Intent(mContext,
					ActionDetailActivity_.class);
			intent.putExtra("actionId", action.getId());
			startActivity(intent);
		}
	}

	/**
	 * Quitting needs a login. Without one, the user gets a toast and the login screen, and this
	 * activity is finished.
	 */
	@Override
	public void onQuit(final int position, final UpperAction upperAction) {
		if (!DoubleClickUtil.isFastClick()) {
			if (UpperApplication.getInstance().isLogin()) {
	        	// Kept in a field so the button listeners can dismiss it; each tap replaces the
	        	// previous dialog.
	        	quitDialog = new NormalDialog(mContext);
	        	quitDialog.content(getResources().getString(R.string.confirmQuit))
								.style(NormalDialog.STYLE_ONE)
								.contentGravity(Gravity.CENTER)
								.titleTextSize(15)
								.contentTextSize(15)
								.btnTextSize(15f, 15f)
								.showAnim(new FlipBottomEnter()).show();
                
	        	// The left button only closes the dialog; the right button sends the quit request
	        	// and then closes it.
	        	quitDialog.setOnBtnClickL(new OnBtnClickL() {
									
						@Override
						public void onBtnClick() {
							quitDialog.dismiss();
						}
					}, new OnBtnClickL() {
									
						@Override
						public void onBtnClick() {
							invokeQuitInterface(position, upperAction.getId());
							quitDialog.dismiss();
						}
					});
            }
            else {
            	Toast.makeText(mContext, R.string.needLogin, Toast.LENGTH_SHORT).show();
				
				Intent loginIntent = new Intent(mContext, LoginActivity_.class);
				startActivity(loginIntent);
				finish();
            }
		}
	}

	/**
	 * Shows a confirm dialog with left-aligned text; only the right button sends the cancel
	 * request.
	 */
	@Override
	public void onCancel(int position, UpperAction action) {
		if (!DoubleClickUtil.isFastClick()) {
			cancelDialog = new NormalDialog(mContext);
			cancelDialog.content(getResources().getString(R.string.confirmCacenl))
								.style(NormalDialog.STYLE_ONE)
								.contentGravity(Gravity.LEFT)
								.btnText("返回", "确认取消")
								.titleTextSize(15)
								.contentTextSize(15)
								.btnTextSize(15f, 15f)
								.showAnim(new FlipBottomEnter()).show();
	                
			cancelDialog.setOnBtnClickL(new OnBtnClickL() { //left btn click listener
	                                					
	               @Override
	               public void onBtnClick() {
                	   cancelDialog.dismiss();
                   }
               }, new OnBtnClickL() { //right btn click listener
                        	
                   @Override
                   public void onBtnClick() {
                	   // The row is marked STATUS_9 at once, before the server replies, so the
                	   // list shows the action as cancelled even if the request later fails.
                	   // The shown row's own action is marked, as a reload may have replaced
                	   // myStartedActionList meanwhile.
                	   invokeCancelInterface(action.getId());
                       
                	   action.setActionStatus(ActionStatus.STATUS_9.getValue());
                	   mMyStartedActionAdapter.notifyDataSetChanged();
                	   
                       cancelDialog.dismiss();
                   }
            	});
		}
	}

	/**
	 * Unlike the other row actions, there is no fast-click guard here, so quick repeated taps can
	 * open the edit screen more than once.
	 */
	@Override
	public void onEdit(UpperAction action) {
		Intent intent = new Intent(mContext,
				EditActionActivity_.class);
		intent.putExtra("actionId", action.getId());
		mContext.startActivity(intent);
		
	}

	/**
	 * Started for a result so that a RESULT_OK return reloads the started list through
	 * onActivityResult.
	 */
	@Override
	public void onPostReview(UpperAction action) {
		if (!DoubleClickUtil.isFastClick()) {
			Intent actionReviewIntent = new Intent(mContext,
					ActionReviewActivity_.class);
			actionReviewIntent.putExtra("actionId", action.getId());
			startActivityForResult(actionReviewIntent, REQUEST_CODE_POST_REVIEW);
		}
	}

	/**
	 * Opens the zxing scanner limited to QR codes, with a beep, a saved barcode image, locked
	 * orientation and the custom capture activity. The action id goes along as an extra. The scan
	 * result uses the integrator's own request code, so onActivityResult ignores it.
	 */
	@Override
	public void onCheckin(UpperAction upperAction) {
		if (!DoubleClickUtil.isFastClick()) {
			IntentIntegrator integrator = new IntentIntegrator((Activity) mContext);
			integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
			integrator.setBeepEnabled(true);
			integrator.setBarcodeImageEnabled(true);
			integrator.setOrientationLocked(true);
			integrator.setCaptureActivity(CustomerScanActivity.class);
			integrator.addExtra("actionId", upperAction.getId());
			integrator.initiateScan();
		}
	}

	/**
	 * Opens the complaint page with the action id. No result is requested, so nothing reloads
	 * afterwards.
	 */
	@Override
	public void onComplain(int position, UpperAction upperAction) {
		if (!DoubleClickUtil.isFastClick()) {
			Bundle data = new Bundle();
			data.putString("actionId", upperAction.getId());
			UIHelper.showSimpleBack(mContext, SimpleBackPage.COMPLAIN, data);
		}
	}

	/**
	 * Opens the join-review page for a result; a RESULT_OK return reloads the joined list.
	 */
	@Override
	public void onJoinReview(int position, UpperAction upperAction) {
		if (!DoubleClickUtil.isFastClick()) {
			Bundle data = new Bundle();
			data.putString("actionId", upperAction.getId());
			UIHelper.showSimpleBack(this, SimpleBackPage.JOIN_REVIEW, data, REQUEST_CODE_JOIN_REVIEW);
		}
	}

	@Override
	public void onChangePlanner(final UpperAction upperAction) {
		operatingUpperAction = upperAction;
		
		// Only male users are offered when the female count is at or below its minimum. Part 2
		// with low 2 gives true; part 3 with low 2 gives false and keeps everyone.
		boolean tmpFilterOnlyMale = (upperAction.getFmalePartCount() > upperAction.getFmaleLimitLow()) ? false : true;
		
		// Cleared before the request so candidates from an earlier action never reach the
		// selector.
		userList = new ArrayList<UserBean>();
		ApiUtils.getActivityJoinInfo(UpperApplication.getInstance().getLoginUserId(),
				upperAction.getId(),
				new OnResponseListener()
		{
			@Override
			public void onResponse(ResponseObject responseObject) {
				Log.d(TAG, "get join list success" + responseObject.getRespId() + ", " + responseObject.getRespDesc());
				if (responseObject.isLoginExpired()) {
					UIHelper.relogin(mContext);
				} else if (responseObject.isSuccess()) {
					UserResponse userResponse = null;
					// If the payload can't be parsed, a "no participants" toast is shown and the
					// selector is not opened.
					try {
						userResponse = responseObject.getData(UserResponse.class);
					}
					catch (Exception e) {
						e.printStackTrace();
						UpperApplication.showToastShort("当前没有人报名参与该活动!");
						return;
					}
					
					// The selector is still shown when the total is 0 or no data came, just with an
					// empty list.
					if (userResponse != null && userResponse.getTotalCount() > 0) {
						for (UserBean user : userResponse.getUserList()) {
							// When female participation is at or below its minimum, only males are offered
							if (tmpFilterOnlyMale && !"1".equals(user.getSexual())) {
								continue;
							}
							userList.add(user);
						}
					}
					
					showUserSelectorDialog(upperAction);
				}
				else {
					Toast.makeText(mContext, R.string.serverError, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * The dialog reads the current userList. This activity is its listener, so a confirmed
	 * selection comes back through refreshActivity.
	 */
	private void showUserSelectorDialog(UpperAction upperAction)
	{
		userSelectorDialog = new UserSelectorDialog(mContext, userList,
				getString(R.string.menu_changePlanner));
		userSelectorDialog.setUserSelectorListener(this);
		userSelectorDialog.show();
		userSelectorDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * The parameter shadows the userList field, so the loop messages only the users chosen in the
	 * dialog, not all the candidates.
	 */
	@Override
	public void refreshActivity(List<UserBean> userList)
	{
		// One invite message is built from operatingUpperAction and serialized once as JSON; the
		// same text goes to every selected user.
		InviteMsg msg = new InviteMsg(operatingUpperAction.getActionName(),
				operatingUpperAction.getId());
		msg.setActivity_class(operatingUpperAction.getActionClass());
		msg.setBegin_time(operatingUpperAction.getBeginTime());
		msg.setNick_name(operatingUpperAction.getNickName());
		msg.setUser_id(operatingUpperAction.getUserId());
		String messageDesc = JsonUtil.toJson(msg);
		
		for (UserBean user : userList)
		{
			// The login user id is passed as both of the first two arguments. Each reply is
			// checked only for an expired login, so a failed send goes unreported.
			ApiUtils.sendMsg(UpperApplication.getInstance().getLoginUserId(),
								UpperApplication.getInstance().getLoginUserId(),
								String.valueOf(user.getUserId()),
								SystemConstants.MSGTYPE_CHANGE_PLANNER,
								messageDesc,
								new OnResponseListener()
			{
				@Override
				public void onResponse(ResponseObject responseObject) {
					if (responseObject.isLoginExpired()) {
						UIHelper.relogin(mContext);
					}
				}
			});
		}
		
		// The Handler is bound to the calling thread's looper. After 1000 ms it shows the info
		// dialog whatever the send results were, and even when the selection was empty.
		final Handler handler = new Handler();
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				NormalDialog noReplyDialog = new NormalDialog(mContext);
				noReplyDialog.content("已成功发送更改请求给对方，如果对方接受，发起人职位将会移交给对方。为提高成功率，您也可以对多个参与者发起更改请求。")
						.style(NormalDialog.STYLE_ONE)
						.contentGravity(Gravity.LEFT)
						.btnNum(1)
						.btnText("确认")
						.titleTextSize(15)
						.contentTextSize(15)
						.btnTextSize(15f, 15f)
						.showAnim(new FlipBottomEnter()).show();
			}
		};
		
		handler.postDelayed(runnable, 1000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results other than RESULT_OK are ignored, as are request codes other than the two review
		// codes.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case REQUEST_CODE_POST_REVIEW:
					loadMyStartedAction();
					break;
				case REQUEST_CODE_JOIN_REVIEW:
					loadMyJoinAction();
					break;
				default :
					break;
			}
		}
	}
	
	
}
