/*
 * Stand-in for the WeChat OpenSDK (a sign-in, share and payment service that is not rebuilt
 * here). It plays a phone on which WeChat is installed but always refuses or is cancelled; see
 * openapi/WXAPIFactory. Only the members the launcher calls are here.
 */
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;
}
