/*
 * Robolectric tests of launching an action, refusing a bad launch form, editing an action,
 * suggesting a store and the action assistant, each driven from the screen that starts it. setUp
 * starts a TestServer, registers and logs in a fresh Beijing user, and waits for the location
 * service's city list. Robolectric records started activities instead of running them, so each
 * flow takes the intent from the shadow, builds the next activity from it, or feeds a result back
 * with receiveResult. Outcomes are checked against the server through ActivityInfo. submit waits
 * out a 500 ms double-click guard before each press.
 */
package com.evroria.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.evroria.ActionAssistActivity_;
import com.evroria.ActionDetailActivity_;
import com.evroria.AreaSelectionActivity_;
import com.evroria.EditActionActivity_;
import com.evroria.FriendSelectionActivity_;
import com.evroria.LaunchActionActivity_;
import com.evroria.LaunchSuccessActivity_;
import com.evroria.R;
import com.evroria.SuggestStoreActivity_;
import com.evroria.TestServer;
import com.evroria.UpperApplication;
import com.evroria.WonderfulActionActivity_;
import com.evroria.bean.City;
import com.evroria.service.LocationService;
import com.evroria.service.LocationService_;
import com.evroria.service.SystemInitializer_;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import appserv.AppServ;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * The launch area's jobs, each started from the screen the user starts it from, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchFlowTest {

    private AppServ server;
    private String userId;
    /**
     * Static, so it keeps counting across the new test instance JUnit makes for each test.
     * Appended after nanoTime, it keeps two names made in the same nanosecond apart.
     */
    private static int userSeq;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        String name = "launcher" + System.nanoTime() + (userSeq++);
        // The form is sent unencoded, which suits these ASCII values. The user is in Beijing,
        // 110000/110100, with industry 3.
        call("Register", "user_name=" + name + "&user_pass=pw&industry_id=3&sexual=1&province_code=110000&city_code=110100");
        JsonObject me = call("UserLogin", "user_name=" + name + "&user_pass=pw").getAsJsonObject("resp_data");
        userId = me.get("user_id").getAsString();
        // Stores the new user's id, token and Beijing codes as the app's login state.
        UpperApplication.getInstance().setLoginStatus(true, userId, name, "pw", "3",
                me.get("token").getAsString(), "110000", "110100", "1");
        Robolectric.buildService(SystemInitializer_.class).create();
        Robolectric.buildService(LocationService_.class).create();
        // chooseArea's lists come from this city list, so every test waits until it is loaded.
        waitFor(() -> LocationService.getFullCityList() != null && !LocationService.getFullCityList().isEmpty());
        // Reports external storage as mounted to any code that checks it during the photo steps.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The whole launch form (and the partner venue), a photo, the area, then the success screen. */
    @Test
    public void launchesAnActionWithPhotoAndArea() throws Exception {
        LaunchActionActivity_ launch = Robolectric.buildActivity(LaunchActionActivity_.class).setup().get();
        click(launch, R.id.btn_chooseActionType);
        ExpandableListView types = (ExpandableListView) content(ShadowDialog.getLatestDialog()).findViewById(R.id.listViewActionType);
        shot(content(ShadowDialog.getLatestDialog()), "launch-type");
        // The packed position for group 0, child 1 is turned into a flat list position. This pick
        // is expected to read 西餐 on the form and to be stored as class 102.
        types.performItemClick(null, types.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        assertEquals("西餐", text(launch, R.id.tvChooseActionType));
        // This type shows the female-count row. The refusal test's group 2, child 0 hides it.
        assertEquals(View.VISIBLE, launch.findViewById(R.id.layoutFemaleCnt).getVisibility());

        type(launch, R.id.etActionName, "周末西餐聚会");
        type(launch, R.id.etActionIntroduction, "一起吃牛排");
        type(launch, R.id.etUpperLowLimit, "4");
        type(launch, R.id.etUpperHighLimit, "10");
        type(launch, R.id.etUpperFemaleLowLimit, "2");
        // The enrolment deadline is 2 days ahead and the start 5, so the deadline falls on an
        // earlier date. The refusal test shows that equal dates are refused.
        pickDate(launch, R.id.dataPicker_enrollEndTime, "enrollEndTimePicker", 2);
        pickDate(launch, R.id.dataPicker_actionStartTime, "actionStartTimePicker", 5);
        chooseArea(launch, R.id.btnChooseCity, "上海市", "上海");
        // The expected text ends with a space.
        assertEquals("上海市 上海 ", text(launch, R.id.tvChooseCity));
        type(launch, R.id.etActionAddr, "南京西路1号");
        click(launch, R.id.btnChoosePartner);
        Dialog partner = ShadowDialog.getLatestDialog();
        ListView partners = (ListView) content(partner).findViewById(R.id.listViewPartner);
        shot(content(partner), "launch-partner");
        // Row 2 of the partner venues is expected to fill the site field after the main looper
        // idles.
        partners.performItemClick(null, 2, 2);
        idle();
        assertEquals("人民广场", text(launch, R.id.etActionSite));
        type(launch, R.id.etCostAmount, "150");
        // List positions map to the stored values asserted below: dress 1 is sent as clothes_need
        // 2, and industry 2 shows 屏蔽本行业 and is sent as industry_id -3.
        pickFromList(launch, R.id.btnChooseDressType, 1);
        pickFromList(launch, R.id.btnChoosePayType, 0);
        pickFromList(launch, R.id.btnChooseIndustry, 2);
        assertEquals("屏蔽本行业", text(launch, R.id.tvIndustry));

        // photo: a gallery pick without a file path is cropped as picked; then the camera, then the crop
        Uri picked = Uri.parse("content://pics/1");
        // An empty cursor is registered for the URI, so querying it gives no rows.
        shadowOf(launch.getContentResolver()).setCursor(picked, new RoboCursor());
        assertEquals(picked, pickFromGallery(launch, R.id.btn_choosePic, picked).getData());
        click(launch, R.id.btn_choosePic);
        // Item 0 of the photo dialog is the camera. pickFromGallery takes item 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(launch).getNextStartedActivity();
        // The camera is told to write to EXTRA_OUTPUT. The test writes a 1600×1200 JPEG to that
        // path itself and then returns RESULT_OK with no data.
        File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeJpeg(photo, 1600, 1200);
        shadowOf(launch).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(launch).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries an 800×600 blue bitmap in the "data" extra.
        shadowOf(launch).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(800, 600, Color.BLUE)));
        shot(launch.getWindow().getDecorView(), "launch-form");

        submit(launch, R.id.attendAction);
        clickText(content(ShadowDialog.getLatestDialog()), "确定");
        // The submission goes over the network, so the test polls for the next started activity.
        Intent success = waitForStart(launch);
        assertEquals(LaunchSuccessActivity_.class.getName(), success.getComponent().getClassName());
        assertEquals("发布活动成功，可在我的活动中查看！", ShadowToast.getTextOfLatestToast());
        JsonObject act = info(success.getStringExtra("actionId"));
        assertEquals("周末西餐聚会", act.get("activity_name").getAsString());
        assertEquals("102", act.get("activity_class").getAsString());
        assertEquals("310100", act.get("city_code").getAsString());
        assertEquals("人民广场", act.get("activity_place").getAsString());
        // fmale_low is the server's field name.
        assertEquals(2, act.get("fmale_low").getAsInt());
        assertEquals("-3", act.get("industry_id").getAsString());
        assertEquals("2", act.get("clothes_need").getAsString());
        assertTrue(act.has("activity_image"));

        // The success screen gets the actionId extra from the same intent.
        LaunchSuccessActivity_ done = Robolectric.buildActivity(LaunchSuccessActivity_.class, success).setup().get();
        shot(done.getWindow().getDecorView(), "launch-success");
        pickFromList(done, R.id.btnShare, 1); // WeChat friend: no WeChat here, nothing to see but no failure
        click(done, R.id.btnCheckDetail);
        Intent detail = shadowOf(done).getNextStartedActivity();
        assertEquals(ActionDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(success.getStringExtra("actionId"), detail.getStringExtra("actionId"));
        // A new success screen is built for the invite button. The first one has already started
        // the detail.
        LaunchSuccessActivity_ again = Robolectric.buildActivity(LaunchSuccessActivity_.class, success).setup().get();
        click(again, R.id.btnInviteFriend);
        Intent invite = shadowOf(again).getNextStartedActivity();
        assertEquals(FriendSelectionActivity_.class.getName(), invite.getComponent().getClassName());
        assertEquals("WonderfulAction", invite.getStringExtra("source"));
    }

    /** The launch form's own checks: a missing type or lower limit and a deadline after the start are refused, nothing is sent. */
    @Test
    public void launchRefusesMissingAndWrongFields() throws Exception {
        ActivityController<LaunchActionActivity_> ctl = Robolectric.buildActivity(LaunchActionActivity_.class).setup();
        LaunchActionActivity_ launch = ctl.get();
        // The refusals below fix the order of the checks: deadline date, deadline before start,
        // name, type, lower limit, and lower limit below upper.
        submit(launch, R.id.attendAction);
        assertEquals("请选择报名截止日期", ShadowToast.getTextOfLatestToast());
        pickDate(launch, R.id.dataPicker_enrollEndTime, "enrollEndTimePicker", 3);
        // Both dates are 3 days ahead. The same day is refused, so the deadline must fall on an
        // earlier date.
        pickDate(launch, R.id.dataPicker_actionStartTime, "actionStartTimePicker", 3);
        submit(launch, R.id.attendAction);
        assertEquals("报名截止日期需早于活动开始日期", ShadowToast.getTextOfLatestToast());
        pickDate(launch, R.id.dataPicker_actionStartTime, "actionStartTimePicker", 6);
        submit(launch, R.id.attendAction);
        assertEquals("请填写活动名称", ShadowToast.getTextOfLatestToast());
        type(launch, R.id.etActionName, "爬山");
        type(launch, R.id.etActionIntroduction, "香山");
        submit(launch, R.id.attendAction);
        assertEquals("请选择活动类型", ShadowToast.getTextOfLatestToast());
        click(launch, R.id.btn_chooseActionType);
        ExpandableListView types = (ExpandableListView) content(ShadowDialog.getLatestDialog()).findViewById(R.id.listViewActionType);
        types.performItemClick(null, types.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        assertEquals(View.GONE, launch.findViewById(R.id.layoutFemaleCnt).getVisibility());
        submit(launch, R.id.attendAction);
        assertEquals("请填写活动人数下限", ShadowToast.getTextOfLatestToast());
        type(launch, R.id.etUpperLowLimit, "8");
        // A lower limit of 8 with an upper limit of 5 is refused with the limit-order message.
        type(launch, R.id.etUpperHighLimit, "5");
        type(launch, R.id.etActionAddr, "香山公园");
        submit(launch, R.id.attendAction);
        assertEquals("活动人数上限需大于人数下限", ShadowToast.getTextOfLatestToast());
        shot(launch.getWindow().getDecorView(), "launch-refused");
        // None of the refused submissions started an activity.
        assertNull(shadowOf(launch).getNextStartedActivity());

        // the partner list, restored after a rotation, takes a tap and closes
        click(launch, R.id.btnChoosePartner);
        // recreate() rebuilds the activity as on a configuration change. The partner list is a
        // platform DialogFragment tagged partnerDialog, looked up in the new activity's
        // FragmentManager.
        android.app.FragmentManager fm = ctl.recreate().get().getFragmentManager();
        ((ListView) fm.findFragmentByTag("partnerDialog").getView().findViewById(R.id.listViewPartner)).performItemClick(null, 1, 1);
        // Runs the pending removal so that the lookup below sees the dialog gone.
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("partnerDialog"));
    }

    /** Edit one of my actions; the form comes filled, the save keeps what was not touched, the detail shows it. */
    @Test
    public void editsMyActionAndTheDetailShowsIt() throws Exception {
        // Chinese values go through enc because post sends the form as given. The fee (30),
        // clothes_need (3), is_prepaid (2) and industry (3) are asserted unchanged after the edit.
        String id = call("ActivityAdd", "token=" + UpperApplication.getInstance().getToken() + "&user_id=" + userId
                + "&province_code=110000&city_code=110100&activity_name=" + enc("读书会") + "&activity_desc=" + enc("读一本书")
                + "&begin_time=20240101000000&end_time=20990101235959&start_time=20990105000000&activity_class=102"
                + "&activity_place_code=-1&activity_place=" + enc("图书馆") + "&activity_addr=" + enc("中关村")
                + "&is_prepaid=2&industry_id=3&clothes_need=3&limit_low=3&limit_count=9999&fmale_low=1&activity_fee=30")
                .getAsJsonObject("resp_data").get("activity_id").getAsString();
        // The same intent opens both the edit screen and, later, the detail.
        Intent start = new Intent().putExtra("actionId", id);
        EditActionActivity_ edit = Robolectric.buildActivity(EditActionActivity_.class, start).setup().get();
        // The form fills asynchronously from the server, so the test polls.
        waitFor(() -> "读书会".equals(text(edit, R.id.etActionName)));
        assertEquals("30", text(edit, R.id.etCostAmount));
        assertEquals("1", text(edit, R.id.etUpperFemaleLowLimit));
        shot(edit.getWindow().getDecorView(), "edit-form");

        type(edit, R.id.etActionName, "");
        click(edit, R.id.btnRelease);
        assertEquals("请填写活动名称", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.etActionName, "夜读会");
        // Shenzhen is expected to be stored as 440300.
        chooseArea(edit, R.id.tvChooseCity, "广东省", "深圳");
        click(edit, R.id.btnRelease);
        // A successful release opens the hall.
        Intent hall = waitForStart(edit);
        assertEquals(WonderfulActionActivity_.class.getName(), hall.getComponent().getClassName());
        JsonObject act = info(id);
        assertEquals("夜读会", act.get("activity_name").getAsString());
        assertEquals("440300", act.get("city_code").getAsString());
        assertEquals("30", act.get("activity_fee").getAsString());
        assertEquals("3", act.get("clothes_need").getAsString());
        assertEquals("2", act.get("is_prepaid").getAsString());
        assertEquals("3", act.get("industry_id").getAsString());

        ActionDetailActivity_ detail = Robolectric.buildActivity(ActionDetailActivity_.class, start).setup().get();
        waitFor(() -> "夜读会".equals(text(detail, R.id.tvActionName)));

        // an action without a type: the save asks for one; a picked document whose id has no colon is cropped as picked
        String bare = call("ActivityAdd", "token=" + UpperApplication.getInstance().getToken() + "&user_id=" + userId
                + "&province_code=110000&city_code=110100&activity_name=bare&activity_desc=x"
                + "&end_time=20990101235959&start_time=20990105000000&industry_id=3")
                .getAsJsonObject("resp_data").get("activity_id").getAsString();
        EditActionActivity_ untyped = Robolectric.buildActivity(EditActionActivity_.class, new Intent().putExtra("actionId", bare)).setup().get();
        waitFor(() -> "bare".equals(text(untyped, R.id.etActionName)));
        click(untyped, R.id.btnRelease);
        assertEquals("请选择活动类型", ShadowToast.getTextOfLatestToast());
        ResolveInfo docs = new ResolveInfo();
        docs.providerInfo = new ProviderInfo();
        docs.providerInfo.authority = "docs";
        shadowOf(untyped.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), docs);
        Uri doc = Uri.parse("content://docs/document/42");
        assertEquals(doc, pickFromGallery(untyped, R.id.btnChoosePic, doc).getData());
    }

    /** Suggest a store from the launch screen, with area, type and two photos. */
    @Test
    public void suggestsAStore() throws Exception {
        LaunchActionActivity_ launch = Robolectric.buildActivity(LaunchActionActivity_.class).setup().get();
        click(launch, R.id.btnSuggestStore);
        Intent open = shadowOf(launch).getNextStartedActivity();
        SuggestStoreActivity_ store = Robolectric.buildActivity(SuggestStoreActivity_.class, open).setup().get();
        submit(store, R.id.btnSubmit);
        // A submit with an empty form is refused first for the missing store name.
        assertEquals("请填写商户名称!", ShadowToast.getTextOfLatestToast());

        type(store, R.id.etStoreName, "老街咖啡");
        type(store, R.id.etSuggestReason, "安静适合聚会");
        pickFromList(store, R.id.tvChooseStoreType, 1);
        assertEquals("咖啡馆", text(store, R.id.tvStoreType));
        chooseArea(store, R.id.tvChooseCity, "浙江省", "杭州");
        // Unlike the launch form's city text, this one has no trailing space.
        assertEquals("浙江省 杭州", text(store, R.id.tvChooseCity));
        type(store, R.id.etDetailAddr, "西湖路8号");
        type(store, R.id.etPhone, "057112345678");
        type(store, R.id.etAverageExpense, "60");

        GridView grid = (GridView) store.findViewById(R.id.gridViewPic);
        // Cell 0 of the photo grid opens the multi-image selector.
        grid.performItemClick(null, 0, 0);
        Intent picker = shadowOf(store).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File f = new File(store.getCacheDir(), "shop" + i + ".jpg");
            writeJpeg(f, 1200, 900);
            paths.add(f.getPath());
        }
        shadowOf(store).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));
        // Two picked paths give a count of 3.
        assertEquals(3, grid.getAdapter().getCount());
        shot(store.getWindow().getDecorView(), "suggest-store");
        // Thumbnails load asynchronously. The second screenshot overwrites the first once cell 1
        // shows a picture.
        waitFor(() -> ((android.widget.ImageView) grid.getChildAt(1).findViewById(R.id.ivPic)).getDrawable() != null);
        shot(store.getWindow().getDecorView(), "suggest-store");

        submit(store, R.id.btnSubmit);
        // A successful submission finishes the store screen.
        waitFor(store::isFinishing);
        assertEquals("推荐商户成功!", ShadowToast.getTextOfLatestToast());
    }

    /** The action assistant from the launch screen (its first page), across with the toggle; and its guide. */
    @Test
    public void actionAssistantShowsItsPages() {
        LaunchActionActivity_ launch = Robolectric.buildActivity(LaunchActionActivity_.class).setup().get();
        click(launch, R.id.btnAssist);
        // The assistant is built from the intent the launch screen started.
        ActionAssistActivity_ assist = Robolectric.buildActivity(ActionAssistActivity_.class,
                shadowOf(launch).getNextStartedActivity()).setup().get();
        idle();
        ViewPager pager = (ViewPager) assist.findViewById(R.id.viewPager);
        assertEquals(View.GONE, assist.findViewById(R.id.layoutGuide).getVisibility());
        assertEquals(View.VISIBLE, assist.findViewById(R.id.layoutContent).getVisibility());
        assertEquals(0, pager.getCurrentItem());
        ((ViewGroup) assist.findViewById(R.id.topicSwitch)).getChildAt(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        // Advances the clock one second so timed work started by the page change runs before the
        // screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        shot(assist.getWindow().getDecorView(), "assist-page");

        // Built with no intent. The guide is expected to show, and btnAssist2 hides it and moves
        // to page 1.
        ActionAssistActivity_ guide = Robolectric.buildActivity(ActionAssistActivity_.class).setup().get();
        shot(guide.getWindow().getDecorView(), "assist-guide");
        click(guide, R.id.btnAssist2);
        assertEquals(View.GONE, guide.findViewById(R.id.layoutGuide).getVisibility());
        assertEquals(1, ((ViewPager) guide.findViewById(R.id.viewPager)).getCurrentItem());
    }

    // ---- helpers ----

    private void chooseArea(Activity from, int button, String province, String city) throws Exception {
        // The area picker is a separate activity. The test builds it from the captured intent,
        // taps a province and then a city, and passes the picker's result code and intent back to
        // the caller through receiveResult.
        click(from, button);
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(AreaSelectionActivity_.class.getName(), open.getComponent().getClassName());
        AreaSelectionActivity_ area = Robolectric.buildActivity(AreaSelectionActivity_.class, open).setup().get();
        ListView provinces = (ListView) area.findViewById(R.id.listViewProvince);
        // Both lists fill asynchronously, so each is polled before tapping.
        waitFor(() -> provinces.getAdapter().getCount() > 0);
        provinces.performItemClick(null, indexOf(provinces, province, true), 0);
        ListView cities = (ListView) area.findViewById(R.id.listViewCity);
        waitFor(() -> cities.getAdapter().getCount() > 0);
        shot(area.getWindow().getDecorView(), "area");
        cities.performItemClick(null, indexOf(cities, city, false), 0);
        // Picking a city is expected to finish the picker.
        assertTrue(area.isFinishing());
        shadowOf(from).receiveResult(open, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
    }

    /**
     * Matches each City's province or city name exactly, as the flag selects. Throws
     * AssertionError with the name when nothing matches.
     */
    private static int indexOf(ListView list, String name, boolean province) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            City c = (City) list.getAdapter().getItem(i);
            if (name.equals(province ? c.getProvince() : c.getCity())) return i;
        }
        throw new AssertionError(name);
    }

    private void pickDate(FragmentActivity a, int button, String tag, int daysAhead) {
        click(a, button);
        // Commits the dialog fragment that the click added, so findFragmentByTag can find it.
        a.getSupportFragmentManager().executePendingTransactions();
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Selects today plus daysAhead, for example 5 days on from the 28th of a 30-day month
        // gives the 3rd of the next month. The done button then hands the date to the activity.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        idle();
    }

    private void pickFromList(Activity a, int button, int position) {
        click(a, button);
        // Takes the first ListView found depth-first in the latest dialog. The position is also
        // passed as the id.
        ListView list = find(content(ShadowDialog.getLatestDialog()), ListView.class);
        list.performItemClick(null, position, position);
        idle();
    }

    /** Picks an image in the gallery; returns the crop request that follows. */
    private static Intent pickFromGallery(Activity a, int button, Uri picked) {
        click(a, button);
        // Item 1 of the photo dialog is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(a).getNextStartedActivity();
        // The picked URI is returned as the result's data, with no file path.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Depth-first, in child order. Returns the first view of the type, or null when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    private static boolean clickText(View v, String text) {
        // Returns what performClick returns. When a matching view has no click listener, the
        // search moves on to later siblings.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static View content(Dialog d) {
        return d.getWindow().getDecorView();
    }

    private static void click(Activity a, int id) {
        // Idles afterwards so that tasks the click posted have run before the next step.
        a.findViewById(id).performClick();
        idle();
    }

    /** A submit button guarded by DoubleClickUtil (500 ms of wall-clock time). */
    private static void submit(Activity a, int id) throws InterruptedException {
        // 510 ms leaves a 10 ms margin over the 500 ms guard.
        Thread.sleep(510);
        click(a, id);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs tasks that are due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike Supplier, this lets a condition throw checked exceptions.
     */
    private interface Cond {
        boolean ok() throws Exception;
    }

    /**
     * Up to 200 checks, idling before each and sleeping 25 ms after a miss, about 5 s in all. Then
     * it fails with "timed out".
     */
    private static void waitFor(Cond c) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (c.ok()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private static Intent waitForStart(Activity a) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one that satisfied the
        // condition is kept in the array.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private JsonObject info(String id) throws Exception {
        JsonObject o = call("ActivityInfo", "user_id=" + userId + "&activity_id=" + id);
        // A resp_id of "0000" is taken as success. Anything else fails the test.
        assertEquals("0000", o.get("resp_id").getAsString());
        return o.getAsJsonObject("resp_data");
    }

    private JsonObject call(String action, String form) throws Exception {
        // The form is posted as given, so callers encode values themselves.
        return TestServer.post(action, form);
    }

    private static String enc(String s) throws Exception {
        // Form-encodes in UTF-8, for example a space becomes "+".
        return URLEncoder.encode(s, "UTF-8");
    }

    private static Bitmap bitmap(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static void writeJpeg(File f, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 90 JPEG of one solid colour.
            bitmap(w, h, Color.rgb(200, 120, 40)).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Renders at an exact 720×1280. Unlike the home tests' shot, a failure here is only printed
     * and the test carries on.
     */
    private static void shot(View v, String name) {
        try {
            int w = 720, h = 1280;
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, w, h);
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            File dir = new File("/tmp/shots/launch");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
