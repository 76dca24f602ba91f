/*
 * Sends a POST on a new thread and reads the whole response body as UTF-8. The callback runs on
 * that same worker thread, not the main thread. Any exception is logged through L and reported as
 * an empty string, so a caller cannot tell a failed request from an empty answer.
 */
package com.yueyugam.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    public interface CallBack {
        void onRequestComplete(String result);
    }

    /**
     * 在后台线程 POST param 到 url, 把应答交给 callBack; 请求失败时交给它空串
     */
    public static void doPostAsyn(final String url, final String param, final CallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                String result = "";
                try {
                    result = doPost(url, param);
                } catch (Exception e) {
                    L.e("doPost " + url + ": " + e);
                }
                callBack.onRequestComplete(result);
            }
        }.start();
    }

    private static String doPost(String url, String param) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Connecting and each read are limited to five seconds, so a dead server holds the thread
        // only briefly; a timeout throws, which doPostAsyn turns into an empty result.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        OutputStream out = conn.getOutputStream();
        out.write(param.getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            body.write(buf, 0, n);
        }
        in.close();
        conn.disconnect();
        return body.toString("UTF-8");
    }
}
