/*
 * Sends a HEAD request to the configured client version URL and logs its status code and delay, or
 * the exception; with no URL set it does nothing.
 */
package com.zalvidor.shentu.util;

import com.zalvidor.shentu.db.Config;

import java.net.HttpURLConnection;
import java.net.URL;

public class PingUtil {

    /**
     * Asks the update server for its client version file and logs how long the answer took.
     */
    public static void ping() {
        String url = Config.getInstance().getClientVersionURL();
        if (url == null || url.isEmpty()) {
            return;
        }
        // The clock starts before connecting, so the logged delay includes connection setup.
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            // HEAD asks for headers only, so the version file's body is not fetched.
            conn.setRequestMethod("HEAD");
            int code = conn.getResponseCode();
            conn.disconnect();
            Tools.log("ping " + url + " code = " + code + " delay = " + (System.currentTimeMillis() - start) + "ms");
        } catch (Exception e) {
            Tools.log("ping " + url + " failed: " + e);
        }
    }
}
