/*
 * Engine activity that loads the game's native library from the path SoInfo holds, registers
 * itself with the application and initialises PlatformSDK with itself. While it is alive, a
 * broadcast receiver forwards the battery level and charging state to PlatformSDK. The receiver is
 * registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.zalvidor.shentu.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.PlatformSDK;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.util.Tools;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game: the engine activity running the game library that the update downloaded.
 */
public class AppActivity extends Cocos2dxActivity {

    // Pushes the battery state into PlatformSDK, where the game reads it.
    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // Converts the raw level to a percentage: level 45 of scale 50 gives 90. When the
            // scale is zero or negative, the division is skipped and the raw level is passed on as
            // it is.
            PlatformSDK.setBatteryLevel(scale > 0 ? level * 100 / scale : level);
            // A full battery counts as charging, so a plugged-in device at 100% still reports
            // true.
            PlatformSDK.setBatteryIsCharging(status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL);
        }
    };

    @Override
    protected void onLoadNativeLibraries() {
        String soPath = SoInfo.getInstance().getSoPath();
        Tools.log("load game library " + soPath);
        // System.load needs an absolute path. A missing or unloadable file throws
        // UnsatisfiedLinkError here, before the game starts.
        System.load(soPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getInstance().addActivity(this);
        PlatformSDK.init(this);
        // The battery broadcast is sticky, so the receiver gets the current state as soon as it is
        // registered, not only at the next change.
        registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBatteryReceiver);
        super.onDestroy();
    }
}
