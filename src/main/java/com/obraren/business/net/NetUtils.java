/*
 * Picks the server host and sends JSON requests to it. getHost resolves the host in a fixed order:
 * the debug switch's saved host (when asked for), then the system property, then the release host.
 * post always takes the switched host into account, builds the URL by joining that host and the
 * path, and sends the body as UTF-8 JSON. It returns the reply parsed as a JSONObject.
 */
package com.obraren.business.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.obraren.main.debug.DebugEcpmStore;

import unnamed.AppConstants;

public class NetUtils {

    /** The setting that points the app at a server other than the release one (the stand-in server sets it). */
    public static final String HOST_PROPERTY = "vipgift.server";

    /** With useSwitched, the host chosen with the debug server switch (DebugEcpmStore) comes first. */
    public static String getHost(boolean useSwitched) {
        String switched = useSwitched ? DebugEcpmStore.getServerHost() : null;
        // With useSwitched true and a saved debug host, that host wins. Otherwise a set system
        // property wins, and with neither the release host is used. Passing false skips the debug
        // host even when one is saved.
        return switched != null ? switched : System.getProperty(HOST_PROPERTY, AppConstants.HOST_RELEASE);
    }

    /** Posts a JSON body to a path of the app's server and returns its JSON answer; call it off the main thread. */
    public static JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        // The host and path are joined with no separator added, so the host must end with a slash
        // or the path must start with one.
        HttpURLConnection connection = (HttpURLConnection) new URL(getHost(true) + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Only status 200 counts as success. Any other code, including other 2xx codes, raises an
        // IOException naming the code and path, and the body is not read.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            // The whole reply is buffered and decoded as UTF-8. A body that is not a JSON object
            // raises a JSONException.
            return new JSONObject(bytes.toString(StandardCharsets.UTF_8));
        }
    }
}
