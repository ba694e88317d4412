/*
 * Lets the user pick friends and sends each chosen friend an invitation to one activity,
 * identified by the actionId and actionName extras. onCreate reads the launch extras, init binds
 * the title and the list adapter and starts the friend-list request, and the response swaps the
 * fetched list into the adapter. Row taps toggle a checkbox, copy its state into the adapter's
 * checked flags and keep selectedUser in step. The invite button then sends one message per
 * selected friend and, a second later, shows a success toast and leaves through close.
 */
package com.evroria;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evroria.adapter.FriendSelectionAdapter;
import com.evroria.base.BaseActivity;
import com.evroria.bean.InviteMsg;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.Friend;
import com.evroria.http.response.FriendListResponse;
import com.evroria.setting.SystemConstants;
import com.evroria.util.JsonUtil;
import com.evroria.util.StringUtil;
import com.evroria.view.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_friend_selection)
public class FriendSelectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewById
    ImageView btnClose;
    @ViewById
    TextView tvTitle;

    @ViewById
    ListView listFriend;

    private Context mContext;

    private List<Friend> mFriendList = new ArrayList<>();

    private FriendSelectionAdapter mAdapter;

    /**
     * Friends currently ticked; onItemClick adds or removes the Friend at the tapped position, so
     * this holds the same objects as mFriendList.
     */
    private List<Friend> selectedUser = new ArrayList<>();

    private String actionId;

    private String actionName;

    private String mTitle;

    /**
     * Set to "WonderfulAction" when opened from LaunchSuccessActivity; close reads it to decide
     * where to go next.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        // All four values come from the launch bundle; a key the caller did not put leaves its
        // field null.
        Bundle bundle = getIntent().getExtras();
        actionId = bundle.getString("actionId");
        actionName = bundle.getString("actionName");
        mTitle = bundle.getString("title");
        source = bundle.getString("source");
    }

    @AfterViews
    void init() {
        // loadData only issues the request; the list fills later, when the response arrives and
        // refresh is called on mAdapter.
        tvTitle.setText(mTitle);
        loadData();

        // The adapter starts with the current mFriendList, which is empty until a successful
        // response replaces it.
        mAdapter = new FriendSelectionAdapter(mContext, mFriendList);
        listFriend.setAdapter(mAdapter);
        listFriend.setOnItemClickListener(this);

    }

    @Click(R.id.btnClose)
    void onClickClose() {
        close();
    }

    void close() {
        // An empty source means the caller is still on the stack, so back navigation returns to
        // it. Otherwise the caller finished itself, so WonderfulActionActivity_ is opened and this
        // screen finishes.
        if (StringUtil.isEmpty(source)) {
            onBackPressed();
        } else {
            Intent intent = new Intent(mContext, WonderfulActionActivity_.class);
            startActivity(intent);
            finish();
        }
    }

    void loadData() {
        // Requests page 1 with 20 entries per page for the logged-in user; no further pages are
        // requested.
        ApiUtils.getFriendsList(UpperApplication.getInstance().getLoginUserId(), 1, 20, false, new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject responseObject) {
                if (responseObject.isSuccess()) {
                    FriendListResponse response = responseObject.getData(FriendListResponse.class);
                    if (null != response && null != response.getFriendList()) {
                        // Replaces the list reference rather than filling the old list, so
                        // onItemClick reads positions from the fetched list, the same one handed
                        // to the adapter. A failed or empty reply leaves the previous list in
                        // place.
                        mFriendList = response.getFriendList();
                        mAdapter.refresh(mFriendList);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's ViewHolder comes from the view's tag. Toggling its checkbox and then writing
        // the state into getmChecked at the same position keeps the adapter's checked list
        // matching what is shown.
        FriendSelectionAdapter.ViewHolder holder = (FriendSelectionAdapter.ViewHolder) view.getTag();
        holder.cbUser.toggle();

        mAdapter.getmChecked().set(position, holder.cbUser.isChecked());
        if (holder.cbUser.isChecked()) {
            // Example: tapping position 2 twice adds mFriendList.get(2) and then removes it again;
            // the removal relies on Friend's equals.
            selectedUser.add(mFriendList.get(position));
        } else {
            selectedUser.remove(mFriendList.get(position));
        }
    }

    @Click(R.id.btnInviteFriend)
    void onClickInviteFriend() {
        if (selectedUser == null || selectedUser.size() == 0) {
            UpperApplication.showToastShort("请至少选择一位好友");
        } else {

            String content = String.format("邀请您参加活动'%s',快来报名参加吧！|actionId:%s", actionName, actionId);
            // The message body actually sent is the JSON form of an InviteMsg holding the activity
            // name and id.
            InviteMsg msg = new InviteMsg(actionName, actionId);
            String messageDesc = JsonUtil.toJson(msg);
            for (Friend friend : selectedUser) {
                // One sendMsg call per friend: the login user id fills both of the first two
                // arguments and the friend's relationId is the recipient, with the invite message
                // type. Only an expired-login reply is acted on, by sending the user to log in
                // again.
                ApiUtils.sendMsg(UpperApplication.getInstance().getLoginUserId(),
                        UpperApplication.getInstance().getLoginUserId(),
                        String.valueOf(friend.getRelationId()),
                        SystemConstants.MSGTYPE_INVITE,
                        messageDesc,
                        new OnResponseListener() {
                            @Override
                            public void onResponse(ResponseObject responseObject) {
                                if (responseObject.isLoginExpired()) {
                                    UIHelper.relogin(mContext);
                                }
                            }
                        });
            }
            // The success toast and close are posted 1000 ms later on this thread's Handler
            // whatever the send results are; the replies are not awaited.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UpperApplication.showToastShort("邀请好友成功！");
                    close();
                }
            }, 1000);
        }
    }

}
