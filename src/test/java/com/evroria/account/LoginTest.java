/*
 * Login screen tests against the shared test server. Tests that need an account make it first
 * through makeUser, each with its own name and mobile number. They then check either a full login,
 * which stores the user and token in the local database, or refusals that leave the app logged
 * out. The last test covers the show-password toggle and the agreement dialog.
 */
package com.evroria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.evroria.LoginActivity_;
import com.evroria.R;
import com.evroria.UpperApplication;
import com.evroria.db.model.User;
import com.evroria.view.AgreementDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LoginTest extends AccountTestBase {

    @Test
    public void logInStoresTheUserAndOpensHome() throws Exception {
        makeUser("login_ok", "abc12345", "13800000001");
        login("login_ok", "abc12345");
        assertEquals(str(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(UpperApplication.getInstance().isLogin());
        LoginActivity_ a = open(LoginActivity_.class, null);   // logged in: it passes straight on home
        assertTrue(a.isFinishing());
        // The local user row is found by the logged-in user id and must carry the same token the
        // application holds.
        User user = a.getHelper().getUserDao().queryBuilder().where()
                .eq("userId", UpperApplication.getInstance().getLoginUserId()).queryForFirst();
        assertEquals("login_ok", user.username);
        assertNotNull(user.token);
        assertEquals(user.token, UpperApplication.getInstance().getToken());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        makeUser("login_bad", "abc12345", "13800000002");
        LoginActivity_ a = open(LoginActivity_.class, null);
        // With both fields empty, the username is checked first.
        tap(a.findViewById(R.id.btnLogin));
        toastIs("请输入用户名");
        type(a.findViewById(R.id.etUsername), "login_bad");
        tap(a.findViewById(R.id.btnLogin));
        toastIs(str(R.string.notEmpty_password));
        // This password differs from the registered one only in its last two digits.
        type(a.findViewById(R.id.etPassword), "abc12399");
        tap(a.findViewById(R.id.btnLogin));
        toastIs("用户名或密码错误");
        assertFalse(UpperApplication.getInstance().isLogin());
        assertFalse(a.isFinishing());
        shot(a, "login-wrong-password");
        // without a network the wait dialog closes and says so
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap(a.findViewById(R.id.btnLogin));
        toastIs("您的网络有问题");
        // The activity's _waitDialog field is read by reflection and must be closed once the
        // request fails.
        assertFalse(((Dialog) ReflectionHelpers.getField(a, "_waitDialog")).isShowing());
    }

    @Test
    public void showPasswordAndTheAgreement() throws Exception {
        LoginActivity_ a = open(LoginActivity_.class, null);
        EditText pwd = (EditText) a.findViewById(R.id.etPassword);
        // The first tap shows the password as plain text, and the second hides it again.
        tap(a.findViewById(R.id.btnShowPassword));
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tap(a.findViewById(R.id.btnShowPassword));
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        tap(a.findViewById(R.id.btnAgreenment));
        // ShadowDialog gives the most recently shown dialog, here the agreement.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AgreementDialog && d.isShowing());
        shot(d, "agreement");
        tap(d.findViewById(R.id.btnAgreementClose));
        assertFalse(d.isShowing());
    }
}
