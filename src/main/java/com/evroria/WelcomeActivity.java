/*
 * Splash screen that starts background services, slides a loading bar across the screen, and after
 * three seconds opens WonderfulActionActivity_ if a user is logged in or LoginActivity_ otherwise,
 * then finishes itself. onCreate reinitialises the application and starts the system-initialiser
 * and message-receiver services, and onResume starts the location service each time the screen
 * comes back. The Handler holds the delayed navigation posted in init; onDestroy clears it and
 * stops the location and initialiser services.
 */
package com.evroria;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evroria.base.BaseActivity;
import com.evroria.service.LocationService_;
import com.evroria.service.SystemInitializer_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_welcome)
@Fullscreen
public class WelcomeActivity extends BaseActivity {
    private static final String TAG = "WelcomeActivity";
    /**
     * Delay in milliseconds before leaving the splash; it matches the 3000 ms bar animation in
     * init, so the bar reaches its end as navigation happens.
     */
    private static final int TIMER_SETTING = 3000;

    @ViewById
    RelativeLayout layoutLoading;

    @ViewById
    ImageView ivLoading2;

    @ViewById
    ImageView ivRelease;

    @StringRes(R.string.actionTypeJson)
    String actionTypeJson;

    /**
     * Created when the activity is constructed on the main thread, so posted runnables run on the
     * UI thread and can start activities.
     */
    private Handler handler = new Handler();

    private Context mContext;

    private static String[] PERMISSION = {
            Manifest.permission.READ_PHONE_STATE
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Application state is reinitialised before the activity's own onCreate work runs.
        UpperApplication.reInit();
        //设置当前上下文
        mContext = this;
        super.onCreate(savedInstanceState);

        //初始化系统
        Log.i(TAG, "Starting the System Initializer service");
        // Only SystemInitializer_ is stopped again in onDestroy; MessageReceiverService_ is left
        // running after the splash closes.
        SystemInitializer_.intent(mContext).start();
        MessageReceiverService_.intent(mContext).start();
    }

    @Override
    protected void onResume() {
        // Starting an already running service delivers another start command rather than a second
        // instance, so each resume just restarts the location service's command.
        super.onResume();
        //启动位置服务
        runLocationService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed before the delay ends opens no next screen.
        handler.removeCallbacksAndMessages(null);

        //停止位置服务
        Log.i(TAG, "Stopping the location service");
        // Stopped in onDestroy rather than onPause, so the location service keeps running while
        // the splash is only in the background.
        LocationService_.intent(mContext).stop();

        //停止系统初始化服务
        Log.i(TAG, "Stopping the System Initializer service");
        SystemInitializer_.intent(mContext).stop();
    }

    private void runLocationService() {
        Log.i(TAG, "Starting the location service");
        LocationService_.intent(mContext).start();

    }

    private boolean islacksOfPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 18 is handled; other codes are ignored.
        switch (requestCode) {
            case 18:
                // Starts the location service when the first requested permission was granted; an
                // empty result array does nothing.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    runLocationService();
                }
                break;
        }
    }

    /**
     * Runs after the views are injected, later than onCreate.
     */
    @AfterViews
    void init() {

        // 判断是否是发行版本, 如果是的话, 则显示发行的logo
        if ("HUAWEI".equalsIgnoreCase("prod")) {
            ivRelease.setImageResource(R.mipmap.logo_huawei);
            ivRelease.setVisibility(View.VISIBLE);
        } else if ("rel_360".equalsIgnoreCase("prod")) {
            ivRelease.setImageResource(R.mipmap.logo_360);
            ivRelease.setVisibility(View.VISIBLE);
        } else {
            ivRelease.setVisibility(View.GONE);
        }

        // Slides the bar horizontally from 5% to 95% of the parent's width with no vertical move;
        // in a 1000 px wide parent it goes from 50 px to 950 px, 900 px in 3 s, a constant 300 px
        // per second under the linear interpolator.
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.05f, Animation.RELATIVE_TO_PARENT, 0.95f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0
        );
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(3000);
        // Keeps the bar at its end position once the animation stops instead of jumping back.
        anim.setFillAfter(true);
        ivLoading2.startAnimation(anim);

        //延时3秒，到首页或者登录页面
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Login state is checked when the delay fires, not when init runs.
                if (UpperApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(mContext, WonderfulActionActivity_.class);
                    startActivity(intent);
                    // Both branches finish the splash so Back from the next screen does not return
                    // to it; finishing also leads to onDestroy, which stops the services.
                    finish();
                } else {
                    Intent intent = new Intent(mContext, LoginActivity_.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, TIMER_SETTING);
    }
}
