/*
 * Stand-in for the game engine's activity (Cocos2d-x), which is not rebuilt here. It keeps the
 * two things the launcher uses: the static context and the overridable native library loading
 * that onCreate runs. It draws nothing; the game itself lives in the native library.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    // The engine loads the game library here; a subclass names the library to load.
    protected void onLoadNativeLibraries() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
        sContext = this;
    }
}
