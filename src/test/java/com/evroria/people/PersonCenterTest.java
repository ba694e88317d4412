/*
 * Tests the person center screen against a live test server: editing name, intro, sex, birthday
 * and privacy, input validation in the edit dialogs, the not-logged-in redirect, avatar picking,
 * cropping and upload, the QR code dialog, settings and logout. Each test signs in a fresh user.
 * open() then starts the activity and waits until the profile has loaded, and the helpers text and
 * click act on that shared activity field. Results are checked both on screen and through
 * Srv.profile on the server. Two tests also read the local ORMLite user row.
 */
package com.evroria.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evroria.CutAvatarActivity_;
import com.evroria.LoginActivity_;
import com.evroria.PersonCenterActivity_;
import com.evroria.R;
import com.evroria.UpperApplication;
import com.evroria.base.SimpleBackActivity;
import com.evroria.base.SimpleBackPage;
import com.evroria.db.helper.DatabaseHelper;
import com.evroria.db.model.User;
import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The person center (PersonCenterActivity) and its dialogs, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonCenterTest {
    private String[] me;
    /**
     * Set by open() or by a test directly; text() and click() always act on this activity.
     */
    private Activity act;

    @Before
    public void setUp() throws Exception {
        Srv.start();
        me = Srv.signIn(Srv.user("pc", "1"));
    }

    /**
     * The real-name field matches the signed-in name only after the profile request has answered,
     * so later steps can rely on loaded data.
     */
    private void open() throws Exception {
        act = Robolectric.buildActivity(PersonCenterActivity_.class).setup().get();
        Srv.waitFor(() -> text(R.id.tvRealName).equals(me[2]));
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Returns ShadowDialog's latest dialog, which is meaningful only when the click actually shows
     * one; otherwise it is whatever dialog was shown last.
     */
    private Dialog click(int id) {
        act.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(Dialog d, int edit, String text) {
        ((EditText) d.findViewById(edit)).setText(text);
        d.findViewById(R.id.tvConfirm).performClick();
    }

    @Test
    public void editsNameIntroSexBirthdayAndPrivacy() throws Exception {
        Dao<User, Integer> users = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).getUserDao();
        User row = new User();
        row.userId = me[0];
        users.create(row);
        open();
        confirm(click(R.id.relChangeName), R.id.etRealmName, "周末跑者ab");
        Srv.waitFor(() -> text(R.id.tvRealName).equals("周末跑者ab"));
        confirm(click(R.id.relChangeIntroduction), R.id.etIntro, "喜欢羽毛球和徒步的程序员，周末常约");
        // The 17-character intro is shown cut to its first 15 characters followed by "...".
        assertEquals("喜欢羽毛球和徒步的程序员，周末...", text(R.id.tvIntroduction));
        click(R.id.relChangeSexual).findViewById(R.id.btnFemale).performClick();
        Srv.waitFor(() -> text(R.id.tvSexual).equals("女"));
        DatePickerDialog picker = (DatePickerDialog) click(R.id.relBirthday);
        // DatePicker months count from zero, so month 1 is February; the screen then shows
        // 1990-02-15 and the server stores 19900215.
        picker.updateDate(1990, 1, 15);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Srv.waitFor(() -> text(R.id.tvBirthday).equals("1990-02-15"));
        act.findViewById(R.id.sbSecret).performClick();   // on (no flag yet) -> off
        // The test waits until the server profile has a secret_flag equal to "1111", which shows
        // the toggle reached the server.
        Srv.waitFor(() -> Srv.profile(me[0]).has("secret_flag") && "1111".equals(Srv.profile(me[0]).get("secret_flag").getAsString()));
        Srv.shot(act, "person_center");

        JsonObject p = Srv.profile(me[0]);
        assertEquals("周末跑者ab", p.get("nick_name").getAsString());
        assertEquals("喜欢羽毛球和徒步的程序员，周末常约", p.get("user_desc").getAsString());
        // The user was registered with sexual "1", and picking female stores "2".
        assertEquals("2", p.get("sexual").getAsString());
        assertEquals("19900215", p.get("birthday").getAsString());
        users.refresh(row);   // and the local row
        assertEquals("周末跑者ab", row.username);
        assertEquals("喜欢羽毛球和徒步的程序员，周末常约", row.selfIntro);
        assertEquals("19900215", row.birthday);
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void dialogsAnswerEmptyShortLongInputWithTheirMessages() throws Exception {
        open();
        Dialog name = click(R.id.relChangeName);
        Srv.shot(name, "dialog_change_name");
        // An empty name gives the notEmpty_username toast.
        confirm(name, R.id.etRealmName, "");
        assertEquals(act.getString(R.string.notEmpty_username), ShadowToast.getTextOfLatestToast());
        // "abc" has 3 characters, below the 4-character minimum in the message, so it is refused
        // and the dialog stays open.
        confirm(name, R.id.etRealmName, "abc");
        assertEquals("用户名长度为4~20个字符", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        name.dismiss();

        Dialog intro = click(R.id.relChangeIntroduction);
        // An intro of 51 characters is refused with the changeIntroHint toast.
        char[] c51 = new char[51];
        Arrays.fill(c51, '长');
        confirm(intro, R.id.etIntro, new String(c51));
        assertEquals(act.getString(R.string.changeIntroHint), ShadowToast.getTextOfLatestToast());
        assertTrue(intro.isShowing());
        // Every input above was refused, so the server name is still the registered one.
        assertEquals(me[2], Srv.profile(me[0]).get("nick_name").getAsString());
    }

    @Test
    public void withoutLoginGoesToLogin() {
        // With the login cleared, opening the center toasts needLogin, starts the login screen and
        // finishes itself.
        UpperApplication.getInstance().clearLoginStatus();
        act = Robolectric.buildActivity(PersonCenterActivity_.class).setup().get();
        assertEquals(act.getString(R.string.needLogin), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity_.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    /** MediaStore as the gallery fills it: two pictures, _id 7 and 8; the picker asks for _data, the center for _id by name. */
    public static class Media extends ContentProvider {
        static File[] gallery;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // With a projection, every picture gets a row holding only its path, so the projection
            // must have exactly one column. Without one, the cursor has an _id column and gets a
            // row only for the picture whose file name equals the first selection argument, which
            // must then be present.
            MatrixCursor c = new MatrixCursor(p == null ? new String[]{"_id"} : p);
            for (int i = 0; i < gallery.length; i++)
                if (p != null)
                    c.addRow(new Object[]{gallery[i].getPath()});
                else if (gallery[i].getName().equals(a[0]))
                    c.addRow(new Object[]{7L + i});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndShownFromItsAddress() throws Exception {
        Media.gallery = new File[]{photo("beach.jpg", Color.BLUE), photo("me.jpg", Color.GREEN)};
        Robolectric.setupContentProvider(Media.class, "media");
        open();
        ShadowActivity sa = shadowOf(act);
        act.findViewById(R.id.relChangeAvatar).performClick();
        Intent pick = sa.getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        Srv.shot(picker, "image_picker");   // the grid decodes both pictures
        // The grid is found by position: the second child of the picker's root layout.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(2, grid.getChildCount());
        // Position 1 is me.jpg, whose _id is 8, and the crop intent below is expected to carry
        // that id.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        sa.receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent crop = sa.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content://media/external/images/media/8", crop.getData().toString());
        Bitmap face = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.rgb(230, 90, 40));
        // The crop result hands back a 100x100 bitmap in the "data" extra, filled with a strong
        // red-orange.
        sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));

        ImageView avatar = (ImageView) act.findViewById(R.id.ivAvatar);
        // Waits until the avatar holds a bitmap with a non-transparent pixel at (25, 25); the
        // image is loaded asynchronously from the uploaded address.
        Srv.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(25, 25) != 0);
        // The server stores the icon under the server URL plus /user_icon/tx, the user id and
        // .png.
        assertEquals(Srv.server.url() + "/user_icon/tx" + me[0] + ".png", Srv.profile(me[0]).get("user_icon").getAsString());
        int px = ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(25, 25);
        // The cropped color is red 230 and blue 40, so red above 200 and blue below 80 shows the
        // uploaded face is the one displayed.
        assertTrue(Color.red(px) > 200 && Color.blue(px) < 80);
        Srv.shot(avatar, "person_center_avatar");
    }

    /**
     * Writes a 1000x800 solid-color JPEG at quality 90 to the app's cache directory and returns
     * the file.
     */
    private static File photo(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return f;
    }

    @Test
    public void cutAvatarCropsTheCircleAndUploadsIt() throws Exception {
        // CutAvatarActivity needs the local user row, so it is created and the helper is released
        // before the screen starts.
        DatabaseHelper h = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        User row = new User();
        row.userId = me[0];
        h.getUserDao().create(row);
        OpenHelperManager.releaseHelper();
        File photo = photo("photo.jpg", Color.rgb(40, 160, 60));
        // what PersonCenterActivity hands on from the gallery or the camera
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CutAvatarActivity_.class).putExtra("filePath", photo.getPath());
        act = Robolectric.buildActivity(CutAvatarActivity_.class, i).setup().get();
        Srv.shot(act, "cut_avatar");
        // Done crops and uploads; the screen finishes with RESULT_OK and returns the new icon
        // address in "userIcon".
        act.findViewById(R.id.btnDone).performClick();
        Srv.waitFor(() -> act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertFalse(shadowOf(act).getResultIntent().getStringExtra("userIcon").isEmpty());
        assertFalse(Srv.profile(me[0]).get("user_icon").getAsString().isEmpty());
    }

    @Test
    public void showsMyQrCodeOpensSettingsAndLogsOut() throws Exception {
        open();
        Dialog qr = click(R.id.ivQrCode);
        Srv.shot(qr, "dialog_qrcode");
        ImageView code = (ImageView) qr.findViewById(R.id.ivQrCode);
        // The QR dialog draws its code as a 240-pixel-wide bitmap.
        assertEquals(240, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
        qr.dismiss();

        act.findViewById(R.id.relSetting).performClick();
        Intent setting = shadowOf(act).getNextStartedActivity();
        assertEquals(SimpleBackActivity.class.getName(), setting.getComponent().getClassName());
        // The settings page is chosen by an int extra; the default of -1 makes the assertion fail
        // if the extra is missing.
        assertEquals(SimpleBackPage.SETTING.getValue(), setting.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));

        Dialog logout = click(R.id.btnLogout);
        // The confirm button is found by its text, since the dialog's layout offers no id here.
        find((ViewGroup) logout.getWindow().getDecorView(), "确认").performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
        assertFalse(UpperApplication.getInstance().isLogin());
    }

    /**
     * Depth-first search for the first TextView (Buttons included, being subclasses) whose text
     * equals text; returns null if none is found.
     */
    private static View find(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
                return v;
            if (v instanceof ViewGroup && find((ViewGroup) v, text) != null)
                return find((ViewGroup) v, text);
        }
        return null;
    }
}
