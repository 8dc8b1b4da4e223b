// Stand-in for the S server and the game's own server (neither is served here): one HTTP server on
// loopback, at the port of config.json's serverUrl. The game server's part is under /game/.
package stubs;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class StubServer {
    /** antiAddiction answered on login; an error code for the next login (0: none); a notice for the next order. */
    public static volatile int antiAddiction;
    public static volatile int nextLoginError;
    public static volatile String nextNotice;
    public static final List<Map<String, String>> stats = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final AtomicInteger orders = new AtomicInteger();
    private static String gameUrl;

    /** Starts the server once; returns the game server's base URL. */
    public static synchronized String start(Context context) throws Exception {
        if (gameUrl == null) {
            JSONObject config = new JSONObject(new Scanner(context.getAssets().open("SResources/config.json"), "UTF-8").useDelimiter("\\A").next());
            URI url = URI.create(config.getString("serverUrl"));
            final String app = "/" + config.getString("appId") + "/";
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
            server.createContext("/", exchange -> answer(exchange, app));
            server.start();
            gameUrl = "http://127.0.0.1:" + url.getPort() + "/game/";
        }
        return gameUrl;
    }

    private static void answer(HttpExchange exchange, String app) {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer;
            if (path.equals("/game/login")) {
                String token = form(exchange.getRequestURI().getRawQuery()).get("token");
                answer = token != null && !token.isEmpty() ? "SUCCESS" : "FAIL";
            } else if (path.equals("/game/order")) {
                answer = gameOrder(new JSONObject(body)).toString();
            } else if (path.equals(app + "login")) {
                answer = login(form(body)).toString();
            } else if (path.equals(app + "order")) {
                answer = order(form(body)).toString();
            } else if (path.equals(app + "stat")) {
                stats.add(form(body));
                answer = "{\"code\":0}";
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        exchange.close();
    }

    private static JSONObject login(Map<String, String> form) throws Exception {
        int error = nextLoginError;
        nextLoginError = 0;
        if (error != 0) {
            return error(error, "login error " + error);
        }
        String uid = form.get("uid");
        if (empty(uid) || empty(form.get("token"))) {
            return error(1, "uid or token missing");
        }
        JSONObject data = new JSONObject().put("uid", "s" + uid).put("puid", uid).put("antiAddiction", antiAddiction);
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static JSONObject order(Map<String, String> form) throws Exception {
        if (empty(form.get("uid")) || empty(form.get("amount"))) {
            return error(2, "uid or amount missing");
        }
        JSONObject data = new JSONObject().put("orderId", "S" + orders.incrementAndGet()).put("notice", nextNotice);
        nextNotice = null;
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static JSONObject gameOrder(JSONObject request) throws Exception {
        String signed = request.optString("account_id") + request.optString("product_id") + request.optString("server_id") + "YOUR_PAY_SIGN_KEY";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        if (!String.format("%032x", new BigInteger(1, md5)).equals(request.optString("sign"))) {
            return new JSONObject().put("ecode", "1");
        }
        return new JSONObject().put("ecode", "0").put("order", "G" + orders.incrementAndGet()).put("extInfo", request.optString("extInfo"));
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> form(String text) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return map;
    }
}
