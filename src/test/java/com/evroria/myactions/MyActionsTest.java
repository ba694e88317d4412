/*
 * Drives the My-actions screen end to end under Robolectric against the HTTP test server. setUp
 * registers three users and logs the app in as the planner. Each test seeds actions and joins
 * through call(), opens the screen with open(), and acts on list rows fetched by row().
 * Asynchronous replies are awaited with idle(), which alternates running the main looper with
 * short sleeps so background requests can land. Assertions cover the UI (visibility, toasts,
 * dialogs, started intents) and server state re-read through call(). A second group builds the
 * list adapters directly to check which row buttons each status shows, and that a reused row keeps
 * its placeholder picture.
 */
package com.evroria.myactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.evroria.ActionDetailActivity_;
import com.evroria.ActionReviewActivity_;
import com.evroria.CustomerScanActivity;
import com.evroria.MyStartedActionActivity;
import com.evroria.EditActionActivity_;
import com.evroria.MyStartedActionActivity_;
import com.evroria.R;
import com.evroria.TestServer;
import com.evroria.UpperApplication;
import com.evroria.adapter.MyActionListViewAdapter;
import com.evroria.adapter.MyJoinActionListViewAdapter;
import com.evroria.adapter.UserIfLikeAdapter;
import com.evroria.base.SimpleBackActivity;
import com.evroria.bean.UpperAction;
import com.evroria.http.response.UserBean;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Date;
import java.util.concurrent.Callable;

