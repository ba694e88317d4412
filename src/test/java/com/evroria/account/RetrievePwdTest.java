/*
 * Drives the forgotten-password flow through the screens. It starts at the login screen's forget
 * button, goes to the retrieval screen, gets a code sent by phone or by email, moves to the
 * new-password page, and ends with a login using the new password. Both tests share submitCode,
 * which checks that a wrong code is refused before the real one is accepted. The real code is read
 * from the activity's verifyCode field, so submitCode must run only after a code was successfully
 * requested.
 */
package com.evroria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evroria.LoginActivity_;
import com.evroria.R;
import com.evroria.RetrievePwdActivity_;
import com.evroria.base.SimpleBackActivity;
import com.evroria.base.SimpleBackPage;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class RetrievePwdTest extends AccountTestBase {

    RetrievePwdActivity_ open() throws Exception {
        // The retrieval screen is reached by tapping the login screen's forget button, and the
        // activity is then built from the intent that tap started.
        tap(open(LoginActivity_.class, null).findViewById(R.id.btnForgetPassword));
        return open(RetrievePwdActivity_.class, started());
    }

    /** Types the code: first a wrong one, then the one sent; returns the FORGET_PWD page. */
    static Intent submitCode(RetrievePwdActivity_ a) throws Exception {
        type(a.findViewById(R.id.etValidCode), "999999x");
        tap(a.findViewById(R.id.btnSubmit));
        toastIs(str(R.string.wrong_verifyCode));
        // The code the activity generated is read by reflection; before a successful code request
        // this field holds nothing a submit could match.
        type(a.findViewById(R.id.etValidCode), (String) ReflectionHelpers.getField(a, "verifyCode"));
        tap(a.findViewById(R.id.btnSubmit));
        Intent intent = started();
        assertEquals(SimpleBackPage.FORGET_PWD, page(intent));
        assertTrue(a.isFinishing());
        return intent;
    }

    @Test
    public void newPasswordBySmsCodeThenLogIn() throws Exception {
        makeUser("forget_sms", "old12345", "13700000001");
        RetrievePwdActivity_ a = open();
        tap(a.findViewById(R.id.btnFindByPhone));
        type(a.findViewById(R.id.etPhone), "13700000001");
        tap(a.findViewById(R.id.btnGetValidCode));
        toastIs("验证码已发送至13700000001，请查收！");
        shot(a, "retrieve-phone");
        // The intent returned by submitCode opens the new-password page; the first submit uses a
        // confirmation one character off, to hit the mismatch check before the real reset.
        SimpleBackActivity page = open(SimpleBackActivity.class, submitCode(a));
        type(page.findViewById(R.id.etNewPassword), "new12345");
        type(page.findViewById(R.id.etConfirmPassword), "new12346");
        tap(page.findViewById(R.id.btnSubmit));
        toastIs("确认密码和密码不一致");
        type(page.findViewById(R.id.etConfirmPassword), "new12345");
        shot(page, "retrieve-new-password");
        tap(page.findViewById(R.id.btnSubmit));
        toastIs("密码已重置，请用新密码登录！");
        assertTrue(page.isFinishing());
        login("forget_sms", "new12345");
    }

    @Test
    public void emailCodeIsCheckedToo() throws Exception {
        makeUser("forget_mail", "old12345", "13700000002");
        RetrievePwdActivity_ a = open();
        tap(a.findViewById(R.id.btnFindByEmail));
        type(a.findViewById(R.id.etEmail), "nobody@capital-air.example");
        tap(a.findViewById(R.id.btnGetValidCode));
        // An address no user was made with must fail to get a code, and the screen must stay
        // usable for a second try with the right address.
        toastIs("发送验证码失败");
        type(a.findViewById(R.id.etEmail), "forget_mail@capital-air.example");
        tap(a.findViewById(R.id.btnGetValidCode));
        toastIs("发送验证码成功，请至forget_mail@capital-air.example邮箱，请查收！");
        submitCode(a);
    }
}
