/*
 * One reusable alert whose button behaviour depends on the type set before it is clicked; both
 * handlers read the type at click time. The content and button texts are written straight into the
 * views, so setContent and setOkAndCancelBtnText only work after onCreate has set the content
 * view. setDialogWindowAttr sizes the window separately. Back presses and outside touches do not
 * close it, so only its buttons leave it.
 */
package com.zalvidor.shentu.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.R;
import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.util.DeviceUtil;

/**
 * EXIT: both buttons exit. RETRY_DOWNLOAD: OK runs the current download step again (from the so
 * check on when the game library was missing at FINISH), cancel exits. Any other type: both
 * buttons close the dialog.
 */
public class CustomAlertDialog extends BaseDialog {

    private Constants.AlertDialogType mAlertType = Constants.AlertDialogType.NULL;

    public CustomAlertDialog(Context context) {
        super(context, R.style.DialogNoTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_alert);
        // With no way to cancel, the user must choose one of the two buttons, which keeps the exit
        // and retry paths reachable.
        setCancelable(false);

        findViewById(R.id.BtnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertType == Constants.AlertDialogType.EXIT) {
                    MainApplication.getInstance().exitApp();
                } else {
                    // hide rather than dismiss keeps the dialog and its views, so the same
                    // instance can be shown again with new text and a new type.
                    hide();
                    if (mAlertType == Constants.AlertDialogType.RETRY_DOWNLOAD) {
                        Constants.DownloadStep step = DownloadManager.getInstance().getDownloadStep();
                        // A failing step is written back unchanged. FINISH is the one exception:
                        // it is swapped for NATIVE_SO_VERSION, so the retry restarts at the
                        // library version check.
                        DownloadManager.getInstance().setDownloadStep(step == Constants.DownloadStep.FINISH
                                ? Constants.DownloadStep.NATIVE_SO_VERSION : step);
                    }
                }
            }
        });

        findViewById(R.id.BtnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertType == Constants.AlertDialogType.EXIT
                        || mAlertType == Constants.AlertDialogType.RETRY_DOWNLOAD) {
                    MainApplication.getInstance().exitApp();
                } else {
                    hide();
                }
            }
        });
    }

    public void setAlertType(Constants.AlertDialogType alertType) {
        mAlertType = alertType;
    }

    public void setContent(String content) {
        ((TextView) findViewById(R.id.TextContent)).setText(content);
    }

    public void setOkAndCancelBtnText(String okText, String cancelText) {
        ((Button) findViewById(R.id.BtnOk)).setText(okText);
        ((Button) findViewById(R.id.BtnCancel)).setText(cancelText);
    }

    public void setDialogWindowAttr() {
        getWindow().setBackgroundDrawable(getBitMap(R.drawable.darkgray));
        // Size is 800 by 450 design units, scaled by the device factors. A width factor of 1.5
        // gives 1200 pixels, and the int cast drops any fraction.
        getWindow().setLayout((int) (800 * DeviceUtil.getScaleWidth()), (int) (450.0F * DeviceUtil.getScaleHeight()));
    }
}
