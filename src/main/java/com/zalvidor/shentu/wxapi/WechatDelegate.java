/*
 * Builds WeChat SDK requests for sign-in, sharing and payment and sends them through one static
 * IWXAPI. init must run first, because every other method reads the api field it sets. The three
 * share methods wrap their content in a media object and hand it to share, which adds title,
 * description, scene and a transaction id. wftPay turns a JSON order into a PayReq. No method
 * returns the outcome: the answers arrive later through the entry activities.
 */
package com.zalvidor.shentu.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.util.Tools;

import org.json.JSONObject;

/**
 * The game's WeChat requests. WeChat answers to wxapi.WXEntryActivity and WXPayEntryActivity of
 * the app's package, which hand the answers to PlatformSDK's callbacks.
 */
public class WechatDelegate {

    private static IWXAPI api;

    public static void init(Activity activity) {
        // The final true asks the SDK to check the app's signature.
        api = WXAPIFactory.createWXAPI(activity, GlobalStatus.WechatAPPID, true);
        api.registerApp(GlobalStatus.WechatAPPID);
    }

    public static boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public static void signIn() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    private static void share(int senceType, WXMediaMessage.IMediaObject mediaObject, String title, String desc) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaObject;
        msg.title = title;
        msg.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id of each share request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = senceType;
        api.sendReq(req);
    }

    public static void shareText(int senceType, String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        // Text gets no title; the text itself is also sent as the description.
        share(senceType, textObject, null, text);
    }

    // 分享截图文件
    public static void shareCapture(int senceType, String path) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = path;
        // Only the image file's path is sent, with no title or description.
        share(senceType, imageObject, null, null);
    }

    public static void shareWebpage(int senceType, String url, String title, String desc) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        share(senceType, webpageObject, title, desc);
    }

    /**
     * The order info is the JSON of the pay request: appid, partnerid, prepayid, noncestr,
     * timestamp, package and sign.
     */
    public static void wftPay(String orderInfo) {
        try {
            JSONObject json = new JSONObject(orderInfo);
            PayReq req = new PayReq();
            // appid falls back to the app's own ID when the order omits it; the other six keys are
            // required, and a missing one throws before sendReq, so the failure is only logged.
            req.appId = json.optString("appid", GlobalStatus.WechatAPPID);
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            api.sendReq(req);
        } catch (Exception e) {
            Tools.printExceptionInfo(e);
        }
    }
}
