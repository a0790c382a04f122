package com.zalvidor.shentu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtil {

    /**
     * The ConnectivityManager type of the active network, -1 when none is connected.
     */
    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    /**
     * Looks up the device's own IPv4 address on a worker thread and sends it to the handler as
     * msg.obj ("" when there is none).
     */
    public static void getIP(final Handler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ip = "";
                try {
                    for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                            if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                                ip = address.getHostAddress();
                            }
                        }
                    }
                } catch (Exception e) {
                    Tools.printExceptionInfo(e);
                }
                Message msg = handler.obtainMessage(what, ip);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
