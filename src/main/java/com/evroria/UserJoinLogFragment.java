/*
 * Shows the activities a given user has signed up for, as a list whose rows open each activity's
 * detail screen. After AndroidAnnotations injects the views, init reads the viewed user's id from
 * the host activity's intent, binds an adapter to mActionList and calls loadAction once.
 * loadAction asks the server for page 1 of that user's joined activities, sorts them newest first,
 * turns each into an UpperAction and appends it to mActionList, the same list the adapter and the
 * click handler read. A "1005" response shows the hint text, and any other failure shows the
 * server's description in a toast.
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

@EFragment(R.layout.fragment_user_join_log)
public class UserJoinLogFragment extends Fragment {

    private static final String TAG = UserStartLogFragment.class.getSimpleName();

    /**
     * Backing list shared by the adapter and the click listener: a row's position is used directly
     * as its index here, so changes to it need a notifyDataSetChanged call.
     */
    List<UpperAction> mActionList;

    private UserLogViewAdapter mAdapter;

    private String userId;

    @ViewById
    ListView listViewUserLog;

    @ViewById
    TextView tvHint;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves inflation of the layout named in @EFragment to the subclass
        // AndroidAnnotations generates, which then calls init.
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
        userId = getActivity().getIntent().getExtras().getString("userId");

        // initiate and set adapter
        mAdapter = new UserLogViewAdapter(getActivity(), mActionList);
        // The adapter is built on mActionList itself, so items appended later appear once
        // notifyDataSetChanged is called.
        listViewUserLog.setAdapter(mAdapter);
        listViewUserLog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mActionList directly, the list the adapter was constructed
                // with.
                UpperAction upperAction = mActionList.get(position);
                Intent tmpIntent = new Intent(getActivity(), ActionDetailActivity_.class);
                // The detail screen receives only the activity id, under the "actionId" key.
                tmpIntent.putExtra("actionId", upperAction.getId());
                startActivity(tmpIntent);
            }
        });

        // load actions
        loadAction();

    }

    void loadAction() {

        // Passes the logged-in user's id and the viewed user's id, and requests page 1 only, so
        // later pages are never fetched.
        ApiUtils.getMyJoinActionList(UpperApplication.getInstance().getLoginUserId(), userId, 1, new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject responseObject) {
                Log.i(TAG, "responseId" + responseObject.getRespId());
                String respId = responseObject.getRespId();
                // Only the success id parses a payload; every other id falls through to the "1005"
                // hint case or the toast.
                if (respId.equals(ResponseObject.SUCCESS)) {
                    ActivityListResponse r = responseObject.getData(ActivityListResponse.class);
                    if (r != null) {
                        r.getPageNav();
                        List<ActivityBean> actList = r.getActivityList();
                        // The hint is hidden only when at least one activity came back; an empty
                        // success leaves it as the layout set it.
                        if ((actList != null) && (actList.size() > 0)) {
                            tvHint.setVisibility(View.GONE);
                            Collections.sort(actList, new Comparator<ActivityBean>() {
                                        @Override
                                        public int compare(ActivityBean o1, ActivityBean o2) {
                                            // Comparing o2 against o1 reverses the natural order
                                            // of createTime, so the largest value comes first:
                                            // values a < b < c end up ordered c, b, a.
                                            return o2.getCreateTime().compareTo(o1.getCreateTime());
                                        }
                                    }
                            );
                        }
                        // A null list adds nothing, and an empty one skips the loop, so no rows
                        // are added.
                        if (actList != null)
                        for (ActivityBean ab : actList) {
                            // add activity to action list
                            UpperAction upperAction = new UpperAction();
                            upperAction.setId(ab.getId());
                            upperAction.setActionImage(ab.getActivityImage());
                            // The action name slot carries createTime, the same value as the
                            // action time.
                            upperAction.setActionName(ab.getCreateTime());
                            // The activity name is placed between the 【】 brackets of the fixed
                            // detail sentence.
                            upperAction.setActionDetail(String.format("报名参加了一个活动【%s】", ab.getActivityName()));
                            upperAction.setActionPlace(ab.getActivityPlace());
                            upperAction.setActionTime(ab.getCreateTime());
                            upperAction.setActionStatus(ab.getActivityStatus());
                            upperAction.setNickName(ab.getNickName());

                            // Items are appended in sorted order and nothing clears mActionList,
                            // so each loadAction call adds to the rows already shown; the adapter
                            // is refreshed after every single add.
                            mActionList.add(upperAction);
                            // notify data set changed
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (respId.equals("1005")) {
                    // The "1005" response id shows the hint instead of a list.
                    tvHint.setVisibility(View.VISIBLE);
                } else {
                    // Any other response id shows the server's description in a long toast built
                    // on the application context.
                    Toast.makeText(UpperApplication.getInstance(), responseObject.getRespDesc(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


}
