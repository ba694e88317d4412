/*
 * Holds app-wide state that other code reaches through getInstance and static fields. onCreate
 * publishes the instance, builds the shared http client, applies the saved or default server
 * address, loads the session and listens for the login-expired broadcast. The session lives in the
 * "login" preferences and is mirrored into fields. Every write goes to preferences and is then
 * read back by loadLoginStatus, so fields and storage agree. The server address and the first-run
 * flag live in "settings".
 */
package com.evroria;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evroria.http.FinalHttpWithNetworkCheck;
import com.evroria.http.HttpServiceUtil;
import com.evroria.setting.SystemConstants;
import com.evroria.view.UIHelper;

/**
 * The application: the signed-in session (kept in the "login" preferences so it survives
 * restarts), the server address setting, the shared http client and toasts.
 */
public class UpperApplication extends Application {

    /**
     * Inside this file, the session keys have the same names as the fields they fill.
     */
    private static final String PREFS_LOGIN = "login";
    private static final String PREFS_SETTINGS = "settings";

    /**
     * Set in onCreate; static helpers such as showToastShort use it as their context.
     */
    private static UpperApplication instance;

    public static FinalHttpWithNetworkCheck httpUtil;

    private boolean login;
    private String userId;
    private String username;
    private String secret;
    private String industryId;
    private String token;
    private String provinceCode;
    private String cityCode;
    private String sexual;

    public static UpperApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first, so code run by the steps below can already call getInstance.
        instance = this;
        httpUtil = new FinalHttpWithNetworkCheck();
        // A saved address wins over R.string.server_url; setServer writes the value back, so on
        // first launch the default gets stored.
        setServer(getSharedPreferences(PREFS_SETTINGS, MODE_PRIVATE).getString("server_url", getString(R.string.server_url)));
        loadLoginStatus();
        // MessageReceiverService broadcasts this when the server answers "login expired"
        BroadcastReceiver expired = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UIHelper.relogin(UpperApplication.this);
            }
        };
        // Android 13+ wants an app-only receiver marked so (it throws without it from Android 14).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(expired, new IntentFilter("UPPER_LOGIN_EXPIRED"), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(expired, new IntentFilter("UPPER_LOGIN_EXPIRED"));
        }
    }

    /**
     * Stores the server address (e.g. http://host:port) and derives every server URL from it.
     */
    public void setServer(String url) {
        getSharedPreferences(PREFS_SETTINGS, MODE_PRIVATE).edit().putString("server_url", url).apply();
        HttpServiceUtil.API_URL = url + "/AppServ/index.php?a=%s";
        SystemConstants.AVATAR_URL_FORMAT = url + "/user_icon/tx%s.png";
        SystemConstants.LOTTERY_URL_FORMAT = url + "/lottery/?u=%s&t=%s";
        SystemConstants.SHARE_SERVER_DOMAIN = url.replaceFirst("^\\w+://", "") + "/share";
    }

    /**
     * Reloads the session from storage; run at every launch.
     */
    public static void reInit() {
        // Does nothing if called before onCreate has set the instance.
        if (instance != null) {
            instance.loadLoginStatus();
        }
    }

    private void loadLoginStatus() {
        SharedPreferences sp = getSharedPreferences(PREFS_LOGIN, MODE_PRIVATE);
        login = sp.getBoolean("login", false);
        userId = sp.getString("userId", null);
        username = sp.getString("username", null);
        secret = sp.getString("secret", null);
        industryId = sp.getString("industryId", null);
        token = sp.getString("token", null);
        provinceCode = sp.getString("provinceCode", null);
        cityCode = sp.getString("cityCode", null);
        sexual = sp.getString("sexual", null);
    }

    public void setLoginStatus(boolean login, String userId, String username, String secret, String industryId,
                               String token, String provinceCode, String cityCode, String sexual) {
        // All nine values are written in one edit. The reload that follows already sees them,
        // because SharedPreferences updates its in-memory copy before the asynchronous disk write.
        getSharedPreferences(PREFS_LOGIN, MODE_PRIVATE).edit()
                .putBoolean("login", login)
                .putString("userId", userId)
                .putString("username", username)
                .putString("secret", secret)
                .putString("industryId", industryId)
                .putString("token", token)
                .putString("provinceCode", provinceCode)
                .putString("cityCode", cityCode)
                .putString("sexual", sexual)
                .apply();
        loadLoginStatus();
    }

    public void clearLoginStatus() {
        // After clearing, the reload sets login to false and every string to null.
        getSharedPreferences(PREFS_LOGIN, MODE_PRIVATE).edit().clear().apply();
        loadLoginStatus();
    }

    public boolean isLogin() {
        return login;
    }

    public String getLoginUserId() {
        return userId;
    }

    /**
     * The user's nickname.
     */
    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getIndustryId() {
        return industryId;
    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * 1 = male, 2 = female, 0 = not given.
     */
    public int getSexual() {
        // null or non-numeric text makes parseInt throw, and that case returns 0.
        try {
            return Integer.parseInt(sexual);
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isFirstRun() {
        // True until setFirstRun stores false; clearLoginStatus leaves it alone, since it lives in
        // a different preferences file.
        return getSharedPreferences(PREFS_SETTINGS, MODE_PRIVATE).getBoolean("first_run", true);
    }

    public void setFirstRun() {
        getSharedPreferences(PREFS_SETTINGS, MODE_PRIVATE).edit().putBoolean("first_run", false).apply();
    }

    public static void showToastShort(final String message) {
        // A toast is shown directly on the main thread; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
