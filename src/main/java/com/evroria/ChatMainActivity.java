package com.evroria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flyco.animation.FlipEnter.FlipBottomEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.evroria.adapter.ChatPersonAdapter;
import com.evroria.base.BaseActivity;
import com.evroria.base.SimpleBackPage;
import com.evroria.db.helper.DatabaseHelper;
import com.evroria.db.model.TMessage;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.setting.SystemConstants;
import com.evroria.util.DateUtil;
import com.evroria.view.SuperSwipeRefreshLayout;
import com.evroria.view.UIHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 聊天主界面
 */
@EActivity(R.layout.activity_chat_main)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ChatMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = ChatMainActivity.class.getSimpleName();

    private NormalDialog blockDialog;
    private NormalDialog deleteMsgDialog;
    private TMessage selectedMsg;
    @ViewById
    ListView listChatPerson;
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<TMessage, Integer> messageDao;
    private Context context;
    ChatPersonAdapter mAdapter;
    List<TMessage> messageList = null;

    @ViewById
    SuperSwipeRefreshLayout swipeRefreshLayout;

    private static final int menu_block = 1001;
    private static final int menu_delete = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPPER_MSG_NOTIFICATION");
        if (Build.VERSION.SDK_INT >= 33) { // Android 14 refuses an unflagged receiver
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @AfterViews
    void init() {
        initData();
        mAdapter = new ChatPersonAdapter(this, messageList);
        listChatPerson.setAdapter(mAdapter);
        listChatPerson.setOnItemClickListener(this);
        listChatPerson.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                menu.add(0, menu_block, 0, R.string.menu_block);
                menu.add(1, menu_delete, 1, R.string.menu_delete);
            }
        });
        //使用swipeRefreshLayout
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onPullEnable(boolean enable) {

            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onRefresh() {
                swipeRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        initData();
                        mAdapter.refresh(messageList);
                        mAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

    }

    @Override
    protected void onResume() {
        initData();
        mAdapter.refresh(messageList);
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            queryMsgFromDb();
            mAdapter.refresh(messageList);
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        selectedMsg = messageList.get(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        switch (item.getItemId()) {
            case menu_block:
                this.blockUser();
                break;
            case menu_delete:
                this.deleteUserMsgs();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    private void blockUser() {
        blockDialog = new NormalDialog(context);
        blockDialog.content(getResources().getString(R.string.confirmBlock))//
                .style(NormalDialog.STYLE_TWO)//
                .titleTextSize(15)//
                .contentTextSize(15)
                .btnTextSize(15, 15)//
                .showAnim(new FlipBottomEnter())//
                .show();

        blockDialog.setOnBtnClickL(
                new OnBtnClickL() {//left btn click listener
                    @Override
                    public void onBtnClick() {
                        blockDialog.dismiss();
                    }
                },
                new OnBtnClickL() {//right btn click listener
                    @Override
                    public void onBtnClick() {
                        blockDialog.dismiss();
                        ApiUtils.blockUnblockFriend(UpperApplication.getInstance().getLoginUserId(), selectedMsg.friendUid, 9, new OnResponseListener() {
                            @Override
                            public void onResponse(ResponseObject responseObject) {
                                if (responseObject.isLoginExpired()) {
                                    UIHelper.relogin(context);
                                } else if (responseObject.isSuccess()) {
                                    UpperApplication.showToastShort("屏蔽成功");
                                }
                            }
                        });
                    }
                });
    }

    private void deleteUserMsgs() {
        deleteMsgDialog = new NormalDialog(context);
        deleteMsgDialog.content(getResources().getString(R.string.confirmDeleteMsg))//
                .style(NormalDialog.STYLE_TWO)//
                .titleTextSize(15)//
                .contentTextSize(15)
                .btnTextSize(15, 15)//
                .showAnim(new FlipBottomEnter())//
                .show();

        deleteMsgDialog.setOnBtnClickL(
                new OnBtnClickL() {//left btn click listener
                    @Override
                    public void onBtnClick() {
                        deleteMsgDialog.dismiss();
                    }
                },
                new OnBtnClickL() {//right btn click listener
                    @Override
                    public void onBtnClick() {
                        deleteMsgDialog.dismiss();
                        try {
                            DeleteBuilder<TMessage, Integer> deleteBuilder = messageDao.deleteBuilder();
                            deleteBuilder.where().eq("myUid", UpperApplication.getInstance().getLoginUserId()).and().eq("friendUid", selectedMsg.friendUid);
                            deleteBuilder.delete();
                        } catch (SQLException e) {
                            Log.e(TAG, e.getMessage());
                        }
                        initData();
                        mAdapter.refresh(messageList);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Click(R.id.btn_back)
    void onClickBack() {
        this.finish();
    }

    private void initData() {
        queryMsgFromDb();
    }

    private void queryMsgFromDb() {
        messageList = new ArrayList<TMessage>();
        try {
            //查询系统消息
            TMessage firstSysMsg = messageDao.queryBuilder().orderBy("addTime", false)
                    .where().eq("msgType", SystemConstants.MSGTYPE_SYS).and().eq("myUid", UpperApplication.getInstance().getLoginUserId())
                    .queryForFirst();
            if (null == firstSysMsg) {
                firstSysMsg = new TMessage();
                firstSysMsg.msgDesc = "暂无系统消息";
            }
            firstSysMsg.friendName = "系统消息";
            firstSysMsg.friendUid = "0";
            long unreadSysMsgCnt = messageDao.queryBuilder().where().eq("msgType", SystemConstants.MSGTYPE_SYS).and().eq("myUid", UpperApplication.getInstance().getLoginUserId()).and().eq("status", "0").countOf();
            firstSysMsg.msgCount = unreadSysMsgCnt;
            messageList.add(firstSysMsg);

            //查询所有的邀请消息和运动调整
            Where<TMessage, Integer> whereInviteMsg = messageDao.queryBuilder().orderBy("addTime", false).where();
            whereInviteMsg.and(
                    whereInviteMsg.eq("myUid", UpperApplication.getInstance().getLoginUserId())
                    , whereInviteMsg.or(
                            whereInviteMsg.eq("msgType", SystemConstants.MSGTYPE_INVITE)
                            , whereInviteMsg.eq("msgType", SystemConstants.MSGTYPE_CHANGE_PLANNER)
                    )
            );
            TMessage firstInviteMsg = whereInviteMsg.queryForFirst();
            if (null == firstInviteMsg) {
                firstInviteMsg = new TMessage();
                firstInviteMsg.msgDesc = "暂无邀请消息";
            } else {
                firstInviteMsg.msgDesc = "来自" + firstInviteMsg.friendName + "的消息";
            }

            firstInviteMsg.friendName = "活动邀请";
            firstInviteMsg.friendUid = SystemConstants.MSGTYPE_INVITE + "";
            Where<TMessage, Integer> whereCntInviteMsg = messageDao.queryBuilder().where();
            whereCntInviteMsg.and(
                    whereCntInviteMsg.eq("myUid", UpperApplication.getInstance().getLoginUserId()),
                    whereCntInviteMsg.eq("status", 0),
                    whereCntInviteMsg.or(
                            whereCntInviteMsg.eq("msgType", SystemConstants.MSGTYPE_INVITE),
                            whereCntInviteMsg.eq("msgType", SystemConstants.MSGTYPE_CHANGE_PLANNER)
                    )
            );
            long unreadInviteMsgCnt = whereCntInviteMsg.countOf();
            firstInviteMsg.msgCount = unreadInviteMsgCnt;
            messageList.add(firstInviteMsg);

            //查询聊天消息 不包括系统消息
            String noSysMsgType = SystemConstants.MSGTYPE_SYS + "," + SystemConstants.MSGTYPE_CHANGE_PLANNER + "," + SystemConstants.MSGTYPE_INVITE;
            //按friendUid分组
            String sql = "SELECT T2.friendUid, T2.friendName, T2.msgDesc, T2.direction, T2.addTime, T2.msgType " +
                    "FROM (SELECT max(id) as id FROM TMessage " +
                    "WHERE myUid = ? " +
                    "AND msgType NOT IN (" + noSysMsgType + ") GROUP BY friendUid) T1 " +
                    "LEFT JOIN TMessage T2 " +
                    "ON T1.id = T2.id ORDER BY T2.addTime DESC";
            Log.e(TAG, "sql: " + sql);
            Iterator<TMessage> itr = messageDao.queryRaw(sql, new RawRowMapper<TMessage>() {
                @Override
                public TMessage mapRow(String[] columnNames,
                                       String[] resultColumns) throws SQLException {
                    TMessage message = new TMessage();
                    message.friendUid = resultColumns[0];
                    message.friendName = resultColumns[1];
                    message.msgDesc = resultColumns[2];
                    message.direction = Integer.parseInt(resultColumns[3]);
                    message.addTime = DateUtil.getDateByPattern(resultColumns[4], "yyyy-MM-dd HH:mm:ss.SSSSSS");
                    message.msgType = Integer.parseInt(resultColumns[5]);
                    return message;
                }
            }, String.valueOf(UpperApplication.getInstance().getLoginUserId())).iterator();

            while (itr.hasNext()) {
                TMessage message = itr.next();
                long msgCnt = messageDao.queryBuilder().where().eq("status", "0").and().eq("friendUid", message.friendUid).and().eq("msgType", SystemConstants.MSGTYPE_CHAT).and().eq("myUid", UpperApplication.getInstance().getLoginUserId()).countOf();
                message.msgCount = msgCnt;
                messageList.add(message);
            }

            Log.e(TAG, "Message size: " + messageList.size());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 1) {
            //跳转到邀请消息界面
            UIHelper.showSimpleBack(context, SimpleBackPage.INVITE_MSG);
        } else if (position == 0) {
            UIHelper.showSimpleBack(context, SimpleBackPage.SYSTEM_MSG);
        } else {
            //跳转到聊天消息界面
            TMessage tMessage = messageList.get(position);
            Intent intent = new Intent(context, ChatActivity_.class);
            intent.putExtra("friendUid", tMessage.friendUid);
            intent.putExtra("friendUname", tMessage.friendName);
            startActivity(intent);
        }
    }
}
