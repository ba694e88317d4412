/*
 * Tests the action detail screen against the test server, using the HomeTestBase helpers to make
 * users, actions and API calls. Each user is a string array: the first item is the user id and the
 * second is the token, as the api calls use them, and the third is the name shown on screen. Tests
 * build a detail screen with detail, which waits until the action name appears, and answer
 * NormalDialog prompts with confirm; several clicks first wait 600 ms so the double-click guard
 * lets them through. The tests cover joining, quitting, blocking, sharing, reporting, reviews, the
 * starter's own buttons, and avatar reuse in recycled list rows.
 */
package com.evroria.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evroria.ActionDetailActivity_;
import com.evroria.ActionUserActivity_;
import com.evroria.FriendSelectionActivity_;
import com.evroria.LoginActivity_;
import com.evroria.R;
import com.evroria.UpperApplication;
import com.evroria.UserHomeActivity_;
import com.evroria.WonderfulActionActivity_;
import com.evroria.view.TipOffDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest extends HomeTestBase {

    /**
     * Builds the detail activity for the given action id and waits until tvActionName has text,
     * the sign used here that the detail reply was applied.
     */
    private ActionDetailActivity_ detail(String actionId) {
        Intent i = new Intent(UpperApplication.getInstance(), ActionDetailActivity_.class).putExtra("actionId", actionId);
        ActionDetailActivity_ d = Robolectric.buildActivity(ActionDetailActivity_.class, i).setup().get();
        until(() -> text(d.findViewById(R.id.tvActionName)).length() > 0);
        return d;
    }

    /** Clicks the confirming (last) button of the latest NormalDialog. */
    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The path follows the dialog's content view: its first child is the dialog body, and that
        // body's last child holds the buttons. The last button is the confirm button; a dialog
        // laid out differently would get the wrong view clicked.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) d.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        buttons = (ViewGroup) buttons.getChildAt(buttons.getChildCount() - 1);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        // Idling lets the work the click posted run before the caller checks the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void joinShowsTheAttendeeThenQuitGivesTheJoinButtonBack() throws Exception {
        String[] a = user("host"), b = user("guest");
        String id = action(a, "桌游夜", "402", "440000", "440300", 2);
        login(b);
        ActionDetailActivity_ d = detail(id);
        // Before anyone joins, the count starts at zero and the button text names the places still
        // open.
        assertEquals("0/6", text(d.findViewById(R.id.tvPersonCount)));
        assertEquals("桌游", text(d.findViewById(R.id.tvActionType)));
        assertEquals("活动还差6人，我要参加 >>", text(d.findViewById(R.id.btnAttendAction)));
        shot(d, "detail");

        Thread.sleep(600);   // DoubleClickUtil
        d.findViewById(R.id.btnAttendAction).performClick();
        // Confirming the prompt sends the join; the screen is checked only after the reply swaps
        // the buttons and the count reads 1/6.
        confirm();
        until(() -> d.findViewById(R.id.btnQuitAction).getVisibility() == View.VISIBLE
                && "1/6".equals(text(d.findViewById(R.id.tvPersonCount))));
        assertEquals(View.GONE, d.findViewById(R.id.btnAttendAction).getVisibility());
        assertEquals(2, ((LinearLayout) d.findViewById(R.id.layoutAttendee)).getChildCount());
        shot(d, "detail-joined");

        // attendee list
        d.findViewById(R.id.btnCheckEnrolledList).performClick();
        // The shadow of the detail activity returns the attendee-list intent the click started.
        Intent users = shadowOf(d).getNextStartedActivity();
        assertEquals(ActionUserActivity_.class.getName(), users.getComponent().getClassName());
        ActionUserActivity_ u = Robolectric.buildActivity(ActionUserActivity_.class, users).setup().get();
        ListView list = u.findViewById(R.id.listViewUser);
        until(() -> list.getAdapter().getCount() == 1);
        // The only listed attendee is the guest, while the host appears separately as the starter.
        assertEquals(b[2], text(list.getAdapter().getView(0, null, list).findViewById(R.id.tvNickName)));
        assertEquals(a[2], text(u.findViewById(R.id.tvStarterName)));
        shot(u, "attendees");
        // Clicking row 0 must open that attendee's home, carrying the guest's user id.
        list.performItemClick(null, 0, 0);
        assertEquals(b[0], shadowOf(u).getNextStartedActivity().getStringExtra("userId"));

        // joining twice is refused by the server, which the screen says
        Thread.sleep(600);
        // The join button is hidden now, but performClick still runs its listener, so a second
        // join reaches the server and the refusal appears as a toast.
        d.findViewById(R.id.btnAttendAction).performClick();
        confirm();
        until(() -> toast() != null && toast().contains("已"));

        d.findViewById(R.id.btnQuitAction).performClick();
        confirm();
        until(() -> "您已退出该活动".equals(toast()));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnAttendAction).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.btnQuitAction).getVisibility());
    }

    @Test
    public void joinWhenLoggedOutAsksForLogin() throws Exception {
        String id = action(user("host"), "篮球赛", "201", "440000", "440300", 2);
        ActionDetailActivity_ d = detail(id);
        Thread.sleep(600);
        d.findViewById(R.id.btnAttendAction).performClick();
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity_.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertTrue(d.isFinishing());
    }

    @Test
    public void blockAndEnrolledListWaitForTheDetail() throws Exception {
        login(user("early"));
        // Action id 0 matches no action, so the detail never loads and the screen shows only an
        // error toast.
        Intent i = new Intent(UpperApplication.getInstance(), ActionDetailActivity_.class).putExtra("actionId", "0");
        ActionDetailActivity_ d = Robolectric.buildActivity(ActionDetailActivity_.class, i).setup().get();
        until(() -> toast() != null);   // no such action
        // Both buttons need the loaded detail; clicked before it, neither starts a screen nor
        // shows a dialog.
        d.findViewById(R.id.btnCheckEnrolledList).performClick();
        d.findViewById(R.id.btnBlock).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRowRecycledForAUserWithoutIconDropsTheAvatar() throws Exception {
        String[] a = user("host"), b = user("pic"), c = user("plain");
        // Only b gets an icon, so the two rows differ in whether an avatar is loaded.
        icon(b);
        String id = action(a, "茶会", "402", "440000", "440300", 2);
        for (String[] u : new String[][]{b, c}) {
            // b and c each join the action and are added as a's friends, so both lists checked
            // below hold exactly these two users.
            api("ActivityJoin", "user_id", u[0], "token", u[1], "activity_id", id);
            api("FriendsAdd", "user_id", a[0], "token", a[1], "relation_id", u[0]);
        }
        login(a);
        ActionDetailActivity_ d = detail(id);
        d.findViewById(R.id.btnCheckEnrolledList).performClick();
        // The same recycle check runs on the attendee list and on the friend-selection list opened
        // by invite, each with its own avatar view id.
        recycle(Robolectric.buildActivity(ActionUserActivity_.class, shadowOf(d).getNextStartedActivity()).setup().get()
                .findViewById(R.id.listViewUser), R.id.ivAvatar);
        d.findViewById(R.id.btnInviteFriend).performClick();
        recycle(Robolectric.buildActivity(FriendSelectionActivity_.class, shadowOf(d).getNextStartedActivity()).setup().get()
                .findViewById(R.id.listFriend), R.id.ivUserAvatar);
    }

    /** Shows row 0 (the user with an icon), then binds its view to row 1 (the one without). */
    private static void recycle(ListView list, int avatar) {
        // Row 0 is built fresh and its avatar is waited on until loaded. Passing that view as
        // convertView for row 1 must leave no loaded image; otherwise a reused row would show the
        // other user's picture.
        until(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        ImageView iv = row.findViewById(avatar);
        untilLoaded(iv);
        list.getAdapter().getView(1, row, list);
        assertFalse(loaded(iv));
    }

    @Test
    public void blockHidesTheStarterFromTheHall() throws Exception {
        String[] a = user("noisy"), b = user("quiet");
        // Adding the starter's name to the action names keeps the row searches below from matching
        // actions made in other tests.
        String name = "KTV" + a[2];
        String id = action(a, name, "401", "440000", "440300", 2);
        login(b);
        ActionDetailActivity_ d = detail(id);
        d.findViewById(R.id.btnBlock).performClick();
        confirm();
        until(() -> "不看TA设置成功".equals(toast()));
        assertEquals(WonderfulActionActivity_.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertTrue(d.isFinishing());

        String other = "电影" + a[2];
        action(user("other"), other, "401", "440000", "440300", 2);
        UpperApplication.getInstance().setFirstRun();
        WonderfulActionActivity_ hall = Robolectric.buildActivity(WonderfulActionActivity_.class).setup().get();
        ListView list = hall.findViewById(R.id.listViewAction);
        // Waiting for the other starter's action first proves the hall list has loaded, so the
        // absence of the blocked action is not just a list still empty.
        until(() -> row(list, other) >= 0);
        assertEquals(-1, row(list, name));
    }

    @Test
    public void shareWithoutWechatSaysSoAndTipOffIsSent() throws Exception {
        String id = action(user("host"), "读书会", "402", "440000", "440300", 2);
        login(user("reader"));
        ActionDetailActivity_ d = detail(id);
        d.findViewById(R.id.btnShare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // The share dialog's channel list is found by walking its views, and item 0 is clicked;
        // the test expects a toast saying the app for that channel was not detected.
        ListView channels = findList(share.getWindow().getDecorView());
        channels.performItemClick(null, 0, 0);
        assertEquals("没有检测到微信", toast());

        d.findViewById(R.id.btnTipOff).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipOffDialog);
        GridView grid = tip.findViewById(R.id.gvTipOff);
        // A reason at position 2 is picked before submitting; the dialog must close once the
        // report succeeds.
        grid.performItemClick(null, 2, 0);
        shot(tip, "tip-off");
        tip.findViewById(R.id.btnSubmit).performClick();
        until(() -> "举报成功，我们会尽快处理！".equals(toast()));
        assertFalse(tip.isShowing());
    }

    @Test
    public void starterSeesInviteAndTheFirstReviewOfAPastAction() throws Exception {
        String[] a = user("host");
        String id = action(a, "山野徒步", "301", "440000", "440300", -3);
        // ActivityModify writes status 8 and an evaluate_text, so the past action has a review to
        // show.
        api("ActivityModify", "user_id", a[0], "token", a[1], "activity_id", id, "activity_status", "8",
                "evaluate_text", "风景很好赞：小王踩：");
        String next = action(a, "夜跑", "201", "440000", "440300", 2);
        login(a);
        ActionDetailActivity_ past = detail(id);
        until(() -> past.findViewById(R.id.layoutEvaluate).getVisibility() == View.VISIBLE);
        // Only the part of evaluate_text before its first marker is shown as the review.
        assertEquals("风景很好", text(past.findViewById(R.id.tvEvaluate)));
        shot(past, "detail-review");

        ActionDetailActivity_ d = detail(next);
        // On their own action the starter sees the invite button. The invite intent carries this
        // action's id, and the starter button opens the starter's own home with a[0].
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnInviteFriend).getVisibility());
        d.findViewById(R.id.btnInviteFriend).performClick();
        Intent invite = shadowOf(d).getNextStartedActivity();
        assertEquals(FriendSelectionActivity_.class.getName(), invite.getComponent().getClassName());
        assertEquals(next, invite.getStringExtra("actionId"));
        d.findViewById(R.id.btnStartUser).performClick();
        Intent home = shadowOf(d).getNextStartedActivity();
        assertEquals(UserHomeActivity_.class.getName(), home.getComponent().getClassName());
        assertEquals(a[0], home.getStringExtra("userId"));
    }

    /**
     * Depth-first search returning the first ListView at or below v, or null when there is none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView)
            return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null)
                    return l;
            }
        return null;
    }
}
