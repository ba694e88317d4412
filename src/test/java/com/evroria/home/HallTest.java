/*
 * Robolectric tests of the action hall screen (WonderfulActionActivity_), run against a TestServer
 * that HomeTestBase starts before each test. Users and actions are made through the server's API,
 * the hall is built, and `until` polls the main looper until the asynchronous list load shows the
 * expected rows. The tests then check what a row shows, which activity a click starts and with
 * which extras, how the drop-down filters narrow the list, the toast shown when the server can't
 * be reached, the first-run cover dialog and the side menu. Screenshots are written along the way
 * as a side effect.
 */
package com.evroria.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.baiiu.filter.DropDownMenu;
import com.evroria.ActionDetailActivity_;
import com.evroria.FriendListActivity_;
import com.evroria.LaunchActionActivity_;
import com.evroria.LoginActivity_;
import com.evroria.MyStartedActionActivity_;
import com.evroria.PersonCenterActivity_;
import com.evroria.R;
import com.evroria.UpperApplication;
import com.evroria.UserHomeActivity_;
import com.evroria.WonderfulActionActivity_;
import com.evroria.adapter.UpperActionAdapterBackup;
import com.evroria.bean.UpperAction;
import com.evroria.base.SimpleBackActivity;
import com.evroria.view.CoverDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HallTest extends HomeTestBase {

    /**
     * Calls setFirstRun before building the hall and takes it through create, start and resume.
     * sideMenuAndFirstRunCover's first build skips this call and expects the CoverDialog to show.
     */
    private WonderfulActionActivity_ hall() {
        UpperApplication.getInstance().setFirstRun();
        return Robolectric.buildActivity(WonderfulActionActivity_.class).setup().get();
    }

    @Test
    public void hallListsActionsAndOpensTheirDetailAndStarter() throws Exception {
        // Each array is {id, token, nickname} from user(). a[2] carries a numeric suffix, so
        // appending it to the action name lets row() match only this test's action among any
        // others on the server.
        String[] a = user("starter"), b = user("viewer");
        // Class "301" with the Shenzhen codes, starting in 3 days. The row assertions below expect
        // this to read 深圳 and 徒步.
        String id = action(a, "周末徒步" + a[2], "301", "440000", "440300", 3);
        login(b);
        WonderfulActionActivity_ hall = hall();
        ListView list = hall.findViewById(R.id.listViewAction);
        // The list fills asynchronously, so the test polls. until returns nothing, which is why
        // the row position is looked up again on the next line.
        until(() -> row(list, "周末徒步" + a[2]) >= 0);
        int pos = row(list, "周末徒步" + a[2]);
        // A null convertView makes the adapter inflate and bind a fresh row, so the assertions
        // read the adapter's binding rather than whichever child happens to be on screen.
        View v = list.getAdapter().getView(pos, null, list);
        assertEquals("深圳", text(v.findViewById(R.id.tvCity)));
        assertEquals("徒步", text(v.findViewById(R.id.tvActionType)));
        assertEquals("现场AA", text(v.findViewById(R.id.tvPayType)));
        assertEquals("募集中", text(v.findViewById(R.id.tvActionStatus)));
        // Only the shape yyyy.MM.dd is checked, for example 2030.01.01, because action() sets the
        // start relative to the current day.
        assertTrue(text(v.findViewById(R.id.tvActionTime)).matches("\\d{4}\\.\\d{2}\\.\\d{2}"));
        shot(hall, "hall");

        // The click passes the detached row view and its position. The hall's item listener is
        // expected to open the detail with the id that action() returned.
        list.performItemClick(v, pos, 0);
        // getNextStartedActivity removes the intent from the shadow's queue, so the call after the
        // avatar click sees only that click's intent.
        Intent detail = shadowOf(hall).getNextStartedActivity();
        assertEquals(ActionDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("actionId"));

        // The avatar listener set by the adapter on this detached row is expected to open the
        // starter's home with userId a[0].
        v.findViewById(R.id.ivAvatar).performClick();
        Intent home = shadowOf(hall).getNextStartedActivity();
        assertEquals(UserHomeActivity_.class.getName(), home.getComponent().getClassName());
        assertEquals(a[0], home.getStringExtra("userId"));
    }

    @Test
    public void backupGridShowsARowsImage() throws Exception {
        // Built locally without any server record. The time uses the same yyyyMMddHHmmss form that
        // action() sends.
        UpperAction action = new UpperAction();
        action.setActionTime("20300101120000");
        action.setActionImage(icon(user("pic")));
        ImageView iv = new UpperActionAdapterBackup(UpperApplication.getInstance(), java.util.Collections.singletonList(action))
                .getView(0, null, null).findViewById(R.id.ivActionImage);
        System.gc();
        // Passes only once the icon URL from icon() has been fetched and decoded into a
        // BitmapDrawable.
        untilLoaded(iv);
    }

    @Test
    public void hallWithAnUnreachableServerSaysSoAndShowsNoAction() {
        // Loopback port 1 refuses connections. It is set before hall() so that the hall's first
        // request already fails.
        UpperApplication.getInstance().setServer("http://127.0.0.1:1");
        WonderfulActionActivity_ hall = hall();
        until(() -> toast() != null);
        // Only the prefix is compared, so text that follows the prefix does not matter. toast() is
        // passed as the failure message.
        assertTrue(toast(), toast().startsWith("连接服务器失败"));
        // tvNoAction is the empty-state view. It is expected to show when the load fails.
        assertEquals(View.VISIBLE, hall.findViewById(R.id.tvNoAction).getVisibility());
    }

    /** Opens menu tab, clicks the left (or single) list's row left, then the right list's row right (null: none). */
    private void pick(DropDownMenu menu, int tab, String left, String right) {
        ((ViewGroup) menu.getChildAt(0)).getChildAt(tab).performClick();
        // The menu's first child is the tab strip. Its second child holds a container whose second
        // child keeps one popup view per tab, in tab order.
        ViewGroup container = (ViewGroup) ((ViewGroup) menu.getChildAt(1)).getChildAt(1);
        View view = container.getChildAt(tab);
        // Fails here if the tab click did not show this tab's popup.
        assertEquals(View.VISIBLE, view.getVisibility());
        // A single-level tab, such as time, is a ListView itself. A two-level tab, such as type or
        // area, is a group with the left list first and the right list second.
        ListView l = view instanceof ListView ? (ListView) view : (ListView) ((ViewGroup) view).getChildAt(0);
        // The null view is enough because the item listener uses only the position. indexOf throws
        // AssertionError when the label is missing.
        l.performItemClick(null, indexOf(l, left), 0);
        if (right != null) {
            ListView r = (ListView) ((ViewGroup) view).getChildAt(1);
            r.performItemClick(null, indexOf(r, right), 0);
        }
        // Runs the tasks the clicks posted to the main looper before the caller starts polling the
        // list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Matches the whole row view's text exactly, so the filter adapters' rows must be TextViews.
     * text() fails with a ClassCastException otherwise.
     */
    private static int indexOf(ListView l, String text) {
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (text.equals(text(l.getAdapter().getView(i, null, l))))
                return i;
        throw new AssertionError(text);
    }

    @Test
    public void filtersReloadTheHallAndNoLimitClearsThem() throws Exception {
        String[] a = user("filter");
        String dinner = "中餐局" + a[2], badminton = "羽毛球" + a[2];
        // The dinner has class 101 in Shenzhen and starts today (days 0). The badminton game has
        // class 202 in Guangzhou (440100) and starts in 10 days. So 中餐 keeps only dinner, 当天 keeps
        // only dinner, 广州 keeps only badminton, and the Shenzhen viewer's 本地 keeps only dinner.
        action(a, dinner, "101", "440000", "440300", 0);
        action(a, badminton, "202", "440000", "440100", 10);
        login(user("viewer"));
        WonderfulActionActivity_ hall = hall();
        ListView list = hall.findViewById(R.id.listViewAction);
        DropDownMenu menu = hall.findViewById(R.id.dropDownMenu);
        // Both rows must be present first, so that a later `< 0` shows filtering and not a load
        // that hasn't finished.
        until(() -> row(list, dinner) >= 0 && row(list, badminton) >= 0);

        // type: 美食 → 中餐
        pick(menu, 0, "美食", "中餐");
        until(() -> row(list, dinner) >= 0 && row(list, badminton) < 0);
        // The tab's label takes the picked child's name.
        assertTrue(text(((ViewGroup) menu.getChildAt(0)).getChildAt(0)).startsWith("中餐"));
        shot(hall, "hall-filtered");
        // type: 不限
        pick(menu, 0, "不限", null);
        until(() -> row(list, dinner) >= 0 && row(list, badminton) >= 0);
        // time: 当天, then 不限
        pick(menu, 1, "当天", null);
        until(() -> row(list, dinner) >= 0 && row(list, badminton) < 0);
        pick(menu, 1, "不限", null);
        until(() -> row(list, badminton) >= 0);
        // area: 广东省 → 广州; then 不限 → 本地 (the viewer's Shenzhen)
        pick(menu, 2, "广东省", "广州");
        until(() -> row(list, badminton) >= 0 && row(list, dinner) < 0);
        assertTrue(text(((ViewGroup) menu.getChildAt(0)).getChildAt(2)).startsWith("广州"));
        pick(menu, 2, "不限", "本地");
        // The area filter stays on Shenzhen after this step, which the next step relies on.
        until(() -> row(list, dinner) >= 0 && row(list, badminton) < 0);
        // a filter none of these match: 运动 → 羽毛球 in 本地
        pick(menu, 0, "运动", "羽毛球");
        // Filters combine. 羽毛球 matches badminton's type, but badminton is in Guangzhou and dinner
        // has the wrong type, so neither row is left.
        until(() -> row(list, dinner) < 0 && row(list, badminton) < 0);
    }

    @Test
    public void sideMenuAndFirstRunCover() {
        // Built without hall(), so setFirstRun is not called here.
        WonderfulActionActivity_ hall = Robolectric.buildActivity(WonderfulActionActivity_.class).setup().get();
        Dialog cover = ShadowDialog.getLatestDialog();
        assertTrue(cover instanceof CoverDialog && cover.isShowing());
        shot(cover, "cover");
        // Clicking the cover image is expected to dismiss it and clear isFirstRun.
        cover.findViewById(R.id.ivCover).performClick();
        assertFalse(cover.isShowing());
        assertFalse(UpperApplication.getInstance().isFirstRun());

        // logged out: only log in / register, hall, launch
        assertEquals(View.GONE, hall.findViewById(R.id.btnPersonCenter).getVisibility());
        hall.findViewById(R.id.btnLoginRegister).performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());

        // Only the local login state is set, with a made-up id and token. These checks use
        // navigation alone, so no server account is needed.
        login(new String[]{"1", "t", "me"});
        // The hall is rebuilt so its layout reflects the login state set after the first build.
        hall = hall();
        assertEquals(View.GONE, hall.findViewById(R.id.btnLoginRegister).getVisibility());
        hall.findViewById(R.id.btnMenu).performClick();
        // Advances the looper's clock by two seconds so that timed work started by the menu click
        // runs before the screenshot.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        shot(hall, "side-menu");
        // Each pair is a button id and the activity class it must start. The hall is expected to
        // be finishing once all of them have been clicked.
        Object[][] items = {{R.id.btnPersonCenter, PersonCenterActivity_.class}, {R.id.btnLaunchAction, LaunchActionActivity_.class},
                {R.id.btnMyActions, MyStartedActionActivity_.class}, {R.id.btnMyFriends, FriendListActivity_.class},
                {R.id.btnActionRule, SimpleBackActivity.class}, {R.id.btnWonderfulAction, WonderfulActionActivity_.class}};
        Intent rule = null;
        for (Object[] item : items) {
            hall.findViewById((Integer) item[0]).performClick();
            Intent next = shadowOf(hall).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
            // The rule page's intent is kept so the page can be built with the extras it was
            // started with.
            if (item[1] == SimpleBackActivity.class)
                rule = next;
        }
        assertTrue(hall.isFinishing());
        SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, rule).setup().get();
        shot(page, "action-rule");
        assertTrue(hasText(page.getWindow().getDecorView(), "报名后请准时参加"));
    }

    /**
     * Depth-first search of a view tree for any TextView whose text contains part. Leaves that are
     * not TextViews count as no match.
     */
    static boolean hasText(View v, String part) {
        if (v instanceof android.widget.TextView && text(v).contains(part))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), part))
                    return true;
        return false;
    }
}
