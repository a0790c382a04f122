/*
 * Stand-in for the WeChat OpenSDK (a sign-in, share and payment service that is not rebuilt
 * here). It plays a phone on which WeChat is installed but always refuses or is cancelled; see
 * openapi/WXAPIFactory. Only the members the launcher calls are here.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
