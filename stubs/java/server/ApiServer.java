/*
 * Stand-in for the app's server, which can't be had: a small HTTP server on loopback that serves
 * the two endpoints of http.ApiService in the {code, msg, data} envelope. A WeChat code signs in
 * a user (the same code, the same user) with a fresh token and refresh token; refreshToken gives
 * a known user a new token. No real WeChat check is made.
 * Start: mvn -q compile exec:java -Dexec.mainClass=server.ApiServer [-Dexec.args=PORT]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ApiServer {

    /** The port that AppConstant.BASE_URL names. */
    public static final int PORT = 8765;

    private static HttpServer server;
    private static final Gson GSON = new Gson();
    private static final Map<String, String> userOfCode = new HashMap<>();
    private static final Map<String, String> tokenOfUser = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("ApiServer on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server once; later calls leave it running. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/wechat/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String code = field(exchange, "code");
                if (code == null || code.isEmpty()) {
                    answer(exchange, 400, "缺少微信授权码", null);
                    return;
                }
                Map<String, String> data = new LinkedHashMap<>();
                synchronized (ApiServer.class) {
                    if (!userOfCode.containsKey(code)) {
                        userOfCode.put(code, String.valueOf(userOfCode.size() + 1));
                    }
                    data.put("id", userOfCode.get(code));
                    data.put("token", newToken(data.get("id")));
                }
                data.put("refreshToken", UUID.randomUUID().toString());
                answer(exchange, 200, "ok", data);
            }
        });
        server.createContext("/api/token/refresh", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String userId = field(exchange, "userId");
                synchronized (ApiServer.class) {
                    if (!tokenOfUser.containsKey(userId)) {
                        answer(exchange, 401, "用户不存在", null);
                        return;
                    }
                    answer(exchange, 200, "ok", newToken(userId));
                }
            }
        });
        server.start();
    }

    private static String newToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokenOfUser.put(userId, token);
        return token;
    }

    private static String field(HttpExchange exchange, String name) {
        JsonObject body = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        return body == null || !body.has(name) || body.get(name).isJsonNull() ? null : body.get(name).getAsString();
    }

    private static void answer(HttpExchange exchange, int code, String msg, Object data) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", data);
        byte[] bytes = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
