/*
 * Holds the one MainActivity used by the download steps. setActivity casts its argument, so any
 * other Activity throws ClassCastException. getActivity returns null until an activity is set.
 */
package com.zalvidor.shentu.manager;

import android.app.Activity;

import com.zalvidor.shentu.ui.activity.MainActivity;

/**
 * Keeps the MainActivity in front, whose dialog methods the download steps call.
 */
public class DialogManager {

    private static DialogManager instance = null;

    private MainActivity mActivity;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        mActivity = (MainActivity) activity;
    }

    public MainActivity getActivity() {
        return mActivity;
    }
}
