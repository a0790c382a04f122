package com.zalvidor.shentu.ui.activity;

import android.app.Activity;

/**
 * Common base of the launcher's activities; MainActivity uses the framework fragment manager.
 */
public class BaseActivity extends Activity {
}
