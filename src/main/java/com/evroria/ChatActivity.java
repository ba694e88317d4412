package com.evroria;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.evroria.adapter.ChatMessageAdapter;
import com.evroria.base.BaseActivity;
import com.evroria.db.helper.DatabaseHelper;
import com.evroria.db.model.TMessage;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.setting.SystemConstants;
import com.evroria.util.DateUtil;
import com.evroria.util.StringUtil;
import com.evroria.view.UIHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_chat)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ChatActivity extends BaseActivity {
    private static final String TAG = ChatMainActivity.class.getSimpleName();

    private Context context;
    private List<TMessage> messageList = new ArrayList<>();
    private String friendUid, friendUname;
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<TMessage, Integer> messageDao;
    @ViewById
    ImageView ivSendMsg;
    @ViewById
    EditText etInputMsg;
    @ViewById
    ListView lvChatHistory;
    ChatMessageAdapter mAdapter;
    @ViewById
    TextView tvFriendUname;

    //5分钟间隔
    private static final long TIME_INTERVAL = 5 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        friendUid = bundle.getString("friendUid");
        friendUname = bundle.getString("friendUname");
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (UpperApplication.getInstance().isLogin()) {
                Log.i(TAG, "检查是否有新消息");
                refresh(queryNewMsgFromDb());
            }
        }
    };

    @UiThread
    void refresh(List<TMessage> messages) {
        if (messages != null && messages.size() > 0) {
            messageList.addAll(messages);
        }
        handleShowDate();
        mAdapter.notifyDataSetChanged();
        lvChatHistory.setSelection(messageList.size() - 1);
    }

    private void handleShowDate() {
        long lastGroupTime = 0;
        for (TMessage message : messageList) {
            if (isNeedShowDate(message.addTime.getTime(), lastGroupTime)) {
                lastGroupTime = message.addTime.getTime();
                message.showDate = true;
            }
        }
    }

    private boolean isNeedShowDate(long curTime, long lastTime) {
        return (curTime - lastTime) > TIME_INTERVAL;
    }

    @AfterViews
    void init() {
        tvFriendUname.setText(friendUname);
        initData();
        mAdapter = new ChatMessageAdapter(this, messageList);
        lvChatHistory.setAdapter(mAdapter);

        Timer timer = new Timer();
        timer.scheduleAtFixedRate(task, 1, 2000);
    }


    @Override
    protected void onDestroy() {
        task.cancel();
        super.onDestroy();
    }

    @Click(R.id.btn_back)
    void onClickBack() {
        this.finish();
    }

    private void initData() {
        queryMsgFromDb();
    }

    private List<TMessage> queryNewMsgFromDb() {
        List<TMessage> messages = null;
        try {
            QueryBuilder<TMessage, Integer> queryBuilder = messageDao
                    .queryBuilder();
            queryBuilder.orderBy("id", true);
            queryBuilder.where().eq("friendUid", friendUid).and()
                    .eq("myUid", UpperApplication.getInstance().getLoginUserId())
                    .and().eq("status", "0").and()
                    .eq("msgType", SystemConstants.MSGTYPE_CHAT);
            messages = queryBuilder.query();

            UpdateBuilder<TMessage, Integer> updateBuilder = messageDao.updateBuilder();
            updateBuilder.where().eq("friendUid", friendUid).and()
                    .eq("myUid", UpperApplication.getInstance().getLoginUserId())
                    .and().le("id", messages.isEmpty() ? 0 : messages.get(messages.size() - 1).id);
            updateBuilder.updateColumnValue("status", "1");
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        return messages;
    }

    private void queryMsgFromDb() {
        try {
            QueryBuilder<TMessage, Integer> queryBuilder = messageDao
                    .queryBuilder();
            queryBuilder.orderBy("id", true);
            queryBuilder.where().eq("friendUid", friendUid).and()
                    .eq("myUid", UpperApplication.getInstance().getLoginUserId())
                    .and().ne("msgType", SystemConstants.MSGTYPE_INVITE).and()
                    .ne("msgType", SystemConstants.MSGTYPE_CHANGE_PLANNER)
                    .and().ne("msgType", SystemConstants.MSGTYPE_SYS);
            List<TMessage> messages = queryBuilder.query();
            messageList.addAll(messages);
            //此时已查过的消息标记为已读
            UpdateBuilder<TMessage, Integer> updateBuilder = messageDao.updateBuilder();
            updateBuilder.where().eq("friendUid", friendUid).and()
                    .eq("myUid", UpperApplication.getInstance().getLoginUserId());
            updateBuilder.updateColumnValue("status", "1");
            updateBuilder.update();

            Log.d(TAG, "Message size: " + messageList.size());
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    @Click(R.id.ivSendMsg)
    void sendMsg() {
        String inputMsg = etInputMsg.getText().toString();
        if (StringUtil.isEmpty(inputMsg)) {
            Toast.makeText(context, "消息不能为空", Toast.LENGTH_SHORT).show();
        } else {
            invokeSendMsg(inputMsg);
        }
    }

    private void invokeSendMsg(final String inputMsg) {
        ApiUtils.sendMsg(UpperApplication.getInstance().getLoginUserId(), UpperApplication.getInstance().getLoginUserId(), friendUid, SystemConstants.MSGTYPE_CHAT, inputMsg, new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject responseObject) {
                if (responseObject.isLoginExpired()) {
                    UIHelper.relogin(context);
                } else if (responseObject.isSuccess()) {
                    String addTime = responseObject.getData().get("add_time").getAsString();
                    TMessage message = new TMessage();
                    message.friendUid = friendUid;
                    message.friendName = friendUname;
                    message.myUid = UpperApplication.getInstance().getLoginUserId();
                    message.myName = UpperApplication.getInstance().getUsername();
                    message.msgDesc = inputMsg;
                    message.msgType = 0;
                    Date date = new Date();
                    if (!StringUtil.isEmpty(addTime)) {
                        date = DateUtil.getDateByPattern(addTime, "yyyyMMddHHmmss");
                    }
                    message.addTime = date;
                    message.status = "1";
                    message.direction = 1;
                    try {
                        messageDao.create(message);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        Log.e(TAG, "Insert message with error: " + e.getMessage());
                    }
                    messageList.add(message);
                    mAdapter.notifyDataSetChanged();
                    lvChatHistory.setSelection(messageList.size() - 1);
                    etInputMsg.setText("");
                } else {
                    Toast.makeText(context, "发送消息失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
