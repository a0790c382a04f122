/*
 * Modal progress dialog for a package download. Once it is created, setProcess moves the bar and
 * writes the percentage text, and setDialogWindowAttr sizes the window to 800 by 350 scaled units.
 */
package com.zalvidor.shentu.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.util.DeviceUtil;

public class DownloadApkDialog extends BaseDialog {

    public DownloadApkDialog(Context context) {
        super(context, R.style.DialogNoTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_apk);
        // Not cancelable, so it stays on screen until the code hides it.
        setCancelable(false);
    }

    // 下载进度，0-100
    public void setProcess(int value) {
        ((ProgressBar) findViewById(R.id.LoadingBar)).setProgress(value);
        ((TextView) findViewById(R.id.TextProcess)).setText(value + "%");
    }

    public void setDialogWindowAttr() {
        getWindow().setBackgroundDrawable(getBitMap(R.drawable.darkgray));
        // Height is 350 scaled units: with a height factor of 2.0, the window is 700 pixels tall.
        getWindow().setLayout((int) (800 * DeviceUtil.getScaleWidth()), (int) (350.0F * DeviceUtil.getScaleHeight()));
    }
}
