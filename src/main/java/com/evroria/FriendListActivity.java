/*
 * Lists the logged-in user's friends as returned by the API and opens a friend's home page when an
 * entry is tapped. init starts the load and binds the adapter. A successful response replaces
 * mFriendList and refreshes the adapter, or shows the empty layout when no data comes back. The
 * add button opens the scanner screen, and the list is loaded again when that screen returns.
 */
package com.evroria;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evroria.adapter.FriendListAdapter;
import com.evroria.base.BaseActivity;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.Friend;
import com.evroria.http.response.FriendListResponse;
import com.evroria.view.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_friend_list)
public class FriendListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "FriendListActivity";

    /**
     * This is a request code used with startActivityForResult.
     */
    private static final int REQUEST_ADD_FRIEND = 1001;

    private Context mContext;
    private List<Friend> mFriendList = new ArrayList<>();
    private FriendListAdapter mAdapter;

    @ViewById
    LinearLayout layoutNothing;
    @ViewById
    ListView listFriend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContext is set before super.onCreate because init and the response listener use it once
        // the views are bound.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Click(R.id.btnBack)
    void onClickBack() {
        finish();
    }

    @AfterViews
    void init() {
        // The request starts before the adapter exists. The response handler calls
        // mAdapter.refresh, so it relies on the assignment below having run by the time the
        // response arrives.
        loadData();
        mAdapter = new FriendListAdapter(mContext, mFriendList);
        listFriend.setAdapter(mAdapter);
        listFriend.setOnItemClickListener(this);
    }

    void loadData() {
        ApiUtils.getFriendsList(UpperApplication.getInstance().getLoginUserId(), 1, 20, true, new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject responseObject) {
                if (responseObject.isLoginExpired()) {
                    UIHelper.relogin(mContext);
                } else if (responseObject.isSuccess()) {
                    FriendListResponse response = responseObject.getData(FriendListResponse.class);
                    // A null payload is treated as having nothing to show, so the placeholder
                    // layout replaces the list view.
                    if (response != null) {
                        // mFriendList is replaced rather than filled, so onItemClick indexes the
                        // same list the adapter was refreshed with.
                        mFriendList = response.getFriendList();
                        mAdapter.refresh(mFriendList);
                        layoutNothing.setVisibility(View.GONE);
                        listFriend.setVisibility(View.VISIBLE);
                    } else {
                        layoutNothing.setVisibility(View.VISIBLE);
                        listFriend.setVisibility(View.GONE);
                    }
                } else {
                    // A failure leaves the previously shown list and visibility unchanged.
                    UpperApplication.showToastShort(responseObject.getRespDesc());

                }
            }
        });
    }

    @Click(R.id.btnAddFriend)
    void onClickAddFriend() {
        Intent intent = new Intent(mContext, FriendAddActivity.class);
        startActivityForResult(intent, REQUEST_ADD_FRIEND);
    }

    /**
     * This method takes no result code, so the list reloads whenever the scanner screen returns,
     * including after the user presses back.
     */
    @OnActivityResult(REQUEST_ADD_FRIEND)
    void onAddFriendResult() {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into mFriendList.
        Friend friend = mFriendList.get(position);
        Intent intent = new Intent(mContext, UserHomeActivity_.class);
        Bundle bundle = new Bundle();
        // The friend's relationId is passed to the home page as a String under the key userId.
        bundle.putString("userId", String.valueOf(friend.getRelationId()));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
