package com.zalvidor.shentu.sdk.ali;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.zalvidor.shentu.PlatformSDK;
import com.zalvidor.shentu.constants.PayPlatformType;

import java.util.Map;

/**
 * Alipay payments for the game: PayTask runs off the UI thread and its resultStatus goes to
 * PlatformSDK.onPayResult.
 */
public class AliPayActivity {

    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(sActivity).payV2(orderInfo, true);
                PlatformSDK.onPayResult(PayPlatformType.ALIPAY.value(), result.get("resultStatus"));
            }
        }).start();
    }
}
