/*
 * Modal dialog with two progress rows, each made of two titles, a bar and a percentage label.
 * update rewrites all eight views at once, so callers must pass both rows every time, even if only
 * one has changed.
 */
package com.zalvidor.shentu.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.util.DeviceUtil;

/**
 * Two progress rows: the current download and the stage it belongs to.
 */
public class DownloadDialog extends BaseDialog {

    public DownloadDialog(Context context) {
        super(context, R.style.DialogNoTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        setCancelable(false);
    }

    /**
     * value1 drives the first bar and its label, and value2 drives the second. Each label is the
     * number plus a percent sign, e.g. 40 shows as 40%.
     */
    public void update(String title1, String title2, int value1, String title3, String title4, int value2) {
        ((TextView) findViewById(R.id.TextTitle1)).setText(title1);
        ((TextView) findViewById(R.id.TextTitle2)).setText(title2);
        ((ProgressBar) findViewById(R.id.progressBar3)).setProgress(value1);
        ((TextView) findViewById(R.id.TextProcess1)).setText(value1 + "%");
        ((TextView) findViewById(R.id.TextTitle3)).setText(title3);
        ((TextView) findViewById(R.id.TextTitle4)).setText(title4);
        ((ProgressBar) findViewById(R.id.progressBar4)).setProgress(value2);
        ((TextView) findViewById(R.id.TextProcess2)).setText(value2 + "%");
    }

    public void setDialogWindowAttr() {
        getWindow().setBackgroundDrawable(getBitMap(R.drawable.darkgray));
        // Width is 1000 scaled units, wider than the 800 of the other dialogs, while the height
        // matches the alert's 450.
        getWindow().setLayout((int) (1000 * DeviceUtil.getScaleWidth()), (int) (450.0F * DeviceUtil.getScaleHeight()));
    }
}
