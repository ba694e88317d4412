/*
 * Shows the logged-in user's invite and planner-handover messages from the local ORMLite table,
 * newest first, and lets the user open an action or take over as its planner. init fills
 * mMessageList once through queryInviteMsg, which also marks those rows read in the database, and
 * then shows either the empty layout or an InviteMsgAdapter. Row clicks and adapter callbacks
 * index into mMessageList by position, so its order must match what the adapter shows. A takeover
 * goes to the server through changePlanner, and setMsgToProcessed writes the result back to both
 * the in-memory row and the table before redrawing.
 */
package com.evroria.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flyco.animation.FlipEnter.FlipBottomEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.evroria.ActionDetailActivity_;
import com.evroria.R;
import com.evroria.UpperApplication;
import com.evroria.adapter.InviteMsgAdapter;
import com.evroria.bean.InviteMsg;
import com.evroria.db.helper.DatabaseHelper;
import com.evroria.db.model.TMessage;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.service.SystemInitializer;
import com.evroria.setting.SystemConstants;
import com.evroria.util.JsonUtil;
import com.evroria.view.UIHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.androidannotations.annotations.ViewById;

/**
 * @功能 邀请消息
 */
@EFragment(R.layout.fragment_invite_msg)
public class InviteMsgFragment extends Fragment implements InviteMsgAdapter.OnActionListener, AdapterView.OnItemClickListener {

	private static final String TAG = InviteMsgFragment.class.getSimpleName();

	/**
	 * Injected by AndroidAnnotations from DatabaseHelper and used for the list query, the bulk
	 * status update and the per-row updates.
	 */
	@OrmLiteDao(helper = DatabaseHelper.class)
	Dao<TMessage, Integer> messageDao;

	@ViewById
	LinearLayout layoutNothing;
	@ViewById
	ListView listMessage;

	/**
	 * The same list object is handed to InviteMsgAdapter, so edits to its rows appear after
	 * notifyDataSetChanged.
	 */
	private List<TMessage> mMessageList; // 消息列表
	private InviteMsgAdapter mAdapter;
	/**
	 * Both dialogs are held in fields so their button listeners can dismiss the dialog they belong
	 * to.
	 */
	private NormalDialog changePlannerDialog = null;
	private NormalDialog changePlannerConfirmDialog;

	@AfterViews
	void init() {
		// Must exist before queryInviteMsg runs, because that method appends to it.
		mMessageList = new ArrayList<TMessage>();

		queryInviteMsg();

		// The adapter and item listener are set only when rows exist, so with an empty list
		// mAdapter stays null and no row can be clicked.
		if (mMessageList.isEmpty()) {
			layoutNothing.setVisibility(View.VISIBLE);
			listMessage.setVisibility(View.GONE);
		} else {
			mAdapter = new InviteMsgAdapter(getActivity(), this,
					mMessageList);
			listMessage.setAdapter(mAdapter);
			listMessage.setOnItemClickListener(this);
		}
	}

