/*
 * Collects a review of one action and posts it. The photo grid is driven by mResults: the picked
 * paths, plus a trailing add tile while fewer than MAX_PIC_NUM are picked. Tapping the add tile
 * opens the multi-image selector, and its result rebuilds that list. Attendees arrive from the
 * join-info call into mUserList, and onToggle records each like or dislike there. Submit checks
 * the text, appends the names, compresses the photos and sends everything in one reviewAction
 * call.
 */
package com.evroria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evroria.adapter.PicPickerViewAdapter;
import com.evroria.adapter.UserIfLikeAdapter;
import com.evroria.base.BaseActivity;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.UserBean;
import com.evroria.http.response.UserResponse;
import com.evroria.util.BitmapHelper;
import com.evroria.util.StringUtil;
import com.evroria.view.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * The planner's review of an action ("actionId" extra): text, up to MAX_PIC_NUM photos, and a
 * like or dislike per attendee, appended to the text as "赞：…踩：…". Ends with RESULT_OK on success.
 */
@EActivity(R.layout.activity_action_review)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ActionReviewActivity extends BaseActivity implements UserIfLikeAdapter.OnActionListener,
		AdapterView.OnItemClickListener {
	/**
	 * Used both as the selector's count limit and as the size at which the add tile is dropped
	 * from the grid.
	 */
	public static final int MAX_PIC_NUM = 3;
	/**
	 * Request code that ties onActivityResult to the selector started in onItemClick.
	 */
	private static final int PICK_PHOTO_CODE = 1001;

	@ViewById
	EditText etReviewContent;
	@ViewById
	GridView gridViewPic;
	@ViewById
	ListView listUser;
	@ViewById
	TextView btnSubmit;

	private Context mContext;
	private String actionId;
	/**
	 * Filled once by the join-info reply; its indexes match the adapter rows, which onToggle
	 * relies on.
	 */
	private List<UserBean> mUserList = new ArrayList<UserBean>();
	private UserIfLikeAdapter mUserAdapter;
	/**
	 * Grid backing list: the picked paths, then SuggestStoreActivity.ADD_PIC as the add tile when
	 * there is room for more.
	 */
	private List<String> mResults;
	/**
	 * The selector's last result, passed back as origin so earlier picks show as already selected.
	 */
	private ArrayList<String> mSelPicList;
	private PicPickerViewAdapter mPicAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		mResults = new ArrayList<String>();
		mSelPicList = new ArrayList<>();
		// Starts with only the add tile, so an empty grid still offers one cell to pick from.
		mResults.add(SuggestStoreActivity.ADD_PIC);
	}

	@AfterViews
	void init() {
		actionId = getIntent().getStringExtra("actionId");

		mUserAdapter = new UserIfLikeAdapter(mContext, mUserList, this);
		listUser.setAdapter(mUserAdapter);

		mPicAdapter = new PicPickerViewAdapter(mContext, mResults);
		gridViewPic.setAdapter(mPicAdapter);
		gridViewPic.setOnItemClickListener(this);

		// A login-expired reply sends the user to log in again; any other failure shows the
		// server's message and leaves the list empty.
		ApiUtils.getActivityJoinInfo(UpperApplication.getInstance().getLoginUserId(), actionId,
				new OnResponseListener() {
			@Override
			public void onResponse(ResponseObject responseObject) {
				if (responseObject.isLoginExpired()) {
					UIHelper.relogin(mContext);
				} else if (responseObject.isSuccess()) {
					UserResponse resp = responseObject.getData(UserResponse.class);
					if (resp != null && resp.getUserList() != null) {
						mUserList.addAll(resp.getUserList());
						mUserAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(mContext, responseObject.getRespDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Click(R.id.layoutTitleBar)
	void onClickBack() {
		finish();
	}

	@Override
	public void onToggle(int index, Boolean like) {
		UserBean user = mUserList.get(index);
		// null clears both flags, TRUE sets like only and FALSE sets dislike only, so a user never
		// holds both at once.
		user.setLike(Boolean.TRUE.equals(like));
		user.setDislike(Boolean.FALSE.equals(like));
	}

	@Click(R.id.btnSubmit)
	void onClickSubmit() {
		// Only the trimmed text must be non-empty; the text that is sent keeps its original
		// spaces.
		if (StringUtil.isEmpty(etReviewContent.getText().toString().trim())) {
			UpperApplication.showToastShort("请填写活动回顾内容!");
			etReviewContent.requestFocus();
			return;
		}

		StringBuilder likes = new StringBuilder();
		StringBuilder dislikes = new StringBuilder();
		// Like is checked first, and names are joined with 、. Example: A and B liked and C
		// disliked gives text + "赞：A、B踩：C"; a side with no names adds nothing.
		for (UserBean user : mUserList) {
			if (Boolean.TRUE.equals(user.getLike())) {
				likes.append(likes.length() > 0 ? "、" : "").append(user.getUserName());
			} else if (Boolean.TRUE.equals(user.getDislike())) {
				dislikes.append(dislikes.length() > 0 ? "、" : "").append(user.getUserName());
			}
		}
		String content = etReviewContent.getText().toString();
		if (likes.length() > 0) {
			content += "赞：" + likes;
		}
		if (dislikes.length() > 0) {
			content += "踩：" + dislikes;
		}

		// Each real path is compressed through BitmapHelper and stored at its grid index.
		File[] files = new File[mResults.size()];
		for (int i = 0; i < mResults.size(); i++) {
			String path = mResults.get(i);
			if (!SuggestStoreActivity.ADD_PIC.equals(path)) {
				files[i] = new File(BitmapHelper.compressBitmap(mContext, path, 400, 300, false));
			}
		}

		showWaitDialog();
		ApiUtils.reviewAction(UpperApplication.getInstance().getLoginUserId(), actionId, content, files,
				new OnResponseListener() {
			@Override
			public void onResponse(ResponseObject responseObject) {
				closeWaitDialog();
				if (responseObject.isLoginExpired()) {
					UIHelper.relogin(mContext);
				} else if (responseObject.isSuccess()) {
					Toast.makeText(mContext, "活动回顾发布成功!", Toast.LENGTH_SHORT).show();
					// RESULT_OK tells the caller that the review was posted.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(mContext, responseObject.getRespDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the add tile reacts; tapping a picked photo does nothing.
		if (SuggestStoreActivity.ADD_PIC.equals(mResults.get(position))) {
			MultiImageSelector.create()
					.showCamera(false)
					.count(MAX_PIC_NUM)
					.multi()
					.origin(mSelPicList)
					.start(this, PICK_PHOTO_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
			mSelPicList = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
			// The selector returns the whole selection, so the list is replaced rather than
			// appended to. Example: two picks give [p1, p2, ADD_PIC]; three picks give three paths
			// and no add tile.
			mResults.clear();
			mResults.addAll(mSelPicList);
			if (mResults.size() < MAX_PIC_NUM) {
				mResults.add(SuggestStoreActivity.ADD_PIC);
			}
			mPicAdapter.notifyDataSetChanged();
		}
	}
}
