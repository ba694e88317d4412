/*
 * Shows the detail screen for one activity. Once the views are bound it sends two requests: one
 * for the activity's data and one for its first review. Each callback fills a separate group of
 * views. The detail callback also records the starter, the status, the creator id and the name
 * that later clicks read. It builds the avatar row from the starter followed by the join list.
 * Buttons confirm in a dialog before calling the join, quit or block endpoints. As a share
 * listener, the screen builds a link from the activity id and passes it to the WeChat share
 * helper.
 */
package com.evroria;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.animation.FlipEnter.FlipBottomEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.evroria.base.BaseActivity;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.ActionEvaluateResponse;
import com.evroria.http.response.ActivityBean;
import com.evroria.http.response.EvaluateBean;
import com.evroria.http.response.JoinBean;
import com.evroria.intf.ShareListener;
import com.evroria.service.SystemInitializer;
import com.evroria.setting.ActionStatus;
import com.evroria.setting.SystemConstants;
import com.evroria.share.WechatShareUtil;
import com.evroria.util.DoubleClickUtil;
import com.evroria.util.EncryptionUtil;
import com.evroria.util.StringUtil;
import com.evroria.view.TipOffDialog;
import com.evroria.view.UIHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * Views are injected by AndroidAnnotations through a generated subclass, and the screens opened
 * from here are launched through their generated classes, whose names end in an underscore.
 */
@EActivity(R.layout.activity_action_detail)
@WindowFeature({ Window.FEATURE_NO_TITLE })
public class ActionDetailActivity extends BaseActivity implements ShareListener {
	
	private static final String TAG = ActionDetailActivity.class.getSimpleName();
	private static final String ALREADY_JOIN = "1007";
	
	@ViewById
	ImageView ivActionImage;
	@ViewById
	CircularImageView ivStartAvatar;
	@ViewById
	LinearLayout layoutAttendee;
	
	@ViewById
	TextView tvNoAttendee;
	@ViewById
	LinearLayout btnInviteFriend;
	@ViewById
	RelativeLayout btnQuitAction;
	@ViewById
	TextView tvActionName;
	@ViewById
	TextView tvActionDetail;
	@ViewById
	TextView tvUser;
	@ViewById
	TextView tvActionType;
	@ViewById
	TextView tvDressType;
	@ViewById
	TextView tvStartTime;
	@ViewById
	TextView tvEndTime;
	@ViewById
	TextView tvActionCity;
	@ViewById
	TextView tvActionAddr;
	@ViewById
	TextView tvActionPlace;
	@ViewById
	TextView tvPersonCount;
	@ViewById
	TextView tvPayType;
	@ViewById
	TextView tvCostAmount;
	@ViewById
	TextView tvActionStatus;
	@ViewById
	TextView btnAttendAction;
	@ViewById
	RelativeLayout layoutImage1;
	@ViewById
	RelativeLayout layoutImage2;
	@ViewById
	RelativeLayout layoutImage3;
	@ViewById
	ImageView ivImage1;
	@ViewById
	ImageView ivImage2;
	@ViewById
	ImageView ivImage3;
	@ViewById
	LinearLayout layoutEvaluate;
	@ViewById
	LinearLayout layoutEvaluateImages;
	@ViewById
	TextView tvEvaluate;
	@ViewById
	TextView tvEvaluateTitle;
	
	private Context context;
	// Parses the server's start and end strings in year, month, day, hour, minute, second order. A
	// string that does not match throws ParseException, which the detail callback only prints, and
	// both time views are left unchanged.
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddhhmmss");
	// Formats a parsed time as year, month and day only, without zero padding, so the time of day
	// is not shown.
	private SimpleDateFormat cnDateTimeFormat = new SimpleDateFormat("yyyy年M月d日");
	