	/** 查询邀请消息，并标记为已读 */
	private void queryInviteMsg() {
		try {
			// Passing false to orderBy sorts addTime descending, so the newest message is at
			// position 0.
			Where<TMessage, Integer> whereInviteMsg = messageDao.queryBuilder().orderBy("addTime", false).where();
			// Builds myUid = login user AND (msgType = invite OR msgType = change planner), with
			// and/or taking the clauses already built on this Where as arguments.
			whereInviteMsg.and(
					whereInviteMsg.eq("myUid", UpperApplication.getInstance().getLoginUserId()),
					whereInviteMsg.or(
							whereInviteMsg.eq("msgType", SystemConstants.MSGTYPE_INVITE),
							whereInviteMsg.eq("msgType", SystemConstants.MSGTYPE_CHANGE_PLANNER)));
			List<TMessage> inviteMsgs = whereInviteMsg.query();

			if (inviteMsgs != null && inviteMsgs.size() > 0) {
				mMessageList.addAll(inviteMsgs);

				// Marks every matching row with status "1" in one statement. The rows already
				// copied into mMessageList keep their old status until setMsgToProcessed writes
				// them back. This only runs when at least one row was found.
				UpdateBuilder<TMessage, Integer> updateBuilder = messageDao.updateBuilder();
				Where<TMessage, Integer> whereUpdate = updateBuilder.where();
				// Repeats the query's filter so the rows just listed are the ones marked.
				whereUpdate.and(
						whereUpdate.eq("myUid", UpperApplication.getInstance().getLoginUserId()),
						whereUpdate.or(
								whereUpdate.eq("msgType", SystemConstants.MSGTYPE_INVITE),
								whereUpdate.eq("msgType", SystemConstants.MSGTYPE_CHANGE_PLANNER)));

				updateBuilder.updateColumnValue("status", "1");
				updateBuilder.update();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public void onCheckAction(int position, String actionId) {
		// Opens the detail screen for actionId; position is not used.
		Intent detailsIntent = new Intent(getActivity(), ActionDetailActivity_.class);
		detailsIntent.putExtra("actionId", actionId);
		startActivity(detailsIntent);
	}

	@Override
	public void onTakePlanner(final int position, final String actionId) {
		// Captured now so that the confirm button acts on the row that was shown when the dialog
		// opened.
		final TMessage message = mMessageList.get(position);

		changePlannerConfirmDialog = new NormalDialog(getActivity());
		changePlannerConfirmDialog.content(getResources().getString(R.string.confirmAttend))
				.style(NormalDialog.STYLE_TWO)
				.titleTextSize(15)
				.contentTextSize(15).btnTextSize(15f, 15f)
				.showAnim(new FlipBottomEnter()).show();
		// The left button only closes the dialog; the right one starts the takeover for the
		// current login user.
		changePlannerConfirmDialog.setOnBtnClickL(
				new OnBtnClickL() {//left btn click listener
					@Override
					public void onBtnClick() {
						changePlannerConfirmDialog.dismiss();
					}
				},
				new OnBtnClickL() {//right btn click listener
					@Override
					public void onBtnClick() {
						changePlanner(position, actionId, message, UpperApplication.getInstance().getLoginUserId());
						changePlannerConfirmDialog.dismiss();
					}
				}
		);
	}

	/**
	 * Sends activityId, the message's friendUid and newUserId to ApiUtils.changeActionPlanner. An
	 * expired login goes to relogin and leaves the row untouched. Success and response id "1004"
	 * both mark the row processed, each with its own toast, so it cannot be acted on again. Any
	 * other response shows the server's description and leaves the row open for another try.
	 */
	private void changePlanner(final int position, String activityId, TMessage message, String newUserId) {
		ApiUtils.changeActionPlanner(
				activityId,
				message.friendUid,
				newUserId,
				new OnResponseListener() {

					@Override
					public void onResponse(ResponseObject responseObject) {
						Log.i(TAG, "Change action planner response: " + responseObject.getRespId() + ", " + responseObject.getRespDesc());

						if(responseObject.isLoginExpired()) {
                            UIHelper.relogin(getActivity());
						} else {
							if (responseObject.isSuccess()) {
								UpperApplication.showToastShort("\u60a8\u5df2\u63a5\u7ba1\u8be5\u6d3b\u52a8\u6210\u4e3a\u6d3b\u52a8\u53d1\u8d77\u4eba!");
								setMsgToProcessed(position);
							} else if ("1004".equals(responseObject.getRespId())) {
								UpperApplication.showToastShort("\u6d3b\u52a8\u5df2\u88ab\u4eba\u62a2\u5148\u63a5\u7ba1!");
								setMsgToProcessed(position);
							} else {
								UpperApplication.showToastShort(responseObject.getRespDesc());
							}

							mAdapter.notifyDataSetChanged();
						}
					}
				}
		);
	}

	/**
	 * Sets processed and status on the cached row and writes the whole row back by id. A failed
	 * write is only printed, so the list still shows the row as processed until it is reloaded.
	 */
	private void setMsgToProcessed(int position) {
		mMessageList.get(position).processed = true;
		mMessageList.get(position).status = "1"; // loaded before being marked read: keep it read when written back
		try {
			messageDao.update(mMessageList.get(position));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		final TMessage message = mMessageList.get(position);
		// msgDesc is stored with &quot; entities, so quotes are restored before JSON parsing. A
		// null msgDesc or unparsable JSON fails here.
		final String msgDesc = message.msgDesc.replaceAll("&quot;", "\"");
		final InviteMsg inviteMsg = JsonUtil.fromJson(msgDesc, InviteMsg.class);

		StringBuilder builder = new StringBuilder();
		builder.append("\u6d3b\u52a8\u4e3b\u9898\uff1a").append(inviteMsg.getActivity_name()).append("\n");
		builder.append("\u6d3b\u52a8\u7c7b\u578b\uff1a").append(SystemInitializer.actionTypeMap.get(inviteMsg.getActivity_class())).append("\n");
		builder.append("\u53d1\u8d77\u4eba\uff1a").append(message.friendName);

		// A processed message does nothing when clicked.
		if(!message.processed) {
			// 移交活动组织者的消息
			if (message.msgType == SystemConstants.MSGTYPE_CHANGE_PLANNER) {
				changePlannerDialog = new NormalDialog(getActivity());

				changePlannerDialog.title("\u53d1\u8d77\u4eba\u79fb\u4ea4")
						.content(builder.toString())
						.style(NormalDialog.STYLE_TWO)
						.btnText("\u62d2\u7edd", "\u63a5\u53d7")
						.titleTextSize(18)
						.contentTextSize(13)
						.btnTextSize(15f, 15f)
						.showAnim(new FlipBottomEnter())
						.show();
				// Reject marks the row processed locally with no server call. Accept runs
				// changePlanner with the action id taken from the parsed msgDesc.
				changePlannerDialog.setOnBtnClickL(
						new OnBtnClickL() {//left btn click listener
							@Override
							public void onBtnClick() {
								setMsgToProcessed(position);

								changePlannerDialog.dismiss();
							}
						},
						new OnBtnClickL() {//right btn click listener
							@Override
							public void onBtnClick() {
								changePlanner(position, inviteMsg.getId(), message, UpperApplication.getInstance().getLoginUserId());
								changePlannerDialog.dismiss();
							}
						}
				);
			}

			// 邀请的消息
			else if (message.msgType == SystemConstants.MSGTYPE_INVITE) {
				// An invite only opens the detail screen and is not marked processed here, so the
				// row stays clickable.
				Intent detailsIntent = new Intent(getActivity(), ActionDetailActivity_.class);
				detailsIntent.putExtra("actionId", inviteMsg.getId());
				startActivity(detailsIntent);
			}
		}
	}
}
