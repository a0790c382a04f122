/*
 * Keeps a process-wide handle to the application, set in onCreate, and a list of registered
 * activities. The writable path is the app's private files folder, on which the stored lists and
 * downloads build their file paths.
 */
package com.zalvidor.shentu;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the running activities so that exitApp can finish them all before the process ends.
 */
public class MainApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null if called before the application is
     * created.
     */
    private static MainApplication instance;

    private final List<Activity> mActivityList = new ArrayList<Activity>();

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    // 可写目录
    public String getWritablePath() {
        return getFilesDir().getAbsolutePath();
    }

    public void addActivity(Activity activity) {
        // Duplicates are skipped, so an activity added twice is finished once.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void finishActivity(Activity activity) {
        mActivityList.remove(activity);
        activity.finish();
    }

    public void exitApp() {
        // Loops over a copy because finishActivity removes from mActivityList; iterating the list
        // itself would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(mActivityList)) {
            finishActivity(activity);
        }
        Process.killProcess(Process.myPid());
    }
}
