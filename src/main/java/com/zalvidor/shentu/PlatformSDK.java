/*
 * Bridges a Cocos2d-x game to Android services. It sends payment, WeChat sign-in and share
 * requests to the WeChat and Alipay helpers, and it answers device queries for ID, MAC address,
 * ABI, network, battery and clipboard. Results that arrive later go back to the game through the
 * native callback methods. init must run first, because most methods use the cached activity.
 * Battery state is only a cache that outside callers fill through the setters.
 */
package com.zalvidor.shentu;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zalvidor.shentu.constants.PayPlatformType;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.sdk.ali.AliPayActivity;
import com.zalvidor.shentu.util.FileUtil;
import com.zalvidor.shentu.util.NetUtil;
import com.zalvidor.shentu.util.Tools;
import com.zalvidor.shentu.wxapi.WechatDelegate;

import java.io.File;
import java.io.FileInputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PlatformSDK {
	/**
	 * Message code that ties the request made in getNetIP to the matching branch in mHandler.
	 */
	private static final int LOCAL_NET_IP_FLAG = 1;
	/**
	 * Set only by init and null until then, so any method that touches it needs init to have run
	 * first.
	 */
	private static Cocos2dxActivity cocosActivity;
	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Cached values that the getters return as last set: 0 and false before any setter call.
	 */
	private static int batteryLevel = 0;
	private static boolean batteryCharging = false;
	
	public static void init(Activity activity){		
		WechatDelegate.init(activity);		
		AliPayActivity.init(activity);
		// The cast throws ClassCastException if the activity is not a Cocos2dxActivity, and the
		// two delegate inits have already run by then.
		cocosActivity = (Cocos2dxActivity)activity;
	}	
	
	/**
	 * Any payPlat other than the two enum values does nothing and triggers no callback.
	 */
	public static void pay(int payPlat, String orderInfo){
		if (payPlat == PayPlatformType.WECHAT.value()) {
			WechatDelegate.wftPay(orderInfo);			
		}
		else if (payPlat == PayPlatformType.ALIPAY.value()) {
			AliPayActivity.pay(orderInfo);
		}
	}
	
	public static void wxSignIn(){
		WechatDelegate.signIn();
	}
	
	public static void wxShareText(int senceType, String text){
		WechatDelegate.shareText(senceType, text);
	}
	
	public static void wxShareCapture(int senceType, String path){
		WechatDelegate.shareCapture(senceType, path);
	}
	
	public static void wxShareWebpage(int senceType, String url, String title, String desc){
		WechatDelegate.shareWebpage(senceType, url, title, desc);
	}

	/**
	 * Implemented in native code through JNI and called to send results back to the game.
	 */
	public static native void onPayResult(int payPlat, String orderInfo);	
	public static native void onWechatAuthResult(int result, String code);
	public static native void onWeChatShare(boolean isSuccess);

	/**
	 * Only WeChat is actually checked, so every other code, even an unknown one, reports true.
	 */
	public static boolean hasPayPlatform(int payPlat){
		boolean result = true;
		if (payPlat == PayPlatformType.WECHAT.value()) {
			result = WechatDelegate.isWXAppInstalled();
		}
		return result;
	}
	
	/**将图片保存到相册*/
	public static boolean saveImageToSystemMedia(String fromPath) {
		boolean result = false;
		try {
			File file = new File(fromPath);
			if(file.exists()) {
				// The copy goes into a folder named after the app under external storage, with the
				// current millisecond time as the file name, such as 1234567890123.jpg.
				String newFileName = Environment.getExternalStorageDirectory() + "/" + AppInfo.getInstance().getAppName() + "/"
						+ String.valueOf(System.currentTimeMillis()) + ".jpg";
							
				FileUtil.saveFile(fromPath, newFileName);
				
				// Update image to gallery
	            File newFile = new File(newFileName);
	            // The gallery scan is broadcast, and true returned, only if the copy produced the
	            // file. Any exception along the way leaves the result false.
	            if(newFile.exists()) {
	            	Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile));   
	            	cocosActivity.sendBroadcast(intent); 
	        		result = true;
	            }
			}			
		} catch (Exception e) {
			Tools.printExceptionInfo(e);
		}
		return result;
	}
	
	 /**获得设备的UUID*/ 
	public static String getUUID() {
	       final TelephonyManager tm = (TelephonyManager) Cocos2dxActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);   
	        String tmDevice,androidId;
	        
	        try {
	        	// Any exception here, such as one from reading the device ID, makes the method
	        	// return "unknown".
	        	tmDevice = tm.getDeviceId();
				if(tmDevice == null) {
					androidId = Settings.Secure.getString(cocosActivity.getContentResolver(), Settings.Secure.ANDROID_ID);  
					// The ANDROID_ID fallback is skipped when it equals this fixed value, so
					// tmDevice stays null and the method can return null.
					if(!"9774d56d682e549c".equals(androidId)) {
						tmDevice = androidId;
					} 
				}				
				
				return tmDevice;
			} catch (Exception e) {				
				return "unknown";
			}
	}
	
	public static String getMacAddress() {		
		String mac = null;
		String path1 = "sys/class/net/wlan0/address"; 
	    try{
	    	// eth0 is read first, and any exception falls back to wlan0. A read of zero bytes from
	    	// eth0 returns "" without trying wlan0.
	    	String path = "sys/class/net/eth0/address";
	        FileInputStream fis_name = new FileInputStream(path);
	      // A single read of up to 8192 bytes, so the whole file is expected in one call.
	      byte[] buffer_name = new byte[8192]; 
	      int byteCount_name = fis_name.read(buffer_name); 
	      if(byteCount_name > 0){ 
	           mac = new String(buffer_name, 0, byteCount_name, "utf-8");
	      } 
	      if( mac==null ){ 
	           fis_name.close(); 
	           return "";
	      }
	      fis_name.close(); 
	    } catch(Exception io){ 
	        try{
	             FileInputStream fis_name = new FileInputStream(path1); 
	           byte[] buffer_name = new byte[8192]; 
	           int byteCount_name = fis_name.read(buffer_name); 
	           if(byteCount_name > 0){  
	              mac = new String(buffer_name, 0, byteCount_name, "utf-8"); 
	           } 
	           fis_name.close(); 
	        } catch(Exception io2){ 
	           io2.printStackTrace(); 
	        } 
	    } 
	    // Trimming strips the trailing newline the file holds. A missing or empty result becomes
	    // "".
	    return mac==null ? "" : mac.trim();   	
	}
	
	public static String getDeviceType() {
		// Joins three build fields with colons, in the form manufacturer:model:sdk.
		return  Build.MANUFACTURER + ":" + Build.MODEL  + ":" + Build.VERSION.SDK;
	}
	
	/**
	 * Index 1 gives the primary ABI and 2 the secondary. Any other index gives "".
	 */
	public static String getABI(int index) {
		switch (index) {
		case 1:
			return Build.CPU_ABI;
		case 2:
			return Build.CPU_ABI2;
		}
		
		return "";
	}
	
	/**
	 * Receives the address that NetUtil.getIP posts, passes the string in obj to the native
	 * onLocalIP, and ignores any other what codes.
	 */
	private static Handler mHandler = new Handler(){
		@Override
	public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOCAL_NET_IP_FLAG:
                String netIp = (String) msg.obj;
				onLocalIP(netIp);
				break;
			default:	
			}
		}
		
	};
	
	public static native void onLocalIP(String netIp);

	/**
	 * Works asynchronously: the IP arrives later through onLocalIP, not as a return value.
	 */
	public static void getNetIP() {
		NetUtil.getIP(mHandler, LOCAL_NET_IP_FLAG);
	}

	public static boolean isWifiConnected(){
		boolean result = false;
		int curNetType = NetUtil.getNetType(cocosActivity.getBaseContext());
		if(curNetType == ConnectivityManager.TYPE_WIFI){
			result = true;
		}
		return result;
	}	
	
	/**
	 * Returns 5 when WiFi is off or there is no BSSID. Otherwise the RSSI maps onto 6 levels, 0 to
	 * 5, so 5 means full strength in both cases.
	 */
	public static int getNetSignalLevel(){ //0-5
		int signalLevel = 5;	

		if(isWifiConnected()){
			final WifiManager wifiManager = (WifiManager)cocosActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);	
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    	if(wifiInfo.getBSSID() != null){
	        	int maxLevel = 6;
	        	int rssi = wifiInfo.getRssi();
	        	signalLevel = WifiManager.calculateSignalLevel(rssi, maxLevel);
	    	}
		}	
		return signalLevel;
	}	
	
	public static int getBatteryLevel() {
		return batteryLevel;
	}
	
	public static void setBatteryLevel(int level) {
		batteryLevel = level;
	}
	
	public static boolean batteryIsCharging() {		
		return batteryCharging;
	}
	
	public static void setBatteryIsCharging(boolean isCharging) {
		batteryCharging = isCharging;
	}
	
	public static void setPasteboardText(final String text) {
		// The clipboard write is posted to the UI thread, so this returns before the text is
		// copied.
		cocosActivity.runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				ClipboardManager cm = (ClipboardManager) cocosActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText("Label", text);
				cm.setPrimaryClip(clipData);			
		    }
		}); 
	}
	
	@SuppressWarnings("deprecation")
	public static String getClipboardText() {
		String resultString = "";
		// This read runs on the calling thread and takes only the first item of a plain-text clip.
		// Anything else yields "".
		ClipboardManager cm = (ClipboardManager) cocosActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		if(cm.hasPrimaryClip() && 
			cm.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
			
			ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
			resultString = item.getText().toString();
		}
		
		return resultString;
	}	
}
