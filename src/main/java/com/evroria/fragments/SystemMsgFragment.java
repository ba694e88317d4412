/*
 * Shows the logged-in user's system messages from the local database. When the views are bound,
 * init fills mMessageList through querySystemMsg. That method reads the rows of the system message
 * type for the current user, newest addTime first, and then sets status to "1" on all of those
 * rows in one update. An empty result shows layoutNothing and hides the list; otherwise the list
 * goes to SystemMsgAdapter. A row tap marks that message processed, writes it back and asks the
 * adapter to redraw, which works because the adapter holds this same list.
 */
package com.evroria.fragments;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.evroria.R;
import com.evroria.UpperApplication;
import com.evroria.adapter.SystemMsgAdapter;
import com.evroria.db.helper.DatabaseHelper;
import com.evroria.db.model.TMessage;
import com.evroria.setting.SystemConstants;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_system_msg)
public class SystemMsgFragment extends Fragment implements AdapterView.OnItemClickListener{

	private static final String TAG = SystemMsgFragment.class.getSimpleName();
	
	@OrmLiteDao(helper = DatabaseHelper.class)
	Dao<TMessage, Integer> messageDao;
	
	@ViewById
	LinearLayout layoutNothing;
	
	@ViewById
	ListView listMessage;
	
	private List<TMessage> mMessageList;
	
	private SystemMsgAdapter mAdapter;
	
	@AfterViews
	void init(){
		mMessageList = new ArrayList<TMessage>();
		querySystemMsg();
		
		// The list is also empty when the query threw, because querySystemMsg catches
		// SQLException. In that case a database error shows the empty layout, and mAdapter and the
		// click listener are left unset.
		if(mMessageList.isEmpty()){
			layoutNothing.setVisibility(View.VISIBLE);
			listMessage.setVisibility(View.GONE);
		}
		else {
			mAdapter = new SystemMsgAdapter(getActivity(), mMessageList);
			listMessage.setAdapter(mAdapter);
			listMessage.setOnItemClickListener(this);
		}
	}
	
	private void querySystemMsg(){
		try {
			List<TMessage> messages = messageDao.queryBuilder()
					.orderBy("addTime", false)
					.where()
					.eq("msgType", SystemConstants.MSGTYPE_SYS)
					.and()
					.eq("myUid", UpperApplication.getInstance().getLoginUserId())
					.query();
			// The bulk update runs only after a non-empty read and uses the same two filters. The
			// rows just loaded therefore become read in the database, while the loaded objects
			// still carry their old status.
			if (messages!= null && messages.size() > 0) {
				mMessageList.addAll(messages);
				
				// 更新所有本地数据库的消息状态为已读
				UpdateBuilder<TMessage, Integer> updateBuilder = messageDao.updateBuilder();

				updateBuilder.where()
						.eq("msgType", SystemConstants.MSGTYPE_SYS)
						.and()
						.eq("myUid",UpperApplication.getInstance().getLoginUserId());
				updateBuilder.updateColumnValue("status", "1");
				updateBuilder.update();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
	}
	
	private void setMsgToProcessed(int position){
		mMessageList.get(position).processed = true;
		mMessageList.get(position).status = "1"; // loaded before being marked read: keep it read when written back
		try {
			messageDao.update(mMessageList.get(position));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setMsgToProcessed(position);
		mAdapter.notifyDataSetChanged();
	}

}
