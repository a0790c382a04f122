/*
 * Stores the installed game library's version and name in the private "launcher" preferences file.
 * The so download step writes both once unpacking succeeds, and the version check compares the
 * stored version to decide whether to download again.
 */
package com.zalvidor.shentu.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The version and name of the installed game library, "0" until a download sets them.
 */
public class SharedPreference {

    private static final String PREF_NAME = "launcher";
    private static final String KEY_SO_VERSION = "SoVersion";
    private static final String KEY_SO_NAME = "SoName";

    private static SharedPreference instance = null;

    private SharedPreference() {
    }

    public static SharedPreference getInstance() {
        if (instance == null) {
            instance = new SharedPreference();
        }
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getSoVersion(Context context) {
        // The default "0" stands for nothing installed and differs from any server version other
        // than "0".
        return getPreferences(context).getString(KEY_SO_VERSION, "0");
    }

    public void setSoVersion(Context context, String version) {
        // commit writes synchronously and blocks the calling thread until the value is stored.
        getPreferences(context).edit().putString(KEY_SO_VERSION, version).commit();
    }

    public String getSoName(Context context) {
        return getPreferences(context).getString(KEY_SO_NAME, "0");
    }

    public void setSoName(Context context, String name) {
        getPreferences(context).edit().putString(KEY_SO_NAME, name).commit();
    }
}
