/*
 * A progress dialog that cannot be cancelled, showing a caption and sized from a 700 by 300 base.
 */
package com.zalvidor.shentu.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.util.DeviceUtil;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context, R.style.DialogNoTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        setCancelable(false);
    }

    /**
     * Call only after the dialog is created, since its layout is set in onCreate.
     */
    public void setExplain(String explain) {
        ((TextView) findViewById(R.id.TextExplain)).setText(explain);
    }

    public void setDialogWindowAttr() {
        getWindow().setBackgroundDrawable(getBitMap(R.drawable.darkgray));
        // With a width scale of 1.5 the window is 1050 pixels wide; the cast drops any fraction.
        getWindow().setLayout((int) (700 * DeviceUtil.getScaleWidth()), (int) (300.0F * DeviceUtil.getScaleHeight()));
    }
}
