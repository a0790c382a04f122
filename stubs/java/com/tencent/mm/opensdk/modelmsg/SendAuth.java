/*
 * Stand-in for the WeChat OpenSDK (a sign-in, share and payment service that is not rebuilt
 * here). It plays a phone on which WeChat is installed but always refuses or is cancelled; see
 * openapi/WXAPIFactory. Only the members the launcher calls are here.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }

    public static class Resp extends BaseResp {
        // The authorisation code; null when the user refused.
        public String code;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }
}
