/*
 * Sends a JSON POST and hands the outcome to a callback on the main thread. post starts a new
 * thread for each call. execute does the blocking request and turns every handled outcome into
 * either a JSONObject or an error String. deliver posts that value to
 * MainHandlerHolder.mainHandler and picks the onResult overload by its type. No state is shared
 * between calls.
 */
package com.welralix.adsdk.util;

import com.welralix.adsdk.listener.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpClient {
    /**
     * The same value is used for both the connect and the read timeout, so a stalled server can
     * hold the thread for up to 15 s in each phase.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Posts params as a JSON body on a background thread. The callback runs on the main thread:
     * onResult(JSONObject) with the parsed body of a 2xx reply, onResult(String) with a message for
     * a network error, another status or a body that is not a JSON object.
     */
    public static void post(final String url, final JSONObject params, final ResultCallback cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback is reached only through deliver, with whatever execute returned.
                deliver(cb, execute(url, params));
            }
        }, "adsdk-http").start();
    }

    /**
     * Returns a JSONObject on success, otherwise the error message.
     */
    private static Object execute(String url, JSONObject params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            byte[] body = params.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream outputStream = connection.getOutputStream();
            try {
                outputStream.write(body);
            } finally {
                outputStream.close();
            }
            int code = connection.getResponseCode();
            // A status outside 200..299, for example 404, gives "http status 404", and the error
            // body is never read.
            if (code < 200 || code >= 300) {
                return "http status " + code;
            }
            InputStream inputStream = connection.getInputStream();
            String text;
            try {
                text = new String(IoUtils.readStream(inputStream), StandardCharsets.UTF_8);
            } finally {
                inputStream.close();
            }
            // A body that is valid JSON but not an object, such as an array, throws JSONException
            // here and is reported as an invalid response.
            return new JSONObject(text);
        } catch (IOException e) {
            return "network error: " + e.getMessage();
        } catch (JSONException e) {
            return "invalid response: " + e.getMessage();
        } catch (RuntimeException e) {
            // Catches runtime failures, such as a null params failing at toString, so those paths
            // still give the callback a String.
            return "request failed: " + e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void deliver(final ResultCallback cb, final Object result) {
        MainHandlerHolder.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // execute returns only a JSONObject or a String, so the cast in the else branch
                // holds.
                if (result instanceof JSONObject) {
                    cb.onResult((JSONObject) result);
                } else {
                    cb.onResult((String) result);
                }
            }
        });
    }
}
