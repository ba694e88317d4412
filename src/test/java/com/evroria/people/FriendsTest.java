/*
 * Tests the friend screens end to end against a live test server. Covers opening a friend's home
 * page (profile, rating, activity logs, contact button), scanning QR codes to add friends, and
 * inviting friends to an action. Each test first makes fresh users over the server API and signs
 * the app in as one of them. It then drives the activities through Robolectric and polls with
 * Srv.waitFor until the asynchronous answers reach the views. Some tests finish by querying the
 * server directly to check the effect of a UI action.
 */
package com.evroria.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evroria.ActionDetailActivity_;
import com.evroria.ChatActivity_;
import com.evroria.FriendAddActivity;
import com.evroria.FriendListActivity_;
import com.evroria.FriendSelectionActivity_;
import com.evroria.R;
import com.evroria.UserHomeActivity_;
import com.evroria.service.LocationService_;
import com.evroria.service.SystemInitializer_;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/** A user's home, my friends, adding one by their QR code, inviting friends to an action. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsTest {
    /**
     * Each holds {id, token, name} as returned by Srv.user; me is also the signed-in user of the
     * app.
     */
    private String[] me, bob;

    /**
     * Runs before every test, so each test gets a running server and two new users whose names
     * carry unique suffixes, with the app logged in as the second.
     */
    @Before
    public void setUp() throws Exception {
        Srv.start();
        bob = Srv.user("bob", "1");
        me = Srv.signIn(Srv.user("amy", "2"));
    }

    /**
     * Adds bob to my friend list, using my token, so that screens listing my friends show exactly
     * one row.
     */
    private void befriend() throws Exception {
        Srv.data("FriendsAdd", "user_id", me[0], "relation_id", bob[0], "token", me[1]);
    }

    /**
     * Creates an action owned by u and returns its server id. Times are formatted as
     * yyyyMMddHHmmss: begin is now, end is one day later and start is two days later (a day is
     * 86400000 ms, 24*60*60*1000). All three times therefore lie in the future relative to begin.
     */
    private String act(String[] u, String name) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        long now = System.currentTimeMillis(), day = 86400000L;
        return Srv.data("ActivityAdd", "user_id", u[0], "token", u[1], "activity_name", name, "industry_id", "0",
                "limit_count", "10", "activity_class", "402", "is_prepaid", "2", "clothes_need", "3",
                "province_code", "440000", "city_code", "440300", "begin_time", f.format(new Date(now)), "end_time", f.format(new Date(now + day)),
                "start_time", f.format(new Date(now + 2 * day))).get("activity_id").getAsString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Both the friend list and the friend selection screen use R.id.listFriend, so one helper
     * serves both.
     */
    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listFriend);
    }

    @Test
    public void friendRowOpensTheirHomeWithInfoLogsAndContact() throws Exception {
        // Bob must be my friend for his row to appear on the list, which opens his home page.
        befriend();
        Srv.data("UserModify", "user_id", bob[0], "token", bob[1], "user_desc", "周末爱打羽毛球", "birthday", "19880305");
        String badminton = act(bob, "羽毛球双打");
        String[][] raters = {me, Srv.user("cat", "2")};   // one good, one bad: a rate of 0.5
        for (int i = 0; i < 2; i++) {
            // A rater has to join the action before the join can be modified with an evaluation;
            // rater 0 sends evaluate_level_1 "1" and rater 1 sends "3".
            Srv.data("ActivityJoin", "user_id", raters[i][0], "token", raters[i][1], "activity_id", badminton);
            Srv.data("ActivityJoinModify", "user_id", raters[i][0], "token", raters[i][1], "activity_id", badminton,
                    "user_status", "3", "evaluate_level_1", i == 0 ? "1" : "3");
        }
        Srv.data("ActivityJoin", "user_id", bob[0], "token", bob[1], "activity_id", act(me, "周五聚餐"));

        Activity friends = Robolectric.buildActivity(FriendListActivity_.class).setup().get();
        // The list loads asynchronously, so the test waits for the single friend row before
        // clicking it.
        Srv.waitFor(() -> list(friends).getCount() == 1);
        shadowOf(list(friends)).performItemClick(0);
        Intent intent = shadowOf(friends).getNextStartedActivity();
        assertEquals(UserHomeActivity_.class.getName(), intent.getComponent().getClassName());

        // Starts the home screen with the exact intent the list sent, so the extras it carries are
        // the ones under test.
        Activity home = Robolectric.buildActivity(UserHomeActivity_.class, intent).setup().get();
        // The header becomes visible only after the profile has loaded, and the text assertions
        // below depend on it.
        Srv.waitFor(() -> home.findViewById(R.id.layoutHeader).getVisibility() == View.VISIBLE);
        assertEquals(bob[2], text(home.getWindow().getDecorView(), R.id.tvNickname));
        assertEquals("周末爱打羽毛球", text(home.getWindow().getDecorView(), R.id.tvSelfIntro));
        // Bob was registered with sexual "1", so his home page shows that sex.
        assertEquals("男", text(home.getWindow().getDecorView(), R.id.tvSexual));
        // The stored birthday 19880305 is shown as year, month and day with no leading zeros.
        assertEquals("1988年3月5日", text(home.getWindow().getDecorView(), R.id.tvBirthday));
        assertEquals("50%", text(home.getWindow().getDecorView(), R.id.tvInitiatorRate));
        Srv.shot(home, "user_home");

        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) pager.getAdapter();
        String[] logs = {"发起了一个活动【羽毛球双打】", "报名参加了一个活动【周五聚餐】"};
        // Pages 1 and 2 each hold one log list: page 1 holds what bob created and page 2 what he
        // joined, so page i is matched with logs[i - 1].
        for (int i = 1; i <= 2; i++) {
            pager.setCurrentItem(i);
            // The page fragment's view exists only once the pager has built it, which is why
            // setCurrentItem comes first.
            View page = pages.getPage(i).getView();
            ListView log = (ListView) page.findViewById(R.id.listViewUserLog);
            Srv.waitFor(() -> log.getCount() == 1);
            View row = log.getAdapter().getView(0, null, log);
            assertEquals(logs[i - 1], text(row, R.id.tvDesc));
            // Both log entries were made during this test, so their date shows as today's label.
            assertEquals("今日", text(row, R.id.tvDate));
            // With one entry present, the empty-list hint must be hidden.
            assertEquals(View.GONE, page.findViewById(R.id.tvHint).getVisibility());
        }

        home.findViewById(R.id.btnContactMe).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
        // The chat screen gets the friend's id and name as extras, taken from the loaded profile.
        assertEquals(bob[0], chat.getStringExtra("friendUid"));
        assertEquals(bob[2], chat.getStringExtra("friendUname"));
    }

    @Test
    public void leavingAHomeBeforeItsAnswerStillShowsTheError() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity_.class).putExtra("userId", "1");
        synchronized (Srv.server) {   // the stand-in answers once the screen is gone
            Robolectric.buildActivity(UserHomeActivity_.class, i).setup().pause().stop().destroy();
        }
        // The request's error has to surface as a toast even though the activity has already been
        // destroyed; waitFor pumps the looper until that happens.
        Srv.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Feeds text to the add screen as a scanned QR code without a camera. It reads the activity's
     * private callback field by reflection and calls barcodeResult on it directly.
     */
    private static void scan(Activity add, String text) throws Exception {
        Field f = FriendAddActivity.class.getDeclaredField("callback");
        f.setAccessible(true);
        ((BarcodeCallback) f.get(add)).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    @Test
    public void scanningTheirCodeAddsAFriendAndTheListShowsThem() throws Exception {
        Activity friends = Robolectric.buildActivity(FriendListActivity_.class).setup().get();
        // With no friends yet, the list shows its empty layout, and the test waits for it before
        // adding one.
        Srv.waitFor(() -> friends.findViewById(R.id.layoutNothing).getVisibility() == View.VISIBLE);
        Srv.shot(friends, "friend_list_empty");
        friends.findViewById(R.id.btnAddFriend).performClick();
        Intent intent = shadowOf(friends).getNextStartedActivityForResult().intent;
        assertEquals(FriendAddActivity.class.getName(), intent.getComponent().getClassName());

        Activity add = Robolectric.buildActivity(FriendAddActivity.class, intent).setup().get();
        Srv.shot(add, "friend_add");
        // Scanning my own code is refused with a toast, and the screen stays open for another
        // scan.
        scan(add, Srv.qrText(me[0]));
        assertEquals("不能扫描自己的二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Bob's real code, decoded from the server's image, makes the add request; the screen
        // finishes once the server has accepted it.
        scan(add, Srv.qrText(bob[0]));
        Srv.waitFor(add::isFinishing);
        assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
        // Delivers the add screen's result to the list as the system would, which triggers the
        // list's reload.
        shadowOf(friends).receiveResult(intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        Srv.waitFor(() -> list(friends).getCount() == 1);
        // Once a friend exists, the list is shown and the empty layout is hidden.
        assertEquals(View.VISIBLE, list(friends).getVisibility());
        assertEquals(View.GONE, friends.findViewById(R.id.layoutNothing).getVisibility());
        View row = list(friends).getAdapter().getView(0, null, list(friends));
        assertEquals(bob[2], text(row, R.id.tvUsername));
        Srv.shot(friends, "friend_list_added");
    }

    @Test
    public void addFriendRefusesCodesThatAreNoUserAndFriendsTwice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendAddActivity.class);
        Activity add = Robolectric.buildActivity(FriendAddActivity.class, intent).setup().get();
        // Text that is not a user code, and then an empty scan, both get the invalid-code toast
        // without a server call finishing the screen.
        scan(add, "http://example.test/not-a-user");
        assertEquals("无效的用户二维码，无法添加好友", ShadowToast.getTextOfLatestToast());
        scan(add, "");
        assertEquals("无效的用户二维码，无法添加好友", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The friendship is made on the server after the screen opened, so the duplicate is
        // detected by the server rather than by the screen.
        befriend();
        scan(add, Srv.qrText(bob[0]));
        Srv.waitFor(add::isFinishing);
        assertEquals("对方已经是您的好友", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitesTheChosenFriendsToAnActionAndRefusesNone() throws Exception {
        befriend();
        String id = act(me, "周末徒步");
        // what the app's start leaves behind for the action screens
        Robolectric.buildService(SystemInitializer_.class).create();
        Robolectric.buildService(LocationService_.class).create();
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ActionDetailActivity_.class).putExtra("actionId", id);
        Activity detailAct = Robolectric.buildActivity(ActionDetailActivity_.class, detail).setup().get();
        // The invite button appears only after the action detail has loaded.
        Srv.waitFor(() -> detailAct.findViewById(R.id.btnInviteFriend).getVisibility() == View.VISIBLE);
        detailAct.findViewById(R.id.btnInviteFriend).performClick();
        Intent intent = shadowOf(detailAct).getNextStartedActivity();

        Activity sel = Robolectric.buildActivity(FriendSelectionActivity_.class, intent).setup().get();
        // The selection list shows my single friend, bob.
        Srv.waitFor(() -> list(sel).getCount() == 1);
        assertEquals(sel.getString(R.string.inviteFriend), text(sel.getWindow().getDecorView(), R.id.tvTitle));
        // Inviting with nothing checked is refused with a toast, and the screen stays open.
        sel.findViewById(R.id.btnInviteFriend).performClick();
        assertEquals("请至少选择一位好友", ShadowToast.getTextOfLatestToast());
        shadowOf(list(sel)).performItemClick(0);
        // Clicking the row toggles its checkbox, so the first child row must now be checked.
        assertTrue(((CheckBox) list(sel).getChildAt(0).findViewById(R.id.cbUser)).isChecked());
        Srv.shot(sel, "friend_selection");
        sel.findViewById(R.id.btnInviteFriend).performClick();
        Srv.waitFor(sel::isFinishing);
        assertEquals("邀请好友成功！", ShadowToast.getTextOfLatestToast());

        // A one-element array lets the polling lambda hand back the message it found, since a
        // lambda cannot assign a local variable.
        JsonObject[] invite = new JsonObject[1];
        Srv.waitFor(() -> {
            // Polls bob's messages until one with message_type 80 arrives and keeps the last such
            // message; the invite is sent asynchronously after the screen finishes.
            for (JsonElement e : Srv.data("MessageGet", "user_id", bob[0], "token", bob[1]).getAsJsonArray("message_list"))
                if (e.getAsJsonObject().get("message_type").getAsInt() == 80)
                    invite[0] = e.getAsJsonObject();
            return invite[0] != null;
        });
        JsonObject m = invite[0];
        assertEquals(me[0], m.get("from_id").getAsString());
        // The invite names the action by its id inside the message description.
        assertTrue(m.get("message_desc").getAsString().contains(id));
    }
}
