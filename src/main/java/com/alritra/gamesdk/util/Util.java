/*
 * Shared helpers: Gson parsing that returns null on failure, cleaning a map for Retrofit, activity
 * checks and a background HTTP call. sendMsg starts a new thread per request, and that thread runs
 * openUrl, which encodes the Bundle and then uses HttpURLConnection. The thread then posts exactly
 * one listener callback to the main thread through mainHandler. Which callback runs depends on the
 * outcome: the response text, or the type of exception thrown. The Gson instance and the Handler
 * are shared statics created when the class loads.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Util {

    private static final Gson gson = new Gson();
    /**
     * Tied to the main looper, so sendMsg's callbacks run on the UI thread whatever thread makes
     * the request.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * sendMsg 的结果, 在主线程回调.
     */
    public interface RequestListener {

        void onMalformedURLException(MalformedURLException ex);

        void onIOException(IOException ex);

        void onFileNotFoundException(FileNotFoundException ex);

        /**
         * server is the URL exactly as passed to sendMsg, without the GET query that openUrl
         * appends.
         */
        void onComplete(String server, String response);
    }

    /**
     * Gson 解析, 失败时返回 null.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // Malformed JSON or a type mismatch throws and lands in the catch, giving null. A null
            // result can therefore mean either bad input or no input.
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            SDKLog.e("fromJson error: " + cls.getSimpleName(), e);
            return null;
        }
    }

    /**
     * Retrofit 的 @QueryMap 不接受 null 的 key 和 value: 去掉 null key, null value 换成 "". 原地修改并返回.
     */
    public static HashMap<String, String> getRetrofitAcceptableMap(HashMap<String, String> map) {
        if (map == null) {
            return null;
        }
        // Removal goes through the iterator rather than map.remove, so deleting during the loop
        // does not throw ConcurrentModificationException.
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getKey() == null) {
                it.remove();
            } else if (entry.getValue() == null) {
                // setValue writes through to the backing HashMap, which is how the map is changed
                // in place.
                entry.setValue("");
            }
        }
        return map;
    }

    /**
     * act 还在且在 SDK 所见的 activity 栈顶.
     */
    public static boolean isActivityTop(Activity act) {
        if (act == null || act.isFinishing() || act.isDestroyed()) {
            return false;
        }
        Activity top = ActivityTaskStackUtil.getTopActivity();
        // act counts as top if no top activity is known, if act is itself the top, or if the top
        // belongs to another Application instance. So only another activity of the same
        // application hides act.
        return top == null || top == act || top.getApplication() != act.getApplication();
    }

    public static boolean isTablet(Activity act) {
        if (act == null) {
            return false;
        }
        // The screenLayout size values are ordered small < normal < large < xlarge, so large and
        // xlarge screens count as tablets.
        return (act.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 后台线程发一个普通 HTTP 请求 (isPost 为 false 时参数放在 URL 上用 GET, 否则表单 POST).
     * 结果在主线程交给 listener, extra 原样不用.
     */
    public static void sendMsg(final String url, final Bundle params, final boolean isPost,
                               final RequestListener listener, Object extra) {
        // A new, unpooled thread per call. sendMsg returns before the request starts, and extra is
        // never read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The catch order matters: MalformedURLException and FileNotFoundException
                    // both extend IOException, so they must come before it. HttpURLConnection
                    // reports a 404 from getInputStream as FileNotFoundException. An unchecked
                    // exception ends the thread with no callback at all.
                    final String response = openUrl(url, params, isPost);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onComplete(url, response);
                        }
                    });
                } catch (final MalformedURLException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onMalformedURLException(e);
                        }
                    });
                } catch (final FileNotFoundException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onFileNotFoundException(e);
                        }
                    });
                } catch (final IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onIOException(e);
                        }
                    });
                }
            }
        }, "alritra-sendMsg").start();
    }

    private static void post(Runnable r) {
        mainHandler.post(r);
    }

    private static String encodeParams(Bundle params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // Each value becomes text through String.valueOf, and null becomes an empty value. For
            // example, {a=1, b=null} encodes as a=1&b=, in the Bundle's key order.
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (sb.length() > 0) sb.append("&");
                // URLEncoder uses form encoding: a space becomes "+" and "&" inside a value
                // becomes "%26", so values cannot break the pair structure.
                sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String openUrl(String url, Bundle params, boolean isPost) throws IOException {
        String query = encodeParams(params);
        if (!isPost && query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both timeouts are 10 seconds. A timeout surfaces as SocketTimeoutException, a kind
            // of IOException, so the caller gets onIOException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (isPost) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The form body must be fully written and closed before getInputStream, which
                // sends the request and waits for the response.
                OutputStream os = conn.getOutputStream();
                os.write(query.getBytes("UTF-8"));
                os.close();
            }
            // For an error status this throws instead of returning a stream, so only a successful
            // response's body is read and returned.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // disconnect sits in finally so the connection is released on both the success path
            // and the exception path.
            conn.disconnect();
        }
    }
}
