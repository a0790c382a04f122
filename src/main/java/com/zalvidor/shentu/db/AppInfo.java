/*
 * Holds the installed client's version code and name, which setClientVersion fills. The download
 * steps compare this code with the server's newest one. getAppName reads the label from the
 * application's package info on each call.
 */
package com.zalvidor.shentu.db;

import android.app.Activity;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.util.Tools;

/**
 * The installed client's version, read from the package when MainActivity starts.
 */
public class AppInfo {

    private static AppInfo instance = null;

    /**
     * Stays 0 until setClientVersion runs, so before then any server VersionCode above 0 counts as
     * newer.
     */
    private int mVersionCode = 0;
    private String mVersionName = "";

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    public void setClientVersion(Activity activity) {
        mVersionCode = Tools.getVersionCode(activity);
        mVersionName = Tools.getVersionName(activity);
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    // 应用名称
    public String getAppName() {
        MainApplication app = MainApplication.getInstance();
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }
}