	private int partCount;
	private int limitCount;
	// Holds the starter first and then the attendees. It is recreated on every detail fetch and
	// read by displayAttendee.
	private List<JoinBean> userList = null;
	// Shared by every confirmation dialog here, and its listeners read the field when a button is
	// clicked.
	private NormalDialog dialog;
	private String actionId;
	private String userId;
	// Stays null until the detail response arrives; the enrolled-list click checks for that.
	private ActionStatus actionStatus;
	private JoinBean starter;
	private String actionName;
	private static final String[] SHARE_TITLES = { "专业人士专属，让你放心的“约”", "专业人士专属的社交工具", "UPPER,只有3%的人有资格注册",
	        "每个APP都想用户多多益善，这一个却不接受太多", "一个很挑剔的社交应用，敢不敢试试" };
	private WechatShareUtil wechatShareUtil; 
	// Runs before the @AfterViews method init, so context and actionId are set before init's
	// requests use them. The launching intent must carry an "actionId" extra.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		actionId = getIntent().getExtras().getString("actionId");
		wechatShareUtil =  WechatShareUtil.getInstance(this);
	}
	
	@Click(R.id.btnBack)
	void onClickBack() {
		finish();
	}

	@AfterViews
	void init() {
		// The two requests are independent and their callbacks write to disjoint views, so the
		// order in which they finish does not matter.
		getActionDetail();
		getActionReview();
	}

	// Fetches the reviews but uses only the first entry. Only a successful response with a
	// non-empty list makes the review title and block visible; otherwise they keep their layout
	// visibility.
	private void getActionReview() {
		ApiUtils.getActionReview(actionId, 0, 1, 1, new OnResponseListener() {
			
			@Override
			public void onResponse(ResponseObject responseObject) {
				if(responseObject.isLoginExpired()) {
					UIHelper.relogin(context);
				} else if(responseObject.isSuccess()) {
					ActionEvaluateResponse response = responseObject.getData(ActionEvaluateResponse.class);
					if(response != null && response.getEvaluate_list() != null && !response.getEvaluate_list().isEmpty()) {
						tvEvaluateTitle.setVisibility(View.VISIBLE);
						layoutEvaluate.setVisibility(View.VISIBLE);
						EvaluateBean evaluateBean = response.getEvaluate_list().get(0);
						
						// When none of the three image URLs is set, the whole image row is
						// removed.
						if(StringUtil.isEmpty(evaluateBean.getImage_1())
								&& StringUtil.isEmpty(evaluateBean.getImage_2())
								&& StringUtil.isEmpty(evaluateBean.getImage_3())) {
							layoutEvaluateImages.setVisibility(View.GONE);
						}
						
						// An empty slot is made INVISIBLE rather than GONE, so it keeps its space
						// and the remaining images stay in their positions.
						if(StringUtil.isEmpty(evaluateBean.getImage_3())) {
							layoutImage3.setVisibility(View.INVISIBLE);
						} else {
							Picasso.with(context).load(evaluateBean.getImage_3()).into(ivImage3);
						}
						
						if(StringUtil.isEmpty(evaluateBean.getImage_2())) {
							layoutImage2.setVisibility(View.INVISIBLE);
						} else {
							Picasso.with(context).load(evaluateBean.getImage_2()).into(ivImage2);
						}
						
						if(StringUtil.isEmpty(evaluateBean.getImage_1())) {
							layoutImage1.setVisibility(View.INVISIBLE);
						} else {
							Picasso.with(context).load(evaluateBean.getImage_1()).into(ivImage1);
						}
						
						if(!StringUtil.isEmpty(evaluateBean.getEvaluate_text())) {
							String evaText=evaluateBean.getEvaluate_text();
							// Shows only the text before a marker. The first marker is checked
							// first, so if it appears anywhere the cut is made there, even when
							// the second marker comes earlier. For example, a marker at index 5
							// leaves the first five characters.
							int likePos = evaText.indexOf("赞：");
							int dislikePos = evaText.indexOf("踩：");
							if (likePos >= 0)
								evaText = evaText.substring(0, likePos);
							else if (dislikePos >= 0)
								evaText = evaText.substring(0, dislikePos);
							tvEvaluate.setText(evaText);
						}
					}
				}
			}
		});
	}

	// Fetches the activity and fills the main views. It also sets userId, starter, actionName and
	// actionStatus for the click handlers, and rebuilds the attendee row. joinAction calls it
	// again, so every step must cope with running a second time.
	private void getActionDetail() {
		userList = new ArrayList<JoinBean>();
		ApiUtils.getActionDetail(UpperApplication.getInstance().getLoginUserId(), actionId, new OnResponseListener() {
			
			@Override
			public void onResponse(ResponseObject responseObject) {
				Log.i(TAG, "get action success" + responseObject.getRespDesc());
				if(responseObject.isLoginExpired()) {
					UIHelper.relogin(context);
				} else if(responseObject.isSuccess()) {
					ActivityBean activityBean = responseObject.getData(ActivityBean.class);
					if(activityBean != null) {
						userId = activityBean.getUserId();
						// With no image URL, the bundled action picture is shown instead.
						if(!StringUtil.isEmpty(activityBean.getActivityImage())) {
							Picasso.with(context).load(activityBean.getActivityImage()).into(ivActionImage);
						} else {
							ivActionImage.setImageResource(R.drawable.action_pic);
						}
						if(!StringUtil.isEmpty(activityBean.getUserIcon())) {
							Picasso.with(context).load(activityBean.getUserIcon()).into(ivStartAvatar);
						}
						// The creator is wrapped as a JoinBean so the avatar row and the
						// enrolled-list screen can treat it like an attendee.
						starter = new JoinBean();
						starter.setUserId(activityBean.getUserId());
						starter.setNickName(activityBean.getNickName());
						starter.setUserIcon(activityBean.getUserIcon());
						userList.add(starter);
						
						tvActionName.setText(activityBean.getActivityName());
						actionName = activityBean.getActivityName();
						tvActionDetail.setText(activityBean.getActivityDesc());
						tvUser.setText(activityBean.getNickName());
						Date startTime;
						try {
							startTime = dateTimeFormat.parse(activityBean.getStartTime());
							Date endTime = dateTimeFormat.parse(activityBean.getEndTime());
							tvStartTime.setText(cnDateTimeFormat.format(startTime));
							tvEndTime.setText(cnDateTimeFormat.format(endTime));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						tvActionCity.setText(activityBean.getCity());
						if(!StringUtil.isEmpty(activityBean.getActivityAddr())) {
							tvActionAddr.setText(activityBean.getActivityAddr());
						}
						tvActionPlace.setText(activityBean.getActivityPlace());
						// Both counts arrive as strings. For example, part "6" and limit "10" are
						// shown as "6/10".
						partCount = Integer.valueOf(activityBean.getPartCount());
						limitCount = Integer.valueOf(activityBean.getLimitCount());
						tvPersonCount.setText(activityBean.getPartCount() + "/" + activityBean.getLimitCount());
						tvActionType.setText(SystemInitializer.actionTypeMap.get(activityBean.getActivityClass()).getText());
						tvDressType.setText(SystemInitializer.getDressTypeDesc(activityBean.getClothesNeed()));
						actionStatus = ActionStatus.fromValue(activityBean.getActivityStatus());
						// For this one status the label depends on the app's getSexual value: 1
						// and 2 each get their own text, and any other value leaves the view
						// unchanged.
						if(actionStatus == ActionStatus.STATUS_2) {
							switch (UpperApplication.getInstance().getSexual()) {
							case 1:
								tvActionStatus.setText("满员");
								break;
							case 2:
								tvActionStatus.setText("招募中");
								break;
							default:
								break;
							}
						} else {
							tvActionStatus.setText(actionStatus.getLabelForLobby());
						}
						// if current user, show invite button, not show join button
						if(UpperApplication.getInstance().isLogin() && UpperApplication.getInstance().getLoginUserId().equals(activityBean.getUserId())) {
							btnAttendAction.setVisibility(View.GONE);
							// The creator gets the invite button only while the status value is
							// below 4.
							if(actionStatus.getValue() < 4) {
								btnInviteFriend.setVisibility(View.VISIBLE);
							}
						} else if((activityBean.getJoinStatus() == -1 || activityBean.getJoinStatus() == 2) && (actionStatus.getValue() < 3)) {
							// The remaining places are computed from the same strings. For
							// example, limit 10 and part 6 give 4 in the button text.
							int restCount =  Integer.valueOf(activityBean.getLimitCount()) - Integer.valueOf(activityBean.getPartCount());
							btnAttendAction.setText("活动还差" + restCount + "人，我要参加 >>");
							btnAttendAction.setVisibility(View.VISIBLE);
						} else {
							btnAttendAction.setVisibility(View.GONE);
						}
						
						// The quit button is shown only to a logged-in non-creator whose join
						// status is 0 while the status value is below 4. This method never hides
						// it.
						if(UpperApplication.getInstance().isLogin() && !UpperApplication.getInstance().getLoginUserId().equals(activityBean.getUserId())
								&& actionStatus.getValue() < 4 && activityBean.getJoinStatus() == 0) {
							btnQuitAction.setVisibility(View.VISIBLE);
						}
						
						// Looks up the label by the prepaid value, and falls back to a generic
						// text for unknown keys.
						if(SystemConstants.payTypeMap.containsKey(activityBean.getIsPrepaid())) {
							tvPayType.setText(SystemConstants.payTypeMap.get(activityBean.getIsPrepaid()));
						} else {
							tvPayType.setText("其它");
						}
						tvCostAmount.setText(activityBean.getActivityFee() + "/人");
						
						// Attendees are appended after the starter. displayAttendee clears the row
						// first, so a refetch does not duplicate avatars.
						userList.addAll(activityBean.getJoinList());
						// display avatar list of the starter and attendees
						displayAttendee();
					}
				} else {
					UpperApplication.showToastShort(responseObject.getRespDesc());
				}
			}
		});
	}

	@Click(R.id.btnAttendAction)
	void onClickAttendAction() {
		// Taps that come too fast in a row are ignored, so a double tap cannot open two dialogs.
		if (!DoubleClickUtil.isFastClick()) {
			if (UpperApplication.getInstance().isLogin()) {
				dialog = new NormalDialog(context);
				dialog.content("是否确认报名该活动？")
						.style(NormalDialog.STYLE_TWO)
						.titleTextSize(15)
						.contentTextSize(15)
						.btnTextSize(15, 15)
						.showAnim(new FlipBottomEnter())
						.show();

				// The first listener only closes the dialog. The second sends the join request and
				// then closes the dialog.
				dialog.setOnBtnClickL(new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
					}
				}, new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						joinAction();
						dialog.dismiss();
					}
				});
			} else {
				// A user who is not logged in is sent to the login screen, and this screen closes.
				Toast.makeText(context, R.string.needLogin, Toast.LENGTH_SHORT).show();
				Intent loginIntent = new Intent(context, LoginActivity_.class);
				startActivity(loginIntent);
				finish();
			}
		}
	}

	@Click(R.id.btnQuitAction)
	void onClickQuitAction() {
		if (UpperApplication.getInstance().isLogin()) {
			dialog = new NormalDialog(context);
			// Uses the same two-button pattern as attending: the first button cancels, and the
			// second calls quitAction.
			dialog.content(getResources().getString(R.string.confirmQuit))
					.style(NormalDialog.STYLE_TWO)
					.titleTextSize(15)
					.contentTextSize(15)
					.btnTextSize(15, 15)
					.showAnim(new FlipBottomEnter())
					.show();

			dialog.setOnBtnClickL(new OnBtnClickL() {
				@Override
				public void onBtnClick() {
					dialog.dismiss();
				}
			}, new OnBtnClickL() {
				@Override
				public void onBtnClick() {
					quitAction();
					dialog.dismiss();
				}
			});
		} else {
			Toast.makeText(context, R.string.needLogin, Toast.LENGTH_SHORT).show();
			Intent loginIntent = new Intent(context, LoginActivity_.class);
			startActivity(loginIntent);
			finish();
		}
	}


	@Click(R.id.btnBlock)
	void onClickBlock() {
		// There is no one to block until the detail has named the starter.
		if(starter == null) return;
		dialog = new NormalDialog(context);
		dialog.content("是否屏蔽该用户发起的所有活动？")
		.style(NormalDialog.STYLE_TWO)
		.titleTextSize(15)
		.contentTextSize(15)
		.btnTextSize(15, 15)
		.showAnim(new FlipBottomEnter())
		.show();

		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				// Asks the server to stop showing activities from the starter, using the action
				// code 9. On success the app opens the activities list and closes this screen,
				// because the current activity now belongs to a blocked user.
				ApiUtils.blockUnblockFriend(UpperApplication.getInstance().getLoginUserId(), starter.getUserId(), 9, new OnResponseListener() {
					@Override
					public void onResponse(ResponseObject responseObject) {
						Log.i(TAG, "block friend success" + responseObject.getRespId() + ", " + responseObject.getRespDesc());
						if(responseObject.isLoginExpired()) {
							UIHelper.relogin(context);
						} else if(responseObject.isSuccess()) {
							Toast.makeText(context, "不看TA设置成功", Toast.LENGTH_SHORT).show();
							
							Intent intent = new Intent(context, WonderfulActionActivity_.class);
							startActivity(intent);
							finish();
						}
					}
				});
				// The dialog closes right after the request is sent, without waiting for the
				// response.
				dialog.dismiss();
			}
		});
	}
	
	@Click(R.id.btnInviteFriend)
	void onClickInviteFriend() {
		Intent intent = new Intent(context, FriendSelectionActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", getString(R.string.inviteFriend));
		bundle.putString("actionId", actionId);
		// actionName is filled by the detail callback and is passed on for the friend picker to
		// show.
		bundle.putString("actionName", actionName);
		
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Click(R.id.btnCheckEnrolledList)
	void onClickCheckEnrolledList() {
		// starter and actionStatus are set only once the detail has loaded.
		if(actionStatus == null) return;
		Intent intent = new Intent(context, ActionUserActivity_.class);
		// Passes the starter object and the numeric status value, so the user list can show the
		// creator without fetching it again.
		intent.putExtra("starter", starter);
		intent.putExtra("actionId", actionId);
		intent.putExtra("actionStatus", actionStatus.getValue());
		startActivity(intent);
	}
	
	@Click(R.id.btnStartUser)
	void onClickCheckStartUser() {
		Intent intent = new Intent(context, UserHomeActivity_.class);
		intent.putExtra("userId", userId);
		startActivity(intent);
	}
	
	// Shows a wait dialog, sends the join request, and closes the wait dialog on every response
	// path, including an expired login.
	private void joinAction() {
		showWaitDialog();
		ApiUtils.joinAction(UpperApplication.getInstance().getLoginUserId(), actionId, new OnResponseListener() {
			
			@Override
			public void onResponse(ResponseObject responseObject) {
				Log.i(TAG, "join action success" + responseObject.getRespId() + ", " + responseObject.getRespDesc());
				if(responseObject.isLoginExpired()) {
					closeWaitDialog();
					UIHelper.relogin(context);
				} else {
					// Success is judged by comparing the response id with ResponseObject.SUCCESS.
					if(responseObject.getRespId().equals(ResponseObject.SUCCESS)) {
						dialog = new NormalDialog(context);
						dialog.content(getResources().getString(R.string.confirmAttend))
								.style(NormalDialog.STYLE_TWO)
								.btnNum(1).btnText("确定").titleTextSize(15)
								.contentTextSize(15)
								.btnTextSize(15)
								.showAnim(new FlipBottomEnter())
								.show();

						dialog.setOnBtnClickL(new OnBtnClickL() {
							@Override
							public void onBtnClick() {
								dialog.dismiss();
							}
						});
						// Refetches the detail so the counts, attendee row and buttons reflect the
						// new membership. The attend button is also hidden straight away.
						getActionDetail();
						btnAttendAction.setVisibility(View.GONE);
					} else {
						UpperApplication.showToastShort(responseObject.getRespDesc());
					}
					closeWaitDialog();
				}
			}
		});
	}
	
	// On success it only swaps the buttons back: attend is shown and quit is hidden. The detail is
	// not reloaded, so the counts and the avatar row keep their earlier values.
	private void quitAction() {
		ApiUtils.quitAction(UpperApplication.getInstance().getLoginUserId(), actionId, new OnResponseListener() {
			
			@Override
			public void onResponse(ResponseObject responseObject) {
				Log.i(TAG, "quit action success" + responseObject.getRespId() + ", " + responseObject.getRespDesc());
				if(responseObject.isLoginExpired()) {
					UIHelper.relogin(context);
				} else if(responseObject.isSuccess()) {
					Toast.makeText(context, "您已退出该活动", Toast.LENGTH_SHORT).show();
					btnAttendAction.setVisibility(View.VISIBLE);
					btnQuitAction.setVisibility(View.GONE);
				}
			}
			});
	}
	
	// Rebuilds the avatar row from userList. One item is inflated per entry, so an empty list
	// leaves the row empty but still visible.
	private void displayAttendee() {
		layoutAttendee.removeAllViews();
		for(JoinBean user : userList) {
			// Inflated without a parent and then added to the row, so each item relies on the
			// row's default layout params.
			View view = LayoutInflater.from(context).inflate(R.layout.item_attendee_avatar, null);
			CircularImageView ivAvatar = (CircularImageView)view.findViewById(R.id.ivAvatar);
			// Entries without an icon URL keep the layout's default avatar image.
			if(!StringUtil.isEmpty(user.getUserIcon())) {
				Picasso.with(context).load(user.getUserIcon()).into(ivAvatar);
			}
			layoutAttendee.addView(view);
		}
		tvNoAttendee.setVisibility(View.GONE);
		layoutAttendee.setVisibility(View.VISIBLE);
	}
	
	@Click(R.id.btnTipOff)
	void onClickTipOff() {
		// Opens the report dialog for this activity id. It works before the detail has loaded
		// because only actionId is needed.
		TipOffDialog dialog = new TipOffDialog(context, actionId);
		dialog.show();
	}
	@Click(R.id.btnShare)
	void onClickShare() {
		UIHelper.showShareDialog(context, this);
	}

	@Override
	public void onSelected(int id) {
			if(id>=0){
				String SHARE_URL_FORMAT = "http://" + SystemConstants.SHARE_SERVER_DOMAIN + "?a=%s&t=%s";
				// The activity id is sent in Base64 with NO_WRAP, so no line break ends up inside
				// the URL query.
				String encodeId = Base64.encodeToString(actionId.getBytes(), Base64.NO_WRAP);
				// The token is derived from the activity id plus a fixed suffix and is sent next
				// to the encoded id.
				String token = EncryptionUtil.encrypt(actionId + "upperinterface");
				String url = String.format(SHARE_URL_FORMAT, encodeId, token);
				String title = "我在UPPER上发现了一个活动";
				Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
				String transaction = wechatShareUtil.getTransaction("action");
				// The transaction id is also stored in a static field of SystemConstants, where
				// other code can read it after the share.
				SystemConstants.ACTION_SHARE_TRANSACTION = transaction;
				// Maps the option to the share helper's scene: option 0 gives scene 1, option 1
				// gives scene 0, and any higher option keeps the default of 1.
				int scene = 1;
				if (id == 0) {
					scene = 1;
				} else if (id == 1) {
					scene = 0;
				}
				// shareUrl returning false is reported to the user as WeChat not being found.
				if(!wechatShareUtil.shareUrl(url, title, thumb, actionName,transaction, scene)) {
					UpperApplication.showToastShort("没有检测到微信");
				}
			}
	}
}
