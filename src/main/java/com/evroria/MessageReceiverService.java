/*
 * Runs in the background while started and polls the server every five seconds for the logged-in
 * user's messages. When a user is logged in and the network is up, each poll calls
 * ApiUtils.getMsg. An expired login sends the UPPER_LOGIN_EXPIRED broadcast; a successful reply is
 * turned into TMessage rows saved through messageDao. If at least one message was kept, a
 * notification that opens ChatMainActivity_ is posted and UPPER_MSG_NOTIFICATION is broadcast.
 * messageDao is assigned by MessageReceiverService_ before it calls this onCreate, which starts
 * the timer.
 */
package com.evroria;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.evroria.db.helper.DatabaseHelper;
import com.evroria.db.model.TMessage;
import com.evroria.http.ApiUtils;
import com.evroria.http.FinalHttpWithNetworkCheck;
import com.evroria.http.HttpParam;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.MessageBean;
import com.evroria.http.response.MessageResponse;
import com.evroria.util.AppUtil;
import com.evroria.util.DateUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description 后台消息服务
 */
public class MessageReceiverService extends Service  {
    private static final String TAG = MessageReceiverService.class.getSimpleName();
    /**
     * Assigned in MessageReceiverService_.init_; it stays null if creating the DAO fails there.
     */
    Dao<TMessage, Integer> messageDao;

    private FinalHttpWithNetworkCheck httpUtil;
    private Context context;
    private Timer timer;
    /**
     * Runs on the Timer's own background thread, not the main thread, and does nothing while no
     * user is logged in.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            if (UpperApplication.getInstance().isLogin()) {
                Log.i(TAG, "Start to fetch the message");
                getNewMessage();
            }
        }
    };

    private List<HttpParam> paramsList = null;
    /**
     * Action broadcast after each notification; this one Intent instance is reused for every
     * broadcast.
     */
    private Intent intent=new Intent("UPPER_MSG_NOTIFICATION");
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        context = this;

        super.onCreate();

        Log.d(TAG, "Preparing to create schedule job for fetching messages");
        timer = new Timer();
        // First run after 1 ms, then every 5000 ms at a fixed rate, until onDestroy cancels it.
        timer.scheduleAtFixedRate(task, 1, 5000);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Destroying the message service");
        // Cancelling the timer stops further polls; a poll that is already running is not
        // interrupted.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void getNewMessage(){
        // No request is made while offline; the next tick tries again.
        if(AppUtil.isNetworkConnected()) {
            ApiUtils.getMsg(UpperApplication.getInstance().getLoginUserId(), new OnResponseListener() {
                @Override
                public void onResponse(ResponseObject responseObject) {
                    if(responseObject.isLoginExpired()){
                        sendLoginExpiredNotification();
                    }else {
                        if(responseObject.isSuccess()){
                            processNewMessages(responseObject);
                        }
                    }
                }
            });
        }
    }

    private void processNewMessages(ResponseObject responseObject){
        String myUid =UpperApplication.getInstance().getLoginUserId();
        String myName = UpperApplication.getInstance().getUsername();
        // total_count is read from the raw data; if it is zero or below, the list is not parsed
        // and no notification is sent.
        int totalCount=responseObject.getData().get("total_count").getAsInt();

        if(totalCount>0){
            int usefulMsgCnt=0;
            MessageResponse messageResponse=responseObject.getData(MessageResponse.class);
            if(messageResponse!=null && messageResponse.getMessageList().size()>0) {
                for(MessageBean messageBean:messageResponse.getMessageList()) {
                    TMessage tMessage = new TMessage();
                    int direction;
                    tMessage.sysId = messageBean.getId();
                    // Messages are sorted by sender and receiver against myUid. One sent to me by
                    // someone else is incoming (direction 0, the friend is the sender). One sent
                    // by me to someone else is outgoing (direction 1, the friend is the receiver).
                    // One from "0" to "0" is kept as incoming unless its sysId is already stored.
                    // Anything else, such as from me to me, is dropped. Example: myUid "5", toId
                    // "5", fromId "9" gives direction 0 and friendUid "9".
                    if(messageBean.getToId().equals(myUid) && !messageBean.getFromId().equals(myUid)){
                        direction=0;
                        tMessage.friendUid = messageBean.getFromId();
                        tMessage.friendName= messageBean.getNickName();
                        usefulMsgCnt++;
                    }else if(messageBean.getFromId().equals(myUid) && !messageBean.getToId().equals(myUid)){
                        direction=1;
                        tMessage.friendUid = messageBean.getToId();
                        tMessage.friendName= messageBean.getNickName();
                        usefulMsgCnt++;
                    }else if(messageBean.getFromId().equals("0") && messageBean.getToId().equals("0")){
                        // Only these "0"-to-"0" messages are checked against stored sysIds; the
                        // other two kinds are inserted without that check.
                        if(isMessageExisted(tMessage.sysId)){
                            Log.i(TAG, "Drop this message:" + messageBean.getMsgDesc());
                            continue;
                        }else {
                            direction = 0;
                            tMessage.friendUid = messageBean.getFromId();
                            tMessage.friendName = messageBean.getNickName();
                            usefulMsgCnt++;
                        }
                    }else {
                        Log.d(TAG, "Drop this message:" + messageBean.getMsgDesc());
                        continue;
                    }

                    tMessage.myUid = myUid;
                    tMessage.myName = myName;
                    tMessage.direction = direction;
                    tMessage.msgDesc = messageBean.getMsgDesc();
                    // New rows start with status "0".
                    tMessage.status = "0";
                    // The reply's addTime string is parsed with the yyyyMMddHHmmss pattern,
                    // fourteen digits from year down to second.
                    tMessage.addTime = DateUtil.getDateByPattern(messageBean.getAddTime(), "yyyyMMddHHmmss");
                    tMessage.msgType=messageBean.getMsgType();

                    // A failed insert is only logged, and the message has already been counted in
                    // usefulMsgCnt, so the notification can still fire.
                    try {
                        messageDao.create(tMessage);
                    } catch (SQLException e) {
                        Log.e(TAG, "Insert message into database with error!");
                        e.printStackTrace();
                    }
                }
            }
            if(usefulMsgCnt>0){
                sendNotification();
            }
        }

    }

    public boolean isMessageExisted(String sysId){
        try {
            // Any row with this sysId counts as existing. A query error is logged and treated as
            // not existing, so the message is then stored.
            List<TMessage> messageList=messageDao.queryForEq("sysId", sysId);
            if(messageList != null && messageList.size()>0){
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void sendLoginExpiredNotification(){
        final Intent intent=new Intent("UPPER_LOGIN_EXPIRED");
        sendBroadcast(intent);
    }

    /**
     * 发送通知
     */
    private void sendNotification() {
        // Tapping the notification opens ChatMainActivity_; FLAG_IMMUTABLE stops the sender of the
        // PendingIntent from changing the wrapped Intent.
        PendingIntent pi = PendingIntent.getActivity(context, 100, new Intent(context, ChatMainActivity_.class),
                                                             PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setContentTitle("Upper消息提醒")
                .setContentText("您有新的upper站内信")
                .setTicker("您有新的Upper站内信")
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pi);
        // Notification channels are required from API 26. The "upper_msg" channel is created on
        // every call, and creating an existing id again does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("upper_msg", "Upper消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("upper_msg");
        }

        Notification notification = builder.build();
        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        manager.notify(1, notification);

        // Lets other components react to new messages in addition to the system notification.
        sendBroadcast(intent);
    }
}
