/*
 * Lazily created singleton that owns one OkHttpClient with a 5-second connect timeout. Both
 * `downlod` overloads enqueue an asynchronous GET and report through `OnDownloadListener` on
 * OkHttp's callback thread, not the caller's. The first streams the raw body into the file and
 * reports progress. The second parses the body as a JSON object, URL-decodes its "data" string and
 * writes that text to the file. A bad client, URL, network error or parse error is reported
 * through `onFailed`.
 */
package com.zalvidor.shentu.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DownloadUtil {
    /**
     * 获取到文件的回调接口
     */
    public interface OnDownloadListener {
        void onSuccess(long total);
        void onProcess(long curLen, long totalLen);
        void onFailed();
    }

    private static OkHttpClient okHttpClient;
    /**
     * Held in a static field and not thread-guarded. The shared client is assigned inside the
     * constructor.
     */
    private static DownloadUtil instance;

    public static DownloadUtil getInstance() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }
    /**
     * If building the client throws, `okHttpClient` stays null, and every later download reports
     * `onFailed` straight away.
     */
    private DownloadUtil() {
        try {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .build();
        }catch (Exception e) {
            Tools.printExceptionInfo(e);
        }
    }

    /**
     * @param url      下载连接
     * @param saveFile 储存下载内容的文件
     */
    public void downlod(final String url, final File saveFile, final OnDownloadListener onDownloadListener) {

        if(okHttpClient == null) {
            onDownloadListener.onFailed();
            return;
        }

        if(url == null) {
            onDownloadListener.onFailed();
            return;
        }

        if(url.isEmpty()) {
            onDownloadListener.onFailed();
            return;
        }
        try {
            // A malformed URL makes the builder throw. The outer catch then calls `onFailed`
            // synchronously on the caller's thread.
            Request request = new Request.Builder().url(url).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Tools.log("download failure");
                    onDownloadListener.onFailed();
                }

                @Override
                public void onResponse(Call call, Response response)  throws IOException {
                    // An error status, such as 404, fails without writing its body to the file.
                    if (!response.isSuccessful()) {
                        response.close();
                        Tools.log("download failure");
                        onDownloadListener.onFailed();
                        return;
                    }
                    try {
                        byte[] buf = new byte[2048];
                        long sum = 0;
                        // OkHttp reports -1 when the length is unknown, so listeners can receive
                        // -1 as the total.
                        long total = response.body().contentLength();
                        InputStream is = response.body().byteStream();
                        // Opening the stream truncates any existing file before the new bytes are
                        // written.
                        FileOutputStream fos = new FileOutputStream(saveFile);
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;

                            // Fires after every chunk. For a 4096-byte body where each read fills
                            // the 2048-byte buffer, this gives (2048, 4096) and then (4096, 4096).
                            onDownloadListener.onProcess(sum,total);
                        }
                        is.close();
                        fos.flush();
                        fos.close();
                        // Passes the header length rather than `sum`, so an unknown length arrives
                        // here as -1.
                        onDownloadListener.onSuccess(total);

                    } catch (Exception e) {
                        Tools.log("download exception = " + url);
                        Tools.printExceptionInfo(e);
                        onDownloadListener.onFailed();
                    }
                }
            });
        }catch (Exception e) {
            Tools.log("download exception = " + url);
            Tools.printExceptionInfo(e);
            onDownloadListener.onFailed();
        }
    }

    public void downlod(final String url, final File saveFile,  boolean isJson, final OnDownloadListener onDownloadListener) {
        if(okHttpClient == null) {
            onDownloadListener.onFailed();
            return;
        }

        if(url == null) {
            onDownloadListener.onFailed();
            return;
        }

        if(url.isEmpty()) {
            onDownloadListener.onFailed();
            return;
        }
        try {
            Request request = new Request.Builder().url(url).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Tools.log("download failure");
                    onDownloadListener.onFailed();
                }

                @Override
                public void onResponse(Call call, Response response)  {
                    try {
                        // `string()` reads the whole body into memory and closes it. The status
                        // code isn't checked, so any response is parsed.
                        String body = response.body().string();
                        JSONTokener jsonParser = new JSONTokener(body);
                        // A top-level value that is not an object causes a ClassCastException,
                        // which the catch below turns into `onFailed`.
                        JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                        // Throws JSONException when "data" is absent, which also ends in
                        // `onFailed`.
                        String data = jsonObject.getString("data");
                        if( data.isEmpty() ) {
                            onDownloadListener.onFailed();
                        }
                        else {
                            // Decodes %xx sequences as UTF-8 and turns '+' into a space. For
                            // example, "a%20b+c" becomes "a b c".
                            data = URLDecoder.decode(data, "UTF-8");
                            if(data == null || data.isEmpty()) {
                                onDownloadListener.onFailed();
                            }
                            else {
                                // Uses the platform default charset, which is UTF-8 on Android.
                                byte[] buf = data.getBytes();
                                FileOutputStream fos = new FileOutputStream(saveFile);
                                try {
                                    fos.write(buf, 0, buf.length);
                                    fos.close();
                                    // No byte total is reported for this variant, so success
                                    // always carries 0.
                                    onDownloadListener.onSuccess(0);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // Closes the stream on a write failure before reporting, so
                                    // the file handle is released.
                                    try {
                                        fos.close();
                                    } catch (IOException closeError) {
                                        closeError.printStackTrace();
                                    }
                                    onDownloadListener.onFailed();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onDownloadListener.onFailed();
                    }
                }
            });
        }
        catch ( Exception e) {
            Tools.printExceptionInfo(e);
            onDownloadListener.onFailed();
        }
    }

}
