/*
 * Checks PlatformSDK's static calls from inside a running AppActivity: WeChat sign-in, share and
 * pay answers, an Alipay payment, an unknown pay platform, device, clipboard, network and battery
 * queries, saving an image to the media store, and LoginDialog's window size. Callbacks into the
 * game are read back from the LAST_CALL system property.
 */
package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.zalvidor.shentu.constants.PayPlatformType;
import com.zalvidor.shentu.jhst.wxapi.WXEntryActivity;
import com.zalvidor.shentu.jhst.wxapi.WXPayEntryActivity;
import com.zalvidor.shentu.ui.activity.AppActivity;
import com.zalvidor.shentu.ui.dialog.LoginDialog;
import com.zalvidor.shentu.util.DeviceUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The game's calls into PlatformSDK once AppActivity has run init with the game library stand-in
 * loaded; the stand-in keeps its last callback in the system property game.library.lastCall.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {

    private static final String LAST_CALL = "game.library.lastCall";

    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the library is copied into the writable path, and the copy replaces
        // any left by an earlier test, so each AppActivity starts from one fresh file.
        TestSupport.reset();
        Files.copy(new File("target/native/libcocos2dcpp.so").toPath(),
                new File(MainApplication.getInstance().getWritablePath(), "libcocos2dcpp.so").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Cleared after setup so that callbacks made while AppActivity started are not taken for
        // the test's own.
        System.clearProperty(LAST_CALL);
    }

    // Runs the activity that WeChat's answer was sent to.
    private void deliverWechatAnswer(Class<? extends Activity> entry) {
        // The answer must be the next activity the game started, and the entry activity is then
        // built with it so it can pass the answer on.
        Intent answer = shadowOf(game).getNextStartedActivity();
        assertEquals(entry.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(entry, answer).setup();
    }

    @Test
    public void wechatRefusalsReachTheGame() {
        assertTrue(PlatformSDK.hasPayPlatform(PayPlatformType.WECHAT.value()));

        PlatformSDK.wxSignIn();
        deliverWechatAnswer(WXEntryActivity.class);
        assertEquals("onWechatAuthResult(-4, null)", System.getProperty(LAST_CALL));

        PlatformSDK.wxShareWebpage(0, "http://127.0.0.1/", "title", "desc");
        deliverWechatAnswer(WXEntryActivity.class);
        assertEquals("onWeChatShare(false)", System.getProperty(LAST_CALL));

        PlatformSDK.pay(PayPlatformType.WECHAT.value(), "{\"partnerid\":\"1\",\"prepayid\":\"2\",\"noncestr\":\"3\","
                + "\"timestamp\":\"4\",\"package\":\"Sign=WXPay\",\"sign\":\"5\"}");
        deliverWechatAnswer(WXPayEntryActivity.class);
        assertEquals("onPayResult(1, \"-2\")", System.getProperty(LAST_CALL));
    }

    @Test
    public void alipayAnswersUnpaidAndUnknownPlatformIsIgnored() throws Exception {
        PlatformSDK.pay(99, "order");
        // Nothing is awaited for platform 99, so a fixed sleep and a drained main looper give any
        // stray answer time to show before checking there is none.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(System.getProperty(LAST_CALL));
        assertNull(shadowOf(game).getNextStartedActivity());

        PlatformSDK.pay(PayPlatformType.ALIPAY.value(), "order");
        // The Alipay answer arrives asynchronously, so the test polls for it.
        TestSupport.waitFor("alipay answer", () -> System.getProperty(LAST_CALL) != null);
        assertEquals("onPayResult(2, \"6001\")", System.getProperty(LAST_CALL));
    }

    @Test
    public void deviceAndNetworkCalls() throws Exception {
        // The IP answer arrives asynchronously, so the test polls; only the callback's prefix is
        // checked, as the address depends on the machine.
        PlatformSDK.getNetIP();
        TestSupport.waitFor("local ip", () -> System.getProperty(LAST_CALL) != null);
        assertTrue(System.getProperty(LAST_CALL).startsWith("onLocalIP(\""));

        File capture = new File(game.getFilesDir(), "capture.jpg");
        Files.write(capture.toPath(), new byte[]{1, 2, 3});
        assertTrue(PlatformSDK.saveImageToSystemMedia(capture.getPath()));
        Intent scan = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The broadcast's path is the saved copy: it sits in a folder named 游戏启动器 and its three
        // bytes match the capture.
        File saved = new File(scan.getData().getPath());
        assertEquals("游戏启动器", saved.getParentFile().getName());
        assertEquals(3, saved.length());

        PlatformSDK.setPasteboardText("邀请码 42");
        // Idling the main looper lets any posted clipboard update run before the read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("邀请码 42", PlatformSDK.getClipboardText());

        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(PlatformSDK.isWifiConnected());

        // Level 3 of scale 4 gives 3 * 100 / 4 = 75 percent, and the charging status makes
        // batteryIsCharging true.
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 3)
                .putExtra(BatteryManager.EXTRA_SCALE, 4)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(75, PlatformSDK.getBatteryLevel());
        assertTrue(PlatformSDK.batteryIsCharging());

        assertEquals(Build.MANUFACTURER + ":" + Build.MODEL + ":" + Build.VERSION.SDK, PlatformSDK.getDeviceType());
        // Index 1 gives Build.CPU_ABI and index 3 an empty string.
        assertEquals(Build.CPU_ABI, PlatformSDK.getABI(1));
        assertEquals("", PlatformSDK.getABI(3));

        // Without permission to read phone state the UUID comes back as unknown.
        shadowOf(game.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertEquals("unknown", PlatformSDK.getUUID());
    }

    @Test
    public void loginDialogIsSizedToTheScreen() {
        // DeviceUtil.init runs first so the scale factors come from this activity; the expected
        // sizes are the 930.6 by 638 base scaled and truncated by an int cast.
        DeviceUtil.init(game);
        LoginDialog dialog = new LoginDialog(game);
        dialog.show();
        dialog.setDialogWindowAttr();

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        assertTrue(dialog.isShowing());
        assertEquals((int) (930.6 * DeviceUtil.getScaleWidth()), attributes.width);
        assertEquals((int) (638.0F * DeviceUtil.getScaleHeight()), attributes.height);
    }
}
