/*
 * Turns a parameter map into a URL-encoded POST body, sends it with fixed timeouts and parses the
 * complete reply as a single JSON object; any exception along the way is printed and ends in null.
 */
package com.quasarix.otoreport.library;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a form to the server and reads its JSON reply.
 */
public class ServerClient {

    /**
     * Returns null when there is no connection, the status is not 200 or the reply is not JSON.
     */
    public JSONObject post(String url, HashMap params) {
        try {
            StringBuilder body = new StringBuilder();
            // Entries follow the map's iteration order, so parameter order is not fixed; a null
            // value becomes an empty field, and F001 with "a b&c" becomes F001=a+b%26c.
            for (Object entry : params.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Connecting may take 15 seconds and each read 30 seconds before a timeout exception
            // ends in null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream and never 0 for this non-empty buffer,
                // so the loop stops only at the end.
                for (int n; (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
            }
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
