/*
 * Drives the five registration steps of RegisterActivity_, whose steps are fragments paged by a
 * ViewPager. v(step, id) finds a view inside one step's fragment, and next taps that step's Next
 * and checks the pager moved on one page. toCompanyStep, toIdentityStep and registered build on
 * one another, so each test starts from the furthest point it shares with the others. When
 * registration succeeds, the test ends by logging in with the new account. Every test registers
 * its own user name on the shared test server.
 */
package com.evroria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evroria.LoginActivity_;
import com.evroria.R;
import com.evroria.RegisterActivity_;
import com.evroria.base.SimpleBackActivity;
import com.evroria.base.SimpleBackPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

public class RegisterTest extends AccountTestBase {

    RegisterActivity_ reg;

    /**
     * getView is null until the fragment has been created, which is why toCompanyStep first waits
     * for the last step's view.
     */
    View v(int step, int id) {
        return reg.getFragments().get(step).getView().findViewById(id);
    }

    /** Taps row i of a grid/list once its data is in. */
    static void pick(View list, int i) throws Exception {
        AdapterView<?> av = (AdapterView<?>) list;
        // Waits until the adapter has more than i rows, e.g. at least one row for i = 0.
        until(() -> av.getAdapter().getCount() > i);
        av.performItemClick(null, i, i);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    void next(int step) throws Exception {
        tap(v(step, R.id.btnNext));
        assertEquals(step + 1, reg.getViewPager().getCurrentItem());
    }

    /** Login screen → register, through city (Beijing), industry (airline) and company steps. */
    void toCompanyStep() throws Exception {
        // Cities are loaded before the screen opens, so the city step has rows.
        loadCities();
        tap(open(LoginActivity_.class, null).findViewById(R.id.btnNewRegister));
        reg = open(RegisterActivity_.class, started());
        until(() -> reg.getFragments().get(4).getView() != null);
        tap(v(0, R.id.btnNext));
        // Next with no city chosen is refused.
        toastIs("请选择公司所属城市");
        // touching D on the letter bar brings D's row up (after the hot cities, B, 北京, C, 成都)
        View bar = v(0, R.id.cityLetterListView);
        // Sends a down event at x 5 and y = 3.5/26 of the bar's height, which is the middle of the
        // fourth of 26 equal bands.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 3.5f / 26, 0));
        ListView cities = (ListView) v(0, R.id.listViewCity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first visible row of the city list is the letter header D.
        assertEquals("D", cities.getItemAtPosition(cities.getFirstVisiblePosition()));
        pick(v(0, R.id.gvHotCity), 0);   // 北京
        shot(reg, "register-1-city");
        next(0);
        pick(v(1, R.id.gvIndustries), 0);   // 航空
        assertEquals("航空", ((TextView) v(1, R.id.tvIndustry)).getText().toString());
        shot(reg, "register-2-industry");
        next(1);
    }

    void toIdentityStep(String name) throws Exception {
        toCompanyStep();
        type(v(2, R.id.searchNodeBox), "航空");
        pick(v(2, R.id.listViewCompany), 0);
        // The search leaves exactly one company in the list.
        assertEquals(1, ((AdapterView<?>) v(2, R.id.listViewCompany)).getAdapter().getCount());
        assertEquals("首都航空公司", ((TextView) v(2, R.id.tvCompany)).getText().toString());
        shot(reg, "register-3-company");
        next(2);
        type(v(3, R.id.etUsername), name);
        type(v(3, R.id.etPassword), "abcdefgh");
        type(v(3, R.id.etConfirmPassword), "abcdefgh");
        ((RadioButton) v(3, R.id.rbFemale)).setChecked(true);
        // A letters-only password is refused with the password_strength message, and letters with
        // digits then pass.
        tap(v(3, R.id.btnNext));
        toastIs(str(R.string.password_strength));
        type(v(3, R.id.etPassword), "abc12345");
        type(v(3, R.id.etConfirmPassword), "abc12345");
        shot(reg, "register-4-account");
        next(3);
        // The chosen company fixes the e-mail suffix shown on the last step.
        assertEquals("@capital-air.example", ((TextView) v(4, R.id.tvEmailSuffix)).getText().toString());
    }

    void registered(String name) throws Exception {
        Intent success = started();
        assertEquals(SimpleBackPage.REG_SUCCESS, page(success));
        // Registering closes the register screen.
        assertTrue(reg.isFinishing());
        shot(open(SimpleBackActivity.class, success), "register-6-success");
        login(name, "abc12345");
    }

    @Test
    public void registerInFiveStepsThenLogIn() throws Exception {
        toIdentityStep("reg_mail");
        tap(v(4, R.id.btnSubmit));
        toastIs("请填写公司邮箱");
        // Only the part before the shown suffix is typed.
        type(v(4, R.id.etEmail), "li.lei");
        shot(reg, "register-5-email");
        tap(v(4, R.id.btnSubmit));
        registered("reg_mail");
    }

    @Test
    public void cardPhotoWithSmsCode() throws Exception {
        toIdentityStep("reg_card");
        // Ticking this box swaps the e-mail field for a card photo area.
        tap(v(4, R.id.cbNoAvailEmail));   // airline staff: card photo
        assertEquals(View.VISIBLE, v(4, R.id.layoutAirline).getVisibility());
        tap(v(4, R.id.btnSubmit));
        toastIs("请上传工牌照片");

        tap(v(4, R.id.layoutAirline));
        // The picker intent is taken from the for-result record so that receiveResult can match
        // its request code; the plain record shows the action.
        Intent pickIntent = shadowOf(reg).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(reg).getNextStartedActivity().getAction());
        // A 40×25 PNG in the cache directory serves as the picked photo.
        File photo = new File(reg.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file comes back as RESULT_OK with its file URI.
        shadowOf(reg).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertNotNull(((ImageView) v(4, R.id.ivCard)).getDrawable());

        type(v(4, R.id.etCellphone), "13912345678");
        tap(v(4, R.id.btnGetValidCode));
        toastIs("验证码已发送至13912345678，请查收！");
        // A wrong code is refused before the real one is tried.
        type(v(4, R.id.etValidCode), "000000x");
        tap(v(4, R.id.btnSubmit));
        toastIs(str(R.string.wrong_verifyCode));
        // The code the step expects is read from its verifyCode field by reflection.
        type(v(4, R.id.etValidCode), (String) ReflectionHelpers.getField(reg.getFragments().get(4), "verifyCode"));
        shot(reg, "register-5-card");
        tap(v(4, R.id.btnSubmit));
        registered("reg_card");
    }

    @Test
    public void myCompanyIsNotListed() throws Exception {
        toCompanyStep();
        // The complain button is visible once the company step is reached.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.btnComplain).getVisibility());
        tap(reg.findViewById(R.id.btnComplain));
        Intent intent = started();
        assertEquals(SimpleBackPage.NODE_COMPLAIN, page(intent));
        SimpleBackActivity complain = open(SimpleBackActivity.class, intent);
        tap(complain.findViewById(R.id.btnSubmit));
        toastIs("请填写投诉内容");
        type(complain.findViewById(R.id.etContent), "北京 星辰航空 没有列出");
        type(complain.findViewById(R.id.etContactNo), "13911112222");
        shot(complain, "register-complain");
        tap(complain.findViewById(R.id.btnSubmit));
        toastIs("提交投诉意见成功!");
        assertTrue(complain.isFinishing());
        // the user leaves before the reply arrives
        ActivityController<SimpleBackActivity> again = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup();
        type(again.get().findViewById(R.id.etContent), "东方航空 没有列出");
        type(again.get().findViewById(R.id.etContactNo), "13911112222");
        // Clearing toasts makes sure the assertion below sees this submission's toast and not the
        // earlier one.
        ShadowToast.reset();
        again.get().findViewById(R.id.btnSubmit).performClick();
        again.pause().stop().destroy();
        // The success toast still appears after the screen is gone.
        toastIs("提交投诉意见成功!");
    }
}
