package com.beldaza.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP calls (run them off the main thread). Each returns the response body, or "" when
 * the call fails or the server answers with an error code.
 */
public class HttpClientUtil {

    private static final String TAG = "HttpClientUtil";
    private static final int TIMEOUT_MS = 10 * 1000;

    public static String getBody(String url) {
        return request(url, null, null);
    }

    public static String postJSONData(String url, String data) {
        return request(url, "application/json;charset=UTF-8", data);
    }

    public static String postString(String url, String data) {
        return request(url, "text/plain;charset=UTF-8", data);
    }

    /**
     * Form post. The fields go on the wire as given (key=value joined by '&'): callers URL-encode
     * the values that need it themselves (AppActivity.loginVerify encodes session), so encoding
     * here again would hand the server an encoded value.
     */
    public static String postMapData(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return request(url, "application/x-www-form-urlencoded;charset=UTF-8", sb.toString());
    }

    /**
     * GET when body is null, else POST of body with the given content type.
     */
    private static String request(String url, String contentType, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                byte[] bytes = body.getBytes("UTF-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
            } else {
                conn.setRequestMethod("GET");
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.e(TAG, "http " + code + " from " + url);
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + url + " " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
