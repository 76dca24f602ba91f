/*
 * Stores the running Application in a static field when onCreate runs, so getInstance gives null
 * before that, and collects the activities passed to addActivity in a list.
 */
package com.calvinex.kdyglm;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class GameApplication extends Application {
    private static GameApplication instance;

    final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static GameApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
