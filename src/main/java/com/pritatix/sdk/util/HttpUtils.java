package com.pritatix.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.pritatix.sdk.callback.Callable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Form POSTs off the UI thread.
 */
public class HttpUtils {
    /**
     * Java system property: when set (e.g. http://127.0.0.1:8765), it replaces the scheme and host
     * of every URL requested, so a run reaches a server on this machine.
     */
    public static final String SERVER_PROPERTY = "pritatix.server";

    /**
     * Posts param as a form body; the callable gets the response body, or null on any failure,
     * on the main thread.
     */
    public static void asyncPost(final String url, final String param, final Callable<String> callable) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = post(url, param);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callable.call(body);
                    }
                });
            }
        }).start();
    }

    private static String post(String url, String param) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(param.getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return readText(in);
            }
        } catch (IOException | RuntimeException e) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "post " + url + " failed: " + e);
            return null;
        }
    }

    /**
     * The rest of the stream as UTF-8 text.
     */
    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (PreCheck.isAnyBlank(server)) {
            return url;
        }
        URI uri = URI.create(url);
        return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
