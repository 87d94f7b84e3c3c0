/*
 * A device keeps the channel from its first activation, and attributionCount counts every
 * activation of it. An empty device id answers code 400 inside the JSON, which the server still
 * sends with status 200.
 */
package com.obraren.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in (AppServer): the launch's calls. Device activation (a device seen for
 * the first time is new; its install is attributed to the channel it names, a device naming no
 * channel is natural), and the records the app uploads: privacy actions, ecpm uploads, push reports.
 */
public final class LaunchRecords {

    private static final class Device {
        final String channel;
        int attributionCount;

        Device(String channel) {
            this.channel = channel;
        }
    }

    private final Map<String, Device> devices = new HashMap<>();
    public final List<JSONObject> privacyActions = new ArrayList<>();
    public final List<JSONObject> ecpmUploads = new ArrayList<>();
    public final List<JSONObject> pushReports = new ArrayList<>();

    synchronized JSONObject activate(JSONObject request) {
        String deviceId = request.optString("deviceId");
        if (deviceId.isEmpty()) {
            return new JSONObject(Map.of("code", 400, "msg", "no device id"));
        }
        Device device = devices.get(deviceId);
        boolean isNew = device == null;
        if (isNew) {
            device = new Device(request.optString("channel"));
            devices.put(deviceId, device);
        }
        device.attributionCount++;
        return new JSONObject(Map.of("code", 200, "isNew", isNew,
                "activityChannel", device.channel,
                "isNatureChannel", device.channel.isEmpty(),
                "attributionCount", device.attributionCount));
    }

    JSONObject privacyAction(JSONObject request) {
        return record(privacyActions, request);
    }

    JSONObject ecpmUpload(JSONObject request) {
        return record(ecpmUploads, request);
    }

    JSONObject pushReport(JSONObject request) {
        return record(pushReports, request);
    }

    private JSONObject record(List<JSONObject> records, JSONObject request) {
        synchronized (records) {
            records.add(request);
            return new JSONObject(Map.of("code", 200, "count", records.size()));
        }
    }
}
