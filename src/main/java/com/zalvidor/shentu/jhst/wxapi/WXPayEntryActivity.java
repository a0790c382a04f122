/*
 * Opened by WeChat after a payment. onCreate hands the intent to a WeChat API built with the
 * stored app id and finishes immediately, and onResp forwards only pay responses to the game.
 */
package com.zalvidor.shentu.jhst.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvidor.shentu.PlatformSDK;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.constants.PayPlatformType;

/**
 * Receives WeChat's answer to a payment and hands its error code to the game.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, GlobalStatus.WechatAPPID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The game receives the number of WECHAT (1) and the raw error code as text; for
            // example, code -2 becomes "-2", with no interpretation here.
            PlatformSDK.onPayResult(PayPlatformType.WECHAT.value(), String.valueOf(resp.errCode));
        }
    }
}
