/*
 * Stand-in for the WeChat OpenSDK (a sign-in, share and payment service that is not rebuilt
 * here). It plays a phone on which WeChat is installed but always refuses or is cancelled; see
 * openapi/WXAPIFactory. Only the members the launcher calls are here.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
