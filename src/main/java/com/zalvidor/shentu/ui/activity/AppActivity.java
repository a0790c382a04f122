package com.zalvidor.shentu.ui.activity;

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

    @Override
    protected void onLoadNativeLibraries() {
        String soPath = SoInfo.getInstance().getSoPath();
        Tools.log("load game library " + soPath);
        System.load(soPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getInstance().addActivity(this);
        PlatformSDK.init(this);
    }
}
