package com.evroria;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide stack of open screens, so that logout can close them all.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack and finishes it unless it is already finishing.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // Iterates over a copy because finishActivity removes from activityStack. Iterating it
        // directly would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityStack)) {
            finishActivity(activity);
        }
        // Also drops anything added while the others were finishing.
        activityStack.clear();
    }
}
