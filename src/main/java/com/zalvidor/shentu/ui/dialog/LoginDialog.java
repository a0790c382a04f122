/*
 * A no-title dialog whose content is inflated from the login layout; the separate
 * setDialogWindowAttr gives its window a drawable background and a size built from fixed
 * dimensions multiplied by DeviceUtil's width and height scale factors.
 */
package com.zalvidor.shentu.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.util.DeviceUtil;

public class LoginDialog extends BaseDialog {
	
	public LoginDialog(Context context) {
		super(context, R.style.DialogNoTitle);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater factory = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent the layout root's own size attributes are not applied, so the window
		// size comes only from setDialogWindowAttr.
		View view = factory.inflate(R.layout.dialog_login, null);
		setContentView(view); 
	}
	
	/**
	 * onCreate does not call this, so the background and scaled size take effect only when a
	 * caller invokes it.
	 */
	public void setDialogWindowAttr() {
		getWindow().setBackgroundDrawable(getBitMap(R.drawable.launcher_1850600016));
		getWindow().setLayout((int)(930.6 * DeviceUtil.getScaleWidth()), (int)(638.0F * DeviceUtil.getScaleHeight()));
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
