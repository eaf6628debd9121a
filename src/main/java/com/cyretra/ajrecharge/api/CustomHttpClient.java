package com.cyretra.ajrecharge.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls used by every screen; the JVM's standard proxy settings apply to them.
 */
public class CustomHttpClient {

    /**
     * Returns the body of the answer to a GET of url; throws when the request fails.
     */
    public static String executeHttpGet(String url) throws Exception {
        return answer((HttpURLConnection) new URL(url).openConnection());
    }

    /**
     * Returns the body of the answer to a POST of url's query as a form, so that the PIN and device id
     * it carries stay out of the address; throws when the request fails.
     */
    public static String executeHttpPost(String url) throws Exception {
        int query = url.indexOf('?');
        HttpURLConnection connection = (HttpURLConnection) new URL(query < 0 ? url : url.substring(0, query)).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write((query < 0 ? "" : url.substring(query + 1)).getBytes("UTF-8"));
        out.close();
        return answer(connection);
    }

    private static String answer(HttpURLConnection connection) throws Exception {
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
