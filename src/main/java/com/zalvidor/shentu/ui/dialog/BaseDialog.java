package com.zalvidor.shentu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Base of the launcher's dialogs; each one sizes its own window in setDialogWindowAttr.
 */
public class BaseDialog extends Dialog {

    protected Context mContext;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    // 窗口背景
    protected Drawable getBitMap(int resId) {
        return mContext.getResources().getDrawable(resId);
    }
}
