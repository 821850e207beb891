package com;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the promoted-apps feed. Blocking, so it is called from a background thread.
 */
public class ServerClient {
    /** The server that the paths are fetched from. */
    public static String baseUrl = "http://localhost:8080/";

    public interface Callback {
        void onResponse(String response);
    }

    /**
     * GETs baseUrl + path and hands the body to the callback. A failed fetch hands nothing on.
     */
    public static void get(String path, Callback callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
                callback.onResponse(body.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e("Ringtone Maker", e.toString());
        }
    }
}
