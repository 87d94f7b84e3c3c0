/*
 * Handlers take and return JSON objects and are looked up by request path alone, whatever the HTTP
 * method. An unknown path answers 404; a body that is not JSON, or a handler that throws, answers
 * 400 with the exception message. start sets NetUtils.HOST_PROPERTY to the server's URL, and stop
 * clears it; all state is lost with the object.
 */
package com.obraren.server;

import com.obraren.business.net.NetUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Stand-in for the app's server (AppConfig.ServerUrl), which can't be had: a small HTTP server on
 * 127.0.0.1 that keeps its state in memory and answers, from the request it gets, only the calls
 * that the app makes. Starting it points the app at it through the NetUtils.HOST_PROPERTY setting.
 * Every call is a POST of a JSON object to a path, answered by a JSON object.
 */
public final class AppServer {

    private final HttpServer http;
    private final Map<String, Function<JSONObject, JSONObject>> routes = new ConcurrentHashMap<>();
    /** What the launch's calls left on the server: devices and the uploaded records. */
    public final LaunchRecords launch = new LaunchRecords();
    /** Told of each call: its path, request and answer (the start command prints them). */
    public volatile Consumer<String> callLog;
    /** The union ids whose first coin was granted. */
    public final Set<String> firstCoinUsers = ConcurrentHashMap.newKeySet();

    private AppServer(HttpServer http) {
        this.http = http;
    }

    /** Starts a server on a free port of 127.0.0.1 and points the app at it. */
    public static AppServer start() throws IOException {
        AppServer server = new AppServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        server.http.createContext("/", server::handle);
        // the calls the app makes, by path
        server.on("/api/ad/position/config", AdPositionConfigs.load()::answer);
        server.on("/device/activate", server.launch::activate);
        server.on("/privacy/action", server.launch::privacyAction);
        server.on("/ecpm/upload", server.launch::ecpmUpload);
        server.on("/push/report", server.launch::pushReport);
        // a user's first coin, granted once per union id
        server.on("/api/user/first-coin", request -> new JSONObject(Map.of("added", server.firstCoinUsers.add(request.optString("unionId")))));
        server.http.start();
        System.setProperty(NetUtils.HOST_PROPERTY, server.url());
        return server;
    }

    /** Answers POSTs to a path with what the handler makes of the request's JSON. */
    public AppServer on(String path, Function<JSONObject, JSONObject> handler) {
        routes.put(path, handler);
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        System.clearProperty(NetUtils.HOST_PROPERTY);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        String body = "";
        try {
            Function<JSONObject, JSONObject> route = routes.get(exchange.getRequestURI().getPath());
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (route == null) {
                status = 404;
                answer = new JSONObject().put("error", "no such call").toString();
            } else {
                answer = route.apply(body.isEmpty() ? new JSONObject() : new JSONObject(body)).toString();
            }
        } catch (Exception e) {
            status = 400;
            answer = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        if (callLog != null) {
            callLog.accept(exchange.getRequestURI().getPath() + " " + body + " -> " + answer);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