import appserv.AppServ;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My actions: started and joined lists, cancel, hand-over, check-in, the planner's review, quit, complain and
 * the participant's evaluation, each started from the My-actions screen against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyActionsTest {

    /**
     * Shared across tests in the run and bumped once per registered user; action() also uses its
     * current value for a provisional name that is replaced right after creation.
     */
    private static int seq;
    private AppServ server;
    /** {id, token, nick name}: me (the planner), a (male attendee), b (female attendee) */
    private String[] me, a, b;

    @Before
    public void setUp() throws Exception {
        // Started before any user exists, because user() registers through TestServer.call.
        server = TestServer.start();
        // me and a register with sexual "1" and b with "2"; the hand-over test relies on b being
        // the only one of the second kind.
        me = user("1");
        a = user("1");
        b = user("2");
        // The app is logged in as me (id, nick name and token from user()), so both My-actions
        // lists belong to the planner.
        UpperApplication.getInstance().setLoginStatus(true, me[0], me[2], null, "1", me[1], "110000", "110100", "1");
        Robolectric.buildService(com.evroria.service.LocationService_.class).create(); // the splash's city data
        // Blocks until the city map has loaded, so screens opened later do not race the service's
        // load.
        idle(() -> com.evroria.service.LocationService.getFullCityMap() != null);
    }

    // ---- jobs ----

    @Test
    public void startedAndJoinedListsOpenTheDetail() throws Exception {
        // mine is the planner's own action; theirs belongs to a and is joined by me, so each list
        // should end up with exactly one row.
        String mine = action(me, 0);
        String theirs = action(a, 0);
        call("ActivityJoin", me, "activity_id", theirs);
        Activity act = open();
        ListView started = act.findViewById(R.id.listMyStatedAction);
        // The list fills from an HTTP reply, so its count is polled rather than read once.
        idle(() -> started.getCount() == 1);
        assertEquals("我共发起了1个活动", text(act, R.id.tvActionCnt));
        shot(act, "my_started");
        // row() lays the list out first; without a layout pass the ListView has no child views to
        // return.
        View row = row(started, 0);
        // action() renames every action to the prefix plus its id, which is why the row's name can
        // be predicted.
        assertEquals("活动" + mine, ((TextView) row.findViewById(R.id.tvActionName)).getText().toString());
        // A status-0 action that nobody else has joined offers cancel, as in the adapter case in
        // rowButtonsFollowTheStatus.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnCancelAction).getVisibility());

        ((ViewGroup) act.findViewById(R.id.topicSwitch)).getChildAt(1).performClick();
        // Child 1 of topicSwitch is the joined tab; clicking it must reveal layoutMyJoin.
        assertEquals(View.VISIBLE, act.findViewById(R.id.layoutMyJoin).getVisibility());
        ListView joined = act.findViewById(R.id.listMyJoinAction);
        idle(() -> joined.getCount() == 1);
        shot(act, "my_joined");
        row(joined, 0).findViewById(R.id.ivActionImage).performClick();
        // Robolectric records the intent instead of launching the detail screen, so its target and
        // "actionId" extra can be checked.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ActionDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(theirs, next.getStringExtra("actionId"));
    }

    @Test
    public void cancelMyAction() throws Exception {
        String id = action(me, 0);
        Activity act = open();
        ListView started = act.findViewById(R.id.listMyStatedAction);
        idle(() -> started.getCount() == 1);
        row(started, 0).findViewById(R.id.btnCancelAction).performClick();
        clickText(ShadowDialog.getLatestDialog(), "返回");             // the mistake: backed out, nothing sent
        // Status comes back from the server as a string; 0 is the fresh action and 9 the cancelled
        // one checked below.
        assertEquals("0", status(id));
        Thread.sleep(1100);                                             // past the double-click guard
        row(started, 0).findViewById(R.id.btnCancelAction).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确认取消");
        // The cancel request runs off the main thread, so the toast is polled.
        idle(() -> "活动已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9", status(id));
        // The same row now shows the cancelled label, without leaving the screen.
        assertEquals("已取消", ((TextView) row(started, 0).findViewById(R.id.tvActionStatus)).getText().toString());
    }

    @Test
    public void handOverToAMaleAttendee() throws Exception {
        String id = action(me, 1);                                      // female minimum 1
        call("ActivityJoin", a, "activity_id", id);
        call("ActivityJoin", b, "activity_id", id);                     // one woman: at the minimum, so men only
        Activity act = open();
        ListView started = act.findViewById(R.id.listMyStatedAction);
        idle(() -> started.getCount() == 1);
        // A one-off local HttpServer on a free port (port 0) answers every path with resp_id 0000
        // and no resp_data. It shows how the hand-over dialog handles a success that lists nobody.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);   // a success with no data
        bare.createContext("/", x -> {
            // The body length is taken from the UTF-8 bytes, not the string, because each Chinese
            // character takes several bytes; a wrong length would cut the reply short or leave it
            // hanging.
            byte[] b = "{\"resp_id\":\"0000\",\"resp_desc\":\"成功\"}".getBytes("UTF-8");
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        bare.start();
        // From here on the app's requests go to the bare server until it is replaced.
        UpperApplication.getInstance().setServer("http://127.0.0.1:" + bare.getAddress().getPort());
        row(started, 0).findViewById(R.id.btnChangePlanner).performClick();
        idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // With no candidates in the reply, the dialog shows its empty view.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tvEmpty).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        bare.stop(0);
        // TestServer.start() is called again before the second click; the dialog listing a below
        // shows that requests reach the test server once more.
        TestServer.start();
        row(started, 0).findViewById(R.id.btnChangePlanner).performClick();
        idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView users = dialog.findViewById(R.id.listUser);
        // Exactly one candidate is offered, and the adapter's items are the nick names themselves.
        assertEquals(1, users.getCount());
        assertEquals(a[2], users.getAdapter().getItem(0));
        shotView(dialog.getWindow().getDecorView(), "user_selector");
        dialog.findViewById(R.id.tvConfirm).performClick();             // the mistake: nobody ticked
        assertEquals("请至少选择一位参与者", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Ticks a through the list's item-click path on the laid-out row.
        users.performItemClick(row(users, 0), 0, 0);
        dialog.findViewById(R.id.tvConfirm).performClick();
        StringBuilder got = new StringBuilder();
        // Each poll appends a's whole MessageGet reply to got, so the builder accumulates every
        // reply; polling stops once any of them contains message type 81.
        idle(() -> got.append(call("MessageGet", a)).indexOf("\"message_type\":81") >= 0);
        // The message carries the action as a JSON string nested inside the reply, so its quotes
        // arrive escaped and the id is matched in that escaped form.
        assertTrue(got.toString().contains("\\\"id\\\":\\\"" + id + "\\\""));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));   // the "request sent" notice
        // After 1.1 s of main-looper time a new dialog, not the selector, must be showing.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        shotView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "hand_over_sent");
    }

    @Test
    public void cancelWhileTheListReloads() throws Exception {
        String id = action(me, 0);
        Activity act = open();
        ListView started = act.findViewById(R.id.listMyStatedAction);
        idle(() -> started.getCount() == 1);
        // Request code 1005 with RESULT_OK is delivered straight to the activity, and the next
        // steps run before idle(), so the reload's reply has not arrived yet.
        shadowOf(act).callOnActivityResult(1005, Activity.RESULT_OK, null);   // back from a review: a reload is pending
        row(started, 0).findViewById(R.id.btnCancelAction).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确认取消");
        // Read right after the confirm with no idling: the row must already show the cancelled
        // label while the reload and the cancel request are still in flight.
        assertEquals("已取消", ((TextView) row(started, 0).findViewById(R.id.tvActionStatus)).getText().toString());
        // The server side of the cancel lands later, so it is polled.
        idle(() -> "9".equals(status(id)));
    }

    @Test
    public void checkInByQr() throws Exception {
        String id = action(me, 0);
        call("ActivityJoin", a, "activity_id", id);
        // Moving the times into the past makes the server report status 6, the case that shows
        // only btnCheckin in the row test.
        toStatus(id, 6);
        Activity act = open();
        ListView started = act.findViewById(R.id.listMyStatedAction);
        idle(() -> started.getCount() == 1);
        row(started, 0).findViewById(R.id.btnCheckin).performClick();
        Intent scan = shadowOf(act).getNextStartedActivity();
        assertEquals(CustomerScanActivity.class.getName(), scan.getComponent().getClassName());
        // setup() takes the scanner built from the recorded intent through create, start and
        // resume.
        CustomerScanActivity scanner = Robolectric.buildActivity(CustomerScanActivity.class, scan).setup().get();
        shot(scanner, "customer_scan");
        // The scanner's private callback is read by reflection, so decoded results can be injected
        // without a camera.
        BarcodeCallback cb = field(scanner, "callback");
        // Codes are expected as Base64 of "user_id=" plus an id; encoding the planner's own id
        // must be refused.
        cb.barcodeResult(qr(b64("user_id=" + me[0])));                 // mistakes: my own code, a malformed one
        assertEquals("不能扫描自己的二维码签到", ShadowToast.getTextOfLatestToast());
        // "%%%" is not valid Base64, and "hello" decodes but has no user_id; both give the same
        // invalid-code toast.
        cb.barcodeResult(qr("%%%"));
        assertEquals("无效的用户二维码，无法签到", ShadowToast.getTextOfLatestToast());
        cb.barcodeResult(qr(b64("hello")));
        assertEquals("无效的用户二维码，无法签到", ShadowToast.getTextOfLatestToast());
        // None of the rejected codes closes the scanner.
        assertTrue(!scanner.isFinishing());
        cb.barcodeResult(qr(b64("user_id=" + a[0])));
        idle(() -> scanner.isFinishing());
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // After the valid scan, the action's join info contains a join_status of 1.
        assertTrue(call("ActivityJoinInfo", me, "activity_id", id).toString().contains("\"join_status\":1"));
    }

    @Test
    public void postTheReviewWhichTheDetailShows() throws Exception {
        String id = action(me, 0);
        call("ActivityJoin", a, "activity_id", id);
        call("ActivityJoin", b, "activity_id", id);
        // Times far enough back (end 50 h ago, start 49 h ago) make the server report 7, the only
        // status the row test shows btnPostReview for.
        toStatus(id, 7);
        Activity act = open();
        ListView started = act.findViewById(R.id.listMyStatedAction);
        idle(() -> started.getCount() == 1);
        row(started, 0).findViewById(R.id.btnPostReview).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(ActionReviewActivity_.class.getName(), intent.getComponent().getClassName());
        Activity review = Robolectric.buildActivity(ActionReviewActivity_.class, intent).setup().get();
        ListView users = review.findViewById(R.id.listUser);
        idle(() -> users.getCount() == 2);
        // Rows are matched by nick name, not by position: a gets a like and b a dislike.
        for (int i = 0; i < 2; i++) {
            View r = row(users, i);
            String name = ((TextView) r.findViewById(R.id.tvUsername)).getText().toString();
            ((CheckBox) r.findViewById(name.equals(a[2]) ? R.id.cbLike : R.id.cbDislike)).setChecked(true);
        }
        android.widget.GridView grid = review.findViewById(R.id.gridViewPic);
        // Tapping the first tile starts the picker; its intent is kept below so the result can be
        // answered.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent pick = shadowOf(review).getNextStartedActivity();
        // A solid 80x60 PNG in a temp file serves as the picked picture.
        File pic = File.createTempFile("review", ".png");
        try (OutputStream os = new FileOutputStream(pic)) {
            Bitmap bm = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            bm.eraseColor(0xFF4CAF50);
            bm.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(pic.getPath());
        // The path list comes back under EXTRA_RESULT, as the picker would return it.
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));
        review.findViewById(R.id.btnSubmit).performClick();             // the mistake: no text
        assertEquals("请填写活动回顾内容!", ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.etReviewContent)).setText("很好玩");
        // The sleep and idle let the tile's picture load off the main thread and be posted back
        // before the capture.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();                       // the picked picture's tile
        shot(review, "action_review");
        review.findViewById(R.id.btnSubmit).performClick();
        idle(() -> review.isFinishing());
        // The review screen ends with RESULT_OK, and the server then reports status 8.
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        assertEquals("8", status(id));
        // Type "0" asks for the planner's review; the first entry is the one just posted.
        JsonObject ev = call("ActivityEvaluateQuery", me, "activity_id", id, "type", "0")
                .getAsJsonObject("resp_data").getAsJsonArray("evaluate_list").get(0).getAsJsonObject();
        // The stored text is the typed content followed by the like label with a's name and the
        // dislike label with b's name.
        assertEquals("很好玩赞：" + a[2] + "踩：" + b[2], ev.get("evaluate_text").getAsString());
        // image_1 being present shows that the picked picture was sent along.
        assertTrue(ev.has("image_1"));

        // Answering the list's recorded intent with RESULT_OK makes it reload, after which the row
        // shows the reviewed label.
        shadowOf(act).receiveResult(intent, Activity.RESULT_OK, null);
        idle(() -> "活动已回顾".equals(((TextView) row(started, 0).findViewById(R.id.tvActionStatus)).getText().toString()));
        Activity detail = Robolectric.buildActivity(ActionDetailActivity_.class,
                new Intent().putExtra("actionId", id)).setup().get();
        // The detail screen shows only the typed content, without the appended names.
        idle(() -> "很好玩".equals(text(detail, R.id.tvEvaluate)));
    }

    @Test
    public void quitAJoinedAction() throws Exception {
        // a plans and me joins, so the action appears only in the joined list.
        String id = action(a, 0);
        call("ActivityJoin", me, "activity_id", id);
        Activity act = open();
        ((ViewGroup) act.findViewById(R.id.topicSwitch)).getChildAt(1).performClick();
        ListView joined = act.findViewById(R.id.listMyJoinAction);
        idle(() -> joined.getCount() == 1);
        row(joined, 0).findViewById(R.id.btnQuitAction).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确定");
        // The empty placeholder appears once the quit row has been removed.
        idle(() -> act.findViewById(R.id.layoutNothingJoin).getVisibility() == View.VISIBLE);
        assertEquals("成功退出该活动!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, joined.getCount());
        shot(act, "my_joined_empty");
        // Read as a, the join info reports total_count 0, so the server no longer holds me as
        // joined.
        assertTrue(call("ActivityJoinInfo", a, "activity_id", id).toString().contains("\"total_count\":0"));
    }

    @Test
    public void complainAboutAJoinedAction() throws Exception {
        String id = action(a, 0);
        call("ActivityJoin", me, "activity_id", id);
        // a cancels its own action (status 9), the joined-row case that offers only complain.
        call("ActivityModify", a, "activity_id", id, "activity_status", "9");
        Activity act = open();
        ((ViewGroup) act.findViewById(R.id.topicSwitch)).getChildAt(1).performClick();
        ListView joined = act.findViewById(R.id.listMyJoinAction);
        idle(() -> joined.getCount() == 1);
        row(joined, 0).findViewById(R.id.btnComplain).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        // The complaint form is hosted by SimpleBackActivity and built from the recorded intent.
        assertEquals(SimpleBackActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.etContent)).setText("活动临时取消，白跑一趟");
        page.findViewById(R.id.btnSubmit).performClick();               // the mistake: no contact
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.etContactNo)).setText("13800000000");
        shot(page, "complain");
        page.findViewById(R.id.btnSubmit).performClick();
        idle(() -> page.isFinishing());
        assertEquals("提交投诉成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void evaluateAJoinedAction() throws Exception {
        String id = action(a, 0);
        call("ActivityJoin", me, "activity_id", id);
        toStatus(id, 6);
        // As creator, a sets me's user_status to 1; a joined row with status 6 and join status 1
        // offers evaluate and complain in the row test.
        call("ActivityJoinModify", a, "activity_id", id, "user_id", me[0], "creator_id", a[0], "user_status", "1");
        Activity act = open();
        ((ViewGroup) act.findViewById(R.id.topicSwitch)).getChildAt(1).performClick();
        ListView joined = act.findViewById(R.id.listMyJoinAction);
        idle(() -> joined.getCount() == 1);
        row(joined, 0).findViewById(R.id.btnEvaluate).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
        page.findViewById(R.id.btnSubmit).performClick();               // the mistake: no rating
        assertEquals("请选择评价", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.rbGood).performClick();
        ((EditText) page.findViewById(R.id.etContent)).setText("组织得很好");
        shot(page, "join_review");
        page.findViewById(R.id.btnSubmit).performClick();
        idle(() -> page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Type "1" returns participants' evaluations, which must now include the text typed here.
        assertTrue(call("ActivityEvaluateQuery", me, "activity_id", id, "type", "1").toString().contains("组织得很好"));
        shadowOf(act).receiveResult(intent, Activity.RESULT_OK, null);
        // After the OK result the joined list reloads, and the evaluated row's evaluate button
        // becomes GONE.
        idle(() -> joined.getCount() == 1 && row(joined, 0).findViewById(R.id.btnEvaluate).getVisibility() == View.GONE);
    }

    // ---- rules and error paths ----

    @Test
    public void nothingYetWhenBothListsAreEmpty() throws Exception {
        Activity act = open();
        // With no seeded actions both placeholders show, and the count label reads 0.
        idle(() -> act.findViewById(R.id.layoutNothingStarted).getVisibility() == View.VISIBLE
                && act.findViewById(R.id.layoutNothingJoin).getVisibility() == View.VISIBLE);
        assertEquals("我共发起了0个活动", text(act, R.id.tvActionCnt));
        shot(act, "my_started_empty");
    }

    @Test
    public void rowButtonsFollowTheStatus() {
        // The adapters are built directly, with the activity as both context and third constructor
        // argument.
        MyStartedActionActivity act = (MyStartedActionActivity) open();
        // shown() reports positions in this array: 0 edit, 1 cancel, 2 post review, 3 change
        // planner, 4 no replaced planner, 5 check-in.
        int[] mine = {R.id.btnEditAction, R.id.btnCancelAction, R.id.btnPostReview, R.id.btnChangePlanner,
                R.id.btnNoReplacedPlanner, R.id.btnCheckin};
        // Status 0 with 2 joined of limit 10 shows cancel and change planner.
        assertEquals("[1, 3]", shown(new MyActionListViewAdapter(act, rows(0, 2, "10", 0), act), mine));
        MyActionListViewAdapter unjoined = new MyActionListViewAdapter(act, rows(0, 0, "10", 0), act);
        assertEquals("[0, 1, 3]", shown(unjoined, mine));   // nobody joined yet: it can be edited
        // The edit button starts EditActionActivity_.
        unjoined.getView(0, null, null).findViewById(R.id.btnEditAction).performClick();
        assertEquals(EditActionActivity_.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // At status 4, 12 joined against a limit of 10 keeps change planner, while 10 of 10 leaves
        // only cancel.
        assertEquals("[1, 3]", shown(new MyActionListViewAdapter(act, rows(4, 12, "10", 0), act), mine));
        assertEquals("[1]", shown(new MyActionListViewAdapter(act, rows(4, 10, "10", 0), act), mine));
        // Status 6 shows only check-in, 7 only post review, and 9 nothing.
        assertEquals("[5]", shown(new MyActionListViewAdapter(act, rows(6, 3, "10", 0), act), mine));
        assertEquals("[2]", shown(new MyActionListViewAdapter(act, rows(7, 3, "10", 0), act), mine));
        assertEquals("[]", shown(new MyActionListViewAdapter(act, rows(9, 3, "10", 0), act), mine));
        // Joined-row positions: 0 quit, 1 evaluate, 2 complain.
        int[] joined = {R.id.btnQuitAction, R.id.btnEvaluate, R.id.btnComplain};
        // Status 5 with join status 0 allows only quitting; status 3 with join status 1 adds
        // evaluate.
        assertEquals("[0]", shown(new MyJoinActionListViewAdapter(act, rows(5, 3, "10", 0), act), joined));
        assertEquals("[0, 1]", shown(new MyJoinActionListViewAdapter(act, rows(3, 3, "10", 1), act), joined));
        // Status 6 with join status 1 swaps quit for complain; status 9 leaves complain alone.
        assertEquals("[1, 2]", shown(new MyJoinActionListViewAdapter(act, rows(6, 3, "10", 1), act), joined));
        assertEquals("[2]", shown(new MyJoinActionListViewAdapter(act, rows(9, 3, "10", 0), act), joined));
    }

    @Test
    public void aRecycledRowDropsItsPendingPicture() throws Exception {
        MyStartedActionActivity act = (MyStartedActionActivity) open();
        File pic = File.createTempFile("row", ".png");
        try (OutputStream os = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // A file URI to a real 8x8 PNG, so row 0's picture can actually load.
        String url = Uri.fromFile(pic).toString();
        List<UpperAction> acts = rows(0, 0, "10", 0);
        // rows() returns a mutable list, so a second plain row can be appended; only row 0 gets
        // the picture.
        acts.addAll(rows(0, 0, "10", 0));
        acts.get(0).setActionImage(url);
        List<UserBean> users = new ArrayList<>();
        users.add(new Gson().fromJson("{\"user_icon\":\"" + url + "\"}", UserBean.class));
        // The second user has no icon, like the second action row.
        users.add(new UserBean());
        // Both action adapters share the same list; the like adapter's callback does nothing.
        BaseAdapter[] adapters = {new MyActionListViewAdapter(act, acts, act), new MyJoinActionListViewAdapter(act, acts, act),
                new UserIfLikeAdapter(act, users, (i, like) -> { })};
        // For each adapter: the picture view's id and the placeholder resource it must show after
        // reuse.
        int[] ids = {R.id.ivActionImage, R.id.ivActionImage, R.id.ivUserAvatar};
        int[] pics = {R.drawable.action_pic, R.drawable.action_pic, R.drawable.myactions_avatar};
        View[] shown = new View[3];
        for (int i = 0; i < 3; i++)   // row 0's picture is still loading when its view is reused for row 1
            shown[i] = adapters[i].getView(1, adapters[i].getView(0, null, null), null);
        for (int i = 0; i < 20; i++) {   // time for the load to finish and be delivered
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
        // Each reused view must still show its placeholder; row 0's late picture must not land on
        // the view now showing row 1.
        for (int i = 0; i < 3; i++)
            assertEquals(pics[i], shadowOf(((ImageView) shown[i].findViewById(ids[i])).getDrawable()).getCreatedFromResId());
    }

    /**
     * Builds a one-action list with the given status, participant count, limit (a string) and join
     * status at a fixed time. It is an ArrayList so callers can append to it.
     */
    private static List<UpperAction> rows(int status, int part, String limit, int joinStatus) {
        UpperAction u = new UpperAction();
        u.setActionStatus(status);
        u.setPartCount(part);
        u.setLimitCount(limit);
        u.setJoinStatus(joinStatus);
        u.setActionTime("20240101120000");
        return new ArrayList<>(Collections.singletonList(u));
    }

    private static String shown(BaseAdapter adapter, int[] ids) {
        // Position 0 is rendered without a convertView, so each call inflates a fresh row.
        View v = adapter.getView(0, null, null);
        List<Integer> on = new ArrayList<>();
        for (int i = 0; i < ids.length; i++)
            if (v.findViewById(ids[i]).getVisibility() == View.VISIBLE)
                on.add(i);
        // Returns the indices of VISIBLE ids as List.toString, e.g. "[1, 3]" when the second and
        // fourth ids show; INVISIBLE and GONE both count as hidden.
        return on.toString();
    }

    // ---- helpers ----

    private Activity open() {
        // setup() takes the screen through create, start and resume, so its list requests go out.
        return Robolectric.buildActivity(MyStartedActionActivity_.class).setup().get();
    }

    private static View row(ListView list, int i) {
        // Measuring and laying out at 480x1600 on every call makes the ListView build child views
        // for its adapter's current data.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Positions are converted to child indices; a position that is not on screen gives null.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static void clickText(Dialog dialog, String label) {
        // The assertion message names the label when no matching view accepted the click.
        assertTrue("no button " + label, clickText(dialog.getWindow().getDecorView(), label));
    }

    /**
     * Depth-first search of v's tree: a TextView (buttons included) whose text equals label
     * exactly is clicked. If performClick returns false, the search goes on to later siblings.
     */
    private static boolean clickText(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString()))
            return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (clickText(((ViewGroup) v).getChildAt(i), label))
                    return true;
        return false;
    }

    private static void idle(Callable<Boolean> done) throws Exception {
        // Up to 200 rounds of running pending main-looper tasks, testing done and sleeping 25 ms,
        // about 5 s of wall time; the sleep gives background threads time to post their results.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call())
                return;
            Thread.sleep(25);
        }
        // One last check after the rounds fails with "timed out" if the condition is still false.
        assertTrue("timed out", done.call());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // Only fields declared by the runtime class itself are found, not inherited ones; the
        // unchecked cast means a wrong T fails where the caller uses it.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    private static BarcodeResult qr(String text) {
        // Wraps text as a decoded QR result with no raw bytes, points or source image.
        return new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
    }

    private static String b64(String s) {
        // NO_WRAP keeps the encoding on one line, so no trailing newline reaches the scanner's
        // parser.
        return android.util.Base64.encodeToString(s.getBytes(), android.util.Base64.NO_WRAP);
    }

    private static void shot(Activity act, String name) throws Exception {
        shotView(act.getWindow().getDecorView(), name);
    }

    private static void shotView(View v, String name) throws Exception {
        // Width is fixed at 480 and height capped at 800.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 480, v.getMeasuredHeight());
        // Height is at least 1, because createBitmap rejects a zero size.
        Bitmap bm = Bitmap.createBitmap(480, Math.max(1, v.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bm));
        // Creates the output folder if needed; a capture with the same name overwrites the earlier
        // file.
        new File("/tmp/shots/myactions").mkdirs();
        try (OutputStream os = new FileOutputStream("/tmp/shots/myactions/" + name + ".png")) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    // ---- the stand-in, reached over HTTP like the app ----

    private String[] user(String sexual) throws Exception {
        // seq and the last five digits of nanoTime keep names apart within a run and between runs.
        String name = "用户" + (++seq) + "x" + System.nanoTime() % 100000;
        // A null user sends no credentials, as a registration needs none.
        JsonObject r = call("Register", null, "user_name", name, "user_pass", "pw", "sexual", sexual, "industry_id", "1");
        assertEquals("0000", r.get("resp_id").getAsString());
        JsonObject d = call("UserLogin", null, "user_name", name, "user_pass", "pw").getAsJsonObject("resp_data");
        // The order id, token, nick name is the one the me, a and b arrays follow.
        return new String[]{d.get("id").getAsString(), d.get("token").getAsString(), name};
    }

    private static String time(long offsetHours) {
        // Formats now plus the offset in local time as yyyyMMddHHmmss; offsetHours 48 adds 172 800
        // 000 ms, two days.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + offsetHours * 3600000L));
    }

    /** A new action of u, enrolment open for two days; returns its id. */
    private String action(String[] u, int femaleLow) throws Exception {
        // Enrolment begins now and ends in 48 h, the start is in 72 h, 1 to 10 participants, with
        // femaleLow sent as the female minimum.
        JsonObject r = call("ActivityAdd", u, "activity_name", "活动" + seq, "activity_desc", "一起去爬山",
                "begin_time", time(0), "end_time", time(48), "start_time", time(72), "activity_class", "101",
                "province_code", "110000", "city_code", "110100", "is_prepaid", "1", "industry_id", "0",
                "limit_low", "1", "limit_count", "10", "fmale_low", String.valueOf(femaleLow));
        String id = r.getAsJsonObject("resp_data").get("activity_id").getAsString();
        // The rename makes the name predictable from the id.
        call("ActivityModify", u, "activity_id", id, "activity_name", "活动" + id);
        return id;
    }

    /** Moves the enrolment and start into the past: 6 in progress, or 7 awaiting review. */
    private void toStatus(String id, int status) throws Exception {
        // The modify call is sent as the owner, chosen between me and a; any owner other than me
        // is taken to be a.
        String[] owner = call("ActivityInfo", me, "activity_id", id).getAsJsonObject("resp_data")
                .get("user_id").getAsString().equals(me[0]) ? me : a;
        // For 6, enrolment ended 2 h ago and the start was 1 h ago; for any other status, 50 h and
        // 49 h ago. The name is re-sent unchanged.
        call("ActivityModify", owner, "activity_id", id, "activity_name", "活动" + id,
                "end_time", time(status == 6 ? -2 : -50), "start_time", time(status == 6 ? -1 : -49));
        // Checks that the server derived the requested status from the new times.
        assertEquals(String.valueOf(status), status(id));
    }

    private String status(String id) throws Exception {
        // Always read as me, whoever owns the action.
        return call("ActivityInfo", me, "activity_id", id).getAsJsonObject("resp_data").get("activity_status").getAsString();
    }

    private JsonObject call(String action, String[] u, String... kv) throws Exception {
        List<String> all = new ArrayList<>();
        // Credentials go first when a user is given, followed by kv's alternating keys and values.
        if (u != null)
            Collections.addAll(all, "user_id", u[0], "token", u[1]);
        Collections.addAll(all, kv);
        return TestServer.call(action, all.toArray(new String[0]));
    }
}
