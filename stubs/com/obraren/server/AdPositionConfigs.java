/*
 * Reads the data file, relative to the working directory, once per load call; malformed JSON
 * becomes an IOException naming the path. Every answer carries the whole adSourceKeys object.
 */
package com.obraren.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: the ad position configs, read once from the data file
 * beside this one (ad_positions.json). For a position it answers the ads to try in order
 * ("adConfig": ad platform, ad type, the network's ad id) and the keys of each ad source.
 */
final class AdPositionConfigs {

    static final Path DATA_FILE = Paths.get("stubs", "com", "obraren", "server", "ad_positions.json");

    private final JSONObject data;

    private AdPositionConfigs(JSONObject data) {
        this.data = data;
    }

    static AdPositionConfigs load() throws IOException {
        try {
            return new AdPositionConfigs(new JSONObject(new String(Files.readAllBytes(DATA_FILE), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException(DATA_FILE + ": " + e.getMessage(), e);
        }
    }

    /** The config of the request's "positionId": an empty adConfig for a position the file lacks. */
    JSONObject answer(JSONObject request) {
        String positionId = request.optString("positionId");
        JSONObject position = data.optJSONObject("positions").optJSONObject(positionId);
        Map<String, Object> answer = new HashMap<>();
        answer.put("positionId", positionId);
        answer.put("adConfig", position != null ? position.optJSONArray("adConfig") : new JSONArray());
        answer.put("adSourceKeys", data.optJSONObject("adSourceKeys"));
        return new JSONObject(answer);
    }
}
