package com.evroria.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evroria.ActionDetailActivity_;
import com.evroria.ChatActivity_;
import com.evroria.ChatMainActivity_;
import com.evroria.LoginActivity_;
import com.evroria.MessageReceiverService;
import com.evroria.MessageReceiverService_;
import com.evroria.R;
import com.evroria.TestServer;
import com.evroria.UpperApplication;
import com.evroria.WelcomeActivity_;
import com.evroria.WonderfulActionActivity_;
import com.evroria.base.SimpleBackActivity;
import com.evroria.base.SimpleBackPage;
import com.evroria.db.helper.DatabaseHelper;
import com.evroria.db.model.TMessage;
import com.evroria.service.SystemInitializer_;
import com.evroria.setting.SystemConstants;
import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import appserv.AppServ;

/** Messages: the background receiver, the conversation list, chat, invitations, system messages, WeChat results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {
    /**
     * Static and shared by every test: it keeps user names unique and spaces out the times of
     * stored rows.
     */
    private static int seq;
    private AppServ server;
    private String[] me, bob;
    /**
     * Holds every receiver made by receive(), so tearDown can cancel their timers.
     */
    private final List<MessageReceiverService> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        bob = user("bob");
        me = user("amy");
        UpperApplication.getInstance().setLoginStatus(true, me[0], me[2], null, null, me[1], null, null, "2");
        Robolectric.buildService(SystemInitializer_.class).create();   // the action types, as at launch
        // Because the rows are cleared here, each test starts from an empty table, and the row
        // counts below come only from what that test stores or receives.
        dao().deleteBuilder().delete();   // ORMLite keeps its helper (and database) across tests
    }

    @After
    public void tearDown() throws Exception {
        for (MessageReceiverService s : services) {   // never destroyed here: stop their timers
            // The receiver's timer is reached through its field named "task"; renaming that field
            // makes every tearDown throw NoSuchFieldException.
            Field f = MessageReceiverService.class.getDeclaredField("task");
            f.setAccessible(true);
            ((TimerTask) f.get(s)).cancel();
        }
    }

    // ---- jobs ----

    @Test
    public void launchStartsTheReceiverWhichStoresNotifiesAndOpensTheList() throws Exception {
        Robolectric.buildActivity(WelcomeActivity_.class).create();
        boolean started = false;
        // Each call removes one started service from the queue, so the loop drains them all; only
        // one of them has to be the receiver.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            started |= MessageReceiverService_.class.getName().equals(i.getComponent().getClassName());
        assertTrue(started);

        send(bob, me[0], 10, "你好");
        // Robolectric only records the service start made by the welcome screen and never creates
        // that service, so the receiver is built here to make it poll.
        receive();
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !shadowOf(nm).getAllNotifications().isEmpty();
            }
        });
        List<TMessage> rows = dao().queryForEq("myUid", me[0]);
        TMessage chat = find(rows, "你好");
        assertEquals(0, chat.direction);
        assertEquals(bob[0], chat.friendUid);
        assertEquals("0", chat.status);
        assertEquals(SystemConstants.MSGTYPE_SYS, find(rows, "欢迎加入").msgType);   // the server's broadcast

        // tapping the notification opens the conversation list
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatMainActivity_.class.getName(), open.getComponent().getClassName());
        final Activity list = Robolectric.buildActivity(ChatMainActivity_.class, open).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.listChatPerson);
        // There are two fixed rows, system messages and invitations, and then one row per friend.
        assertEquals(3, lv.getCount());
        assertEquals("系统消息", row(lv, 0).friendName);
        assertEquals(1, row(lv, 0).msgCount);
        assertEquals("暂无邀请消息", row(lv, 1).msgDesc);
        assertEquals("你好", row(lv, 2).msgDesc);
        assertEquals(1, row(lv, 2).msgCount);

        // a new message while the list is open: the broadcast refreshes it
        send(bob, me[0], 10, "在吗");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "在吗".equals(row(lv, 2).msgDesc);
            }
        });
        // The count is 2 because both of bob's messages are still unread.
        assertEquals(2, row(lv, 2).msgCount);
        shot(list, "chat-main");

        // once destroyed, the receiver fetches no more
        services.get(0).onDestroy();
        send(bob, me[0], 10, "再见");
        Thread.sleep(6000);   // longer than its 5 s poll
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dao().queryForEq("msgDesc", "再见").isEmpty());
    }

    @Test
    public void conversationListOpensChatsRefreshesDeletesAndBlocks() throws Exception {
        // Status "0" is unread, "1" is read or done.
        store(bob[0], "bob", 10, "早上好", "0");
        // from the side menu of the lobby
        Activity hall = Robolectric.buildActivity(WonderfulActionActivity_.class).setup().get();
        hall.findViewById(R.id.btnMyMessages).performClick();
        Intent open = shadowOf(hall).getNextStartedActivity();
        assertEquals(ChatMainActivity_.class.getName(), open.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(ChatMainActivity_.class, open).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.listChatPerson);
        assertEquals(3, lv.getCount());

        // a friend's row opens the chat with them
        lv.performItemClick(null, 2, 2);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob[0], chat.getStringExtra("friendUid"));
        assertEquals("bob", chat.getStringExtra("friendUname"));

        // pull to refresh re-reads the messages
        store("77", "carl", 10, "下午好", "0");
        pull(list.findViewById(R.id.swipeRefreshLayout));
        // This moves the main looper's clock on one second, so the refresh's posted work runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(4, lv.getCount());

        // long press → delete: the conversation is gone
        contextItem(list, 2, 1002);
        button("确定");
        assertEquals(3, lv.getCount());
        assertEquals(bob[0], row(lv, 2).friendUid);

        // long press → block: the server records it
        contextItem(list, 2, 1001);
        button("确定");
        waitToast("屏蔽成功");
    }

    @Test
    public void chatSendsRefusesEmptyAndShowsTheReply() throws Exception {
        // Status "1" keeps this starting row read. receive() starts the poll that later brings
        // bob's reply.
        store(bob[0], "bob", 10, "早上好", "1");
        receive();
        Activity list = Robolectric.buildActivity(ChatMainActivity_.class).setup().get();
        ((ListView) list.findViewById(R.id.listChatPerson)).performItemClick(null, 2, 2);
        ActivityController<ChatActivity_> screen = Robolectric.buildActivity(ChatActivity_.class, shadowOf(list).getNextStartedActivity()).setup();
        Activity chat = screen.get();
        assertEquals("bob", ((TextView) chat.findViewById(R.id.tvFriendUname)).getText().toString());
        final ListView lv = (ListView) chat.findViewById(R.id.lvChatHistory);
        View send = chat.findViewById(R.id.ivSendMsg);

        // The empty send only shows a toast, so the later wait for two rows proves exactly one
        // message was sent.
        send.performClick();
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());

        EditText input = (EditText) chat.findViewById(R.id.etInputMsg);
        input.setText("晚上一起跑步？");
        send.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two rows means the stored greeting plus the one just sent. Direction 1 is
                // outgoing and 0 is incoming.
                return lv.getCount() == 2;
            }
        });
        assertEquals(1, row(lv, 1).direction);
        assertEquals("", input.getText().toString());
        // Reading bob's inbox shows the text reached the server, not just the local list.
        JsonObject got = data("MessageGet", "user_id", bob[0], "token", bob[1]);
        assertTrue(got.toString(), got.toString().contains("晚上一起跑步？"));

        send(bob, me[0], 10, "好的，七点见");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getCount() == 3;
            }
        });
        assertEquals(0, row(lv, 2).direction);
        assertEquals("好的，七点见", row(lv, 2).msgDesc);
        shot(chat, "chat");

        // a message the poll finds reaches the list on the UI thread only
        store(bob[0], "bob", 10, "收到", "0");
        Thread.sleep(2500);   // a poll runs while the UI thread is busy
        // ListView caches its row count and only updates it on the UI thread, so equal counts
        // before idling show the poll did not change the adapter's data from its own thread.
        assertEquals(lv.getCount(), lv.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Four rows: the greeting, the sent message, bob's reply and the row stored above.
        assertEquals(4, lv.getCount());

        // once the chat is closed, a new message from bob stays unread
        screen.pause().stop().destroy();
        send(bob, me[0], 10, "到了吗");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return dao().queryForEq("msgDesc", "到了吗").size() == 1;
            }
        });
        Thread.sleep(2500);   // longer than the chat's 2 s refresh
        // With no chat open, nothing marks bob's new message read.
        assertEquals("0", dao().queryForEq("msgDesc", "到了吗").get(0).status);
    }

    @Test
    public void invitationsOpenTheActionAndHandOverOrDecline() throws Exception {
        String a1 = act("周末爬山"), a2 = act("羽毛球"), a3 = act("读书会");
        // Amy joins a2 and a3, the actions offered by the type 81 rows. Type 80 rows open the
        // action's detail, and type 81 rows ask the user to accept or decline.
        data("ActivityJoin", "user_id", me[0], "token", me[1], "activity_id", a2);
        data("ActivityJoin", "user_id", me[0], "token", me[1], "activity_id", a3);
        send(bob, me[0], 80, invite("周末爬山", a1));
        send(bob, me[0], 81, invite("羽毛球", a2));
        send(bob, me[0], 81, invite("读书会", a3));
        receive();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return dao().queryForEq("msgType", 81).size() == 2;
            }
        });

        Activity list = Robolectric.buildActivity(ChatMainActivity_.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.listChatPerson);
        // All three invitations count on this one row, of both types.
        assertEquals(3, row(lv, 1).msgCount);
        lv.performItemClick(null, 1, 1);
        Activity page = simpleBack(list, SimpleBackPage.INVITE_MSG);
        ListView msgs = (ListView) page.findViewById(R.id.listMessage);
        assertEquals(3, msgs.getCount());
        shot(page, "invite-msg");

        // an action invitation opens the action, where the user joins
        msgs.performItemClick(null, indexOf(msgs, a1), 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ActionDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(a1, detail.getStringExtra("actionId"));

        // a hand-over accepted: I become the planner
        msgs.performItemClick(null, indexOf(msgs, a2), 0);
        button("接受");
        waitToast("您已接管该活动成为活动发起人!");
        // The user_id in ActivityInfo is the planner's.
        assertEquals(me[0], data("ActivityInfo", "activity_id", a2, "user_id", me[0], "token", me[1]).get("user_id").getAsString());
        assertTrue(row(msgs, indexOf(msgs, a2)).processed);

        // declined: marked done, nothing changes on the server
        int i3 = indexOf(msgs, a3);
        msgs.performItemClick(null, i3, 0);
        button("拒绝");
        assertTrue(dao().queryForId(row(msgs, i3).id).processed);
        // A fresh getView shows whether the alert icon is now hidden.
        assertEquals(View.GONE, msgs.getAdapter().getView(i3, null, msgs).findViewById(R.id.ivAlert).getVisibility());
        assertEquals(bob[0], data("ActivityInfo", "activity_id", a3, "user_id", me[0], "token", me[1]).get("user_id").getAsString());
    }

    @Test
    public void systemMessagesListAndMarkDone() throws Exception {
        receive();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !dao().queryForEq("msgType", 90).isEmpty();
            }
        });
        Activity list = Robolectric.buildActivity(ChatMainActivity_.class).setup().get();
        ((ListView) list.findViewById(R.id.listChatPerson)).performItemClick(null, 0, 0);
        Activity page = simpleBack(list, SimpleBackPage.SYSTEM_MSG);
        ListView msgs = (ListView) page.findViewById(R.id.listMessage);
        assertEquals(1, msgs.getCount());
        assertEquals(View.VISIBLE, msgs.getAdapter().getView(0, null, msgs).findViewById(R.id.ivAlert).getVisibility());
        shot(page, "system-msg");
        msgs.performItemClick(null, 0, 0);
        assertTrue(dao().queryForId(row(msgs, 0).id).processed);
        assertEquals(View.GONE, msgs.getAdapter().getView(0, null, msgs).findViewById(R.id.ivAlert).getVisibility());
        assertEquals("1", dao().queryForId(row(msgs, 0).id).status);
    }

    @Test
    public void wechatShareResultComesBackToTheAppsEntry() throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = "action" + System.currentTimeMillis();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Activity wx = Robolectric.buildActivity(com.evroria.wxapi.WXEntryActivity.class, fromWechat(resp)).setup().get();
        assertEquals("谢谢您的分享~", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());

        // the registration share cancelled: on to log in (the release package's entry)
        resp.transaction = SystemConstants.REG_SHARE_TRANSACTION = "reg" + System.currentTimeMillis();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wx = Robolectric.buildActivity(com.evroria.release.wxapi.WXEntryActivity.class, fromWechat(resp)).setup().get();
        assertEquals(LoginActivity_.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wx.isFinishing());
    }

    // ---- rules and error paths ----

    @Test
    public void expiredLoginSendsTheUserToLogIn() throws Exception {
        // The server rejects this token, so the receiver's next fetch logs the user out.
        UpperApplication.getInstance().setLoginStatus(true, me[0], me[2], null, null, "expired", null, null, "2");
        receive();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !UpperApplication.getInstance().isLogin();
            }
        });
        // The login screen is started from the application context, so it is read from the
        // application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedHandOverAndTakenHandOverSayWhy() throws Exception {
        String a = act("篮球");
        data("ActivityJoin", "user_id", me[0], "token", me[1], "activity_id", a);
        String carl = user("carl")[0];
        store(bob[0], "bob", 81, invite("篮球", a), "0");
        store(carl, "carl", 81, invite("篮球", a), "0");   // carl is not the planner: taken already
        Activity page = Robolectric.buildActivity(SimpleBackActivity.class, new Intent()
                .putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.INVITE_MSG.getValue())).setup().get();
        ListView msgs = (ListView) page.findViewById(R.id.listMessage);
        // Row order is not fixed, so carl's row is found by uid.
        int fromCarl = carl.equals(row(msgs, 0).friendUid) ? 0 : 1;
        msgs.performItemClick(null, fromCarl, 0);
        button("接受");
        waitToast("活动已被人抢先接管!");
        // The row is marked processed even though the hand-over failed.
        assertTrue(row(msgs, fromCarl).processed);
        // a processed row does nothing when tapped
        ShadowDialog.reset();
        msgs.performItemClick(null, fromCarl, 0);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyPagesSayThereIsNothing() throws Exception {
        // setUp emptied the table, so both pages have nothing to show.
        for (SimpleBackPage p : new SimpleBackPage[]{SimpleBackPage.SYSTEM_MSG, SimpleBackPage.INVITE_MSG}) {
            Activity page = Robolectric.buildActivity(SimpleBackActivity.class, new Intent()
                    .putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, p.getValue())).setup().get();
            assertEquals(View.VISIBLE, page.findViewById(R.id.layoutNothing).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.listMessage).getVisibility());
        }
    }

    // ---- helpers ----

    private void receive() {
        services.add(Robolectric.buildService(MessageReceiverService_.class).create().get());
    }

    /**
     * The helper is never released here, so the same database lives on across tests.
     */
    private static Dao<TMessage, Integer> dao() throws Exception {
        return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).getDao(TMessage.class);
    }

    private void store(String friend, String name, int type, String text, String status) throws Exception {
        TMessage m = new TMessage();
        m.myUid = me[0];
        m.friendUid = friend;
        m.friendName = name;
        m.msgType = type;
        m.msgDesc = text;
        m.status = status;
        // Each stored row is later than the one before, for example by 3 s when seq was 2. user()
        // also bumps seq, so gaps can exceed a second, but stored rows still sort in call order.
        m.addTime = new Date(System.currentTimeMillis() + (++seq) * 1000L);
        dao().create(m);
    }

    /**
     * The match is on a substring, so the broadcast's full text need not be known.
     */
    private static TMessage find(List<TMessage> rows, String text) {
        for (TMessage m : rows)
            if (m.msgDesc != null && m.msgDesc.contains(text))
                return m;
        throw new AssertionError("no message " + text);
    }

    private static TMessage row(ListView lv, int i) {
        return (TMessage) lv.getAdapter().getItem(i);
    }

    /**
     * This relies on the exact JSON form built by invite().
     */
    private static int indexOf(ListView lv, String actionId) {
        for (int i = 0; i < lv.getCount(); i++)
            if (row(lv, i).msgDesc.contains("\"id\":\"" + actionId + "\""))
                return i;
        throw new AssertionError("no invitation for " + actionId);
    }

    private static Activity simpleBack(Activity from, SimpleBackPage page) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // A missing extra gives -1 and fails the assert.
        assertEquals(page.getValue(), i.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        return Robolectric.buildActivity(SimpleBackActivity.class, i).setup().get();
    }

    private static void contextItem(Activity a, final int position, int id) {
        // The activity reads the long-pressed position from the menu info, so it is supplied here;
        // there is no target view.
        a.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
    }

    private static void button(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        View b = byText(d.getWindow().getDecorView(), text);
        assertNotNull(text, b);
        b.performClick();
        // Idling lets the work that follows the click run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth first; returns the first view whose text matches exactly.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * A drag of 400 px down: down at y 10, moves every 50 px from 60 to 410, and up at 410 after
     * 500 ms.
     */
    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 410; y += 50)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
    }

    private static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * This polls for about 15 s: 150 rounds of a 100 ms sleep. Each round idles the main looper,
     * so UI work posted by background threads runs.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call())
                return;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /** The intent WeChat starts the app's entry with after a share. */
    private static Intent fromWechat(BaseResp resp) throws Exception {
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=" + com.evroria.share.WechatShareUtil.APP_ID;
        // The last extra is computed from the same content, number and package as the extras above
        // it, so those three must change together.
        return new Intent().putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 638058496)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 638058496, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 2);
    }

    /**
     * The view is laid out at a fixed 480 × 800 so every screenshot has the same size.
     */
    private static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bm = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        new File("/tmp/shots/messages").mkdirs();
        try (FileOutputStream out = new FileOutputStream("/tmp/shots/messages/" + name + ".png")) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ---- the server, over its API ----

    private String[] user(String name) throws Exception {
        // The name is made unique by seq and the low digits of nanoTime.
        name = name + (++seq) + (System.nanoTime() % 10000);
        data("Register", "user_name", name, "user_pass", "pw123456", "sexual", "1");
        JsonObject d = data("UserLogin", "user_name", name, "user_pass", "pw123456");
        // The order is used throughout: [0] uid, [1] token, [2] name.
        return new String[]{d.get("id").getAsString(), d.get("token").getAsString(), name};
    }

    private void send(String[] from, String to, int type, String text) throws Exception {
        data("MessageSend", "user_id", from[0], "token", from[1], "from_id", from[0], "to_id", to,
                "message_type", String.valueOf(type), "message_desc", text);
    }

    private static String invite(String name, String id) {
        return "{\"activity_name\":\"" + name + "\",\"id\":\"" + id + "\",\"activity_class\":\"402\"}";
    }

    private String act(String name) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        // The action begins now, ends a day later and starts two days later; times are 14 digits,
        // from the year to the second.
        long now = System.currentTimeMillis(), day = 86400000L;
        return data("ActivityAdd", "user_id", bob[0], "token", bob[1], "activity_name", name, "industry_id", "0",
                "limit_count", "10", "activity_class", "402", "is_prepaid", "2", "clothes_need", "3",
                "province_code", "440000", "city_code", "440300", "begin_time", f.format(new Date(now)),
                "end_time", f.format(new Date(now + day)), "start_time", f.format(new Date(now + 2 * day)))
                .get("activity_id").getAsString();
    }

    private JsonObject data(String a, String... kv) throws Exception {
        JsonObject o = TestServer.call(a, kv);
        // Any resp_id other than "0000" fails the test. Returns null when the response has no
        // resp_data.
        assertEquals(a + ": " + o, "0000", o.get("resp_id").getAsString());
        return o.has("resp_data") ? o.getAsJsonObject("resp_data") : null;
    }
}
