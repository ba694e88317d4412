/*
 * Signs a user in with username and password, with Saripaar checking that both fields are
 * non-empty before the login API is called. A successful reply is written into the local User
 * table through ORMLite, keyed by userId, then copied into UpperApplication's login state before
 * the user moves on to WonderfulActionActivity_. A user who is already logged in is sent there
 * directly from onCreate. The screen also links to registration, password recovery and an
 * agreement dialog, and can toggle whether the password is shown.
 */
package com.evroria;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.evroria.db.helper.DatabaseHelper;
import com.evroria.db.model.User;
import com.evroria.http.ApiUtils;
import com.evroria.http.OnResponseListener;
import com.evroria.http.ResponseObject;
import com.evroria.http.response.LoginResponse;
import com.evroria.util.DialogHelper;
import com.evroria.util.DoubleClickUtil;
import com.evroria.view.AgreementDialog;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * @description 用户登录页面
 */
@EActivity(R.layout.activity_login)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class LoginActivity extends OrmLiteBaseActivity<DatabaseHelper> implements Validator.ValidationListener {
    private static final String TAG = "LoginActivity";

    private Context mContext;

    private Dialog _waitDialog;

    private Validator validator;
    @NotEmpty(messageResId = R.string.notEmpty_username)
    @Order(1)
    @ViewById
    EditText etUsername;
    @NotEmpty(messageResId = R.string.notEmpty_password)
    @Order(2)
    @ViewById
    EditText etPassword;
    @ViewById
    RelativeLayout btnLogin;

    /**
     * Starts false, so the first tap on the show-password button reveals the text and the next one
     * masks it again.
     */
    private boolean isPwdShown = false;

    /**
     * Copied from the fields only after validation passes; login reads these two fields.
     */
    private String username;

    private String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = this;
        // A logged-in user is forwarded at once. redirectToAction calls finish, but onCreate still
        // goes on to super.onCreate and creates the validator, because finish does not stop the
        // current method.
        if (UpperApplication.getInstance().isLogin()) {
            redirectToAction();
        }
        super.onCreate(savedInstanceState);

        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Click(R.id.btnNewRegister)
    void onClickNewRegister() {
        Intent intent = new Intent(mContext, RegisterActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.btnForgetPassword)
    void onClickForgetPassword() {
        Intent intent = new Intent(mContext, RetrievePwdActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.btnShowPassword)
    void onClickShowPassword() {
        if (!isPwdShown) {
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        isPwdShown = !isPwdShown;
    }

    @Click(R.id.btnLogin)
    void onClickLogin() {
        // Validation, and so the login request, only runs when DoubleClickUtil.isFastClick returns
        // false.
        if (!DoubleClickUtil.isFastClick()) {
            validator.validate();
        }
    }

    private void login() {
        // The wait dialog is dismissed at the end of the callback on every path, including a
        // failed reply and a caught SQLException.
        showWaitDialog();

        ApiUtils.login(username, password, new OnResponseListener() {
            @Override
            public void onResponse(ResponseObject responseObject) {
                if (responseObject.isSuccess()) {
                    LoginResponse loginResponse = responseObject.getData(LoginResponse.class);
                    if (loginResponse != null) {
                        try {
                            Dao<User, Integer> userDao = getHelper().getUserDao();
                            // Looks up the stored row for this userId. If there is none, a new
                            // User is made with only userId set; the profile fields below are then
                            // overwritten from the reply in both cases.
                            User user = userDao.queryBuilder().where().eq("userId", loginResponse.getUserId()).queryForFirst();
                            if (user == null) {
                                user = new User();
                                user.userId = loginResponse.getUserId();
                            }

                            user.username = loginResponse.getNickname();
                            user.nodeId = loginResponse.getNodeId();
                            user.industryId = loginResponse.getIndustryId();
                            user.nodeEmail = loginResponse.getNodeEmail();
                            user.userIcon = loginResponse.getUserIcon();
                            user.userImage = loginResponse.getUserImage();
                            user.birthday = loginResponse.getBirthday();
                            user.sexual = loginResponse.getSexual();
                            user.token = loginResponse.getToken();
                            user.lastUpdateTime=new Date();
                            user.provinceCode=loginResponse.getProvinceCode();
                            user.cityCode=loginResponse.getCityCode();
                            user.selfIntro=loginResponse.getUserDesc();

                            Dao.CreateOrUpdateStatus status = userDao.createOrUpdate(user);
                            if (status.isCreated() || status.isUpdated()) {
                                Log.i(TAG, "更新登陆信息成功.");
                                // secret is not taken from the reply, so the value passed here is
                                // whatever the stored row held, or User's default for a new row.
                                // Login state is saved, and the user moved on, only when
                                // createOrUpdate reports the row as created or updated.
                                UpperApplication.getInstance().setLoginStatus(true, user.userId, user.username, user.secret, user.industryId, user.token,user.provinceCode,user.cityCode,user.sexual);
                                Toast.makeText(mContext, R.string.login_success, Toast.LENGTH_LONG).show();

                                redirectToAction();

                            }
                        } catch (SQLException e) {
                            // On a database error the exception is only logged; no toast appears
                            // and the user stays on this screen.
                            Log.e(TAG, e.getMessage());
                        }
                    }
                } else {
                    // A failed login shows the server's respDesc text.
                    Toast.makeText(mContext, responseObject.getRespDesc(), Toast.LENGTH_SHORT).show();

                }
                closeWaitDialog();
            }
        });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only one toast is shown, because the loop breaks after the first error; that is the
        // first in the list, which follows the @Order values.
        for (ValidationError error : errors) {
            String message = error.getCollatedErrorMessage(this);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            break;
        }
    }

    @Override
    public void onValidationSucceeded() {
        username = etUsername.getText().toString();
        password = etPassword.getText().toString();

        login();

    }

    private void redirectToAction() {
        // Finishing after the start removes the login screen from the back stack, so back from the
        // main screen does not return to the form.
        Intent intent = new Intent(mContext, WonderfulActionActivity_.class);
        startActivity(intent);
        finish();
    }

    private void showWaitDialog() {
        // When getLoadingDialog returns null nothing is shown, and closeWaitDialog then does
        // nothing either.
        _waitDialog = DialogHelper.getLoadingDialog(mContext);
        if (_waitDialog != null) {
            _waitDialog.show();
        }
    }

    private void closeWaitDialog() {
        if (_waitDialog != null) {
            _waitDialog.dismiss();
        }
    }

    @Click(R.id.btnAgreenment)
    void onClickBtnAgreenment() {
        AgreementDialog dlg = new AgreementDialog(mContext);
        // With setCancelable(false), back or a tap outside does not close the agreement dialog; it
        // has to be closed from within.
        dlg.setCancelable(false);
        dlg.show();
    }

}
