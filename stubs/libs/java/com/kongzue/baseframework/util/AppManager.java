// Stand-in for Kongzue BaseFramework's AppManager: the stack of live BaseActivities.
package com.kongzue.baseframework.util;

import android.app.Activity;

import java.util.ArrayList;

public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final ArrayList<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** The most recently created or resumed activity that is still alive, or null. */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void pushActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
