package com.zalvidor.shentu.ui.dialog;

import android.content.Context;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.util.DeviceUtil;

/**
 * The resource repair dialog; nothing shows it yet, so only its window sizing is here.
 */
public class RepairDialog extends BaseDialog {

    public RepairDialog(Context context) {
        super(context, R.style.DialogNoTitle);
    }

    public void setDialogWindowAttr() {
        getWindow().setBackgroundDrawable(getBitMap(R.drawable.darkgray));
        getWindow().setLayout((int) (1000 * DeviceUtil.getScaleWidth()), (int) (600.0F * DeviceUtil.getScaleHeight()));
    }
}
