/*
 * Opened by WeChat with a result intent. onCreate passes that intent to a WeChat API built with
 * the stored app id, which reports through onResp, and then finishes at once without showing
 * anything. Sign-in results reach the game as the error code plus the auth code, and share results
 * as a success flag.
 */
package com.zalvidor.shentu.jhst.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvidor.shentu.PlatformSDK;
import com.zalvidor.shentu.constants.GlobalStatus;

/**
 * Receives WeChat's answers to sign-in and shares, and hands them to the game.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast relies on a SENDAUTH response being a SendAuth.Resp.
            PlatformSDK.onWechatAuthResult(resp.errCode, ((SendAuth.Resp) resp).code);
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Any error code other than ERR_OK, including a cancel, is passed on as false.
            PlatformSDK.onWeChatShare(resp.errCode == BaseResp.ErrCode.ERR_OK);
        }
    }
}
