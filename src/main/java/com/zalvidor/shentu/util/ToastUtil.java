/*
 * Holds one short toast built around an inflated toast_view; setMessage rewrites its TextMessage
 * and show displays it, so one instance can be reused for new messages.
 */
package com.zalvidor.shentu.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidor.shentu.R;

/**
 * A toast drawn with the toast_view layout.
 */
public class ToastUtil {

    private Toast mToast;
    private TextView mTextMessage;

    public ToastUtil(Context context) {
        // No parent view is given, so the view is inflated unattached.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        mTextMessage = (TextView) view.findViewById(R.id.TextMessage);
        mToast = new Toast(context);
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_SHORT);
    }

    public void setMessage(String message) {
        mTextMessage.setText(message);
    }

    public void show() {
        mToast.show();
    }
}
