// Stand-in for the app's backend and for the ad server of the in-app ad SDK, neither of which can be
// had: a small HTTP server on the loopback address that keeps the players' state in memory and
// answers the endpoints of com.yg.step.model.net.Request (and /ad/api/ad/*) with values computed from
// the request and that state. What the real rules would refuse is answered with a code other than
// 200 and a message. Each area of the app registers its endpoints from its own class (UserApi,
// HomeApi, ...).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {

    /** Answers one endpoint; player is null for the endpoints that need no login. */
    public interface Endpoint {
        Object handle(Player player, JsonObject body);
    }

    /** Claims one award type of /action/award or /action/awardNew; returns the reply. */
    public interface Award {
        Object claim(Player player, JsonObject body);
    }

    final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Boolean> needsLogin = new HashMap<>();
    final Map<String, Award> awards = new HashMap<>();
    final Map<String, Award> awardsNew = new HashMap<>();
    final Map<String, Player> playersByDevice = new HashMap<>();
    final Map<String, Player> playersByToken = new HashMap<>();
    private long clockShift;
    /** The request headers last received on each path, e.g. headers.get("/user/info").get("time"). */
    public final Map<String, Headers> headers = new ConcurrentHashMap<>();

    /** 1 turns the app's ads off (the /user/adStatus switch). */
    public int adStatus = 0;

    public final UserApi user;
    public final HomeApi home;
    public final BindApi bind;
    public final TaskApi task;
    public final LivenessApi liveness;
    public final WithdrawApi withdraw;
    public final RewardApi reward;
    public final FeedbackApi feedback;
    public final AdServerApi adServer;

    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        user = new UserApi(this);
        home = new HomeApi(this);
        bind = new BindApi(this);
        task = new TaskApi(this);
        liveness = new LivenessApi(this);
        withdraw = new WithdrawApi(this);
        reward = new RewardApi(this);
        feedback = new FeedbackApi(this);
        adServer = new AdServerApi(this);
        http.start();
    }

    /** The base url, e.g. http://127.0.0.1:40123/ */
    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Forgets every player and setting; the clock starts again at noon today, far from a new day. */
    public synchronized void reset() {
        playersByDevice.clear();
        playersByToken.clear();
        headers.clear();
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        clockShift = noon.getTimeInMillis() - System.currentTimeMillis();
        adStatus = 0;
        home.noWalkInfo = false;
        user.reset();
        adServer.reset();
        withdraw.unavailable = false;
        reward.stagesListed = RewardApi.STEP_STAGES.length;
    }

    /** Moves the server's clock on, as if that much time had passed. */
    public synchronized void advance(long millis) {
        clockShift += millis;
    }

    long now() {
        return System.currentTimeMillis() + clockShift;
    }

    String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(now());
    }

    String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(millis);
    }

    public synchronized Player player(String deviceId) {
        return playersByDevice.get(deviceId);
    }

    /** The only player, for tests and the start that log in one device. */
    public synchronized Player onlyPlayer() {
        return playersByDevice.size() == 1 ? playersByDevice.values().iterator().next() : null;
    }

    void on(String path, boolean login, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        needsLogin.put(path, login);
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 200);
        reply.put("msg", "success");
        reply.put("data", data);
        return reply;
    }

    static Map<String, Object> refuse(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        headers.put(path, exchange.getRequestHeaders());
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            String text = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Object reply;
            if (path.startsWith("/page/") || path.startsWith("/img/")) {
                Object[] page = Pages.serve(this, path);
                type = (String) page[0];
                bytes = (byte[]) page[1];
                status = bytes == null ? 404 : 200;
                reply = null;
            } else {
                JsonObject body = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
                reply = answer(path, exchange.getRequestHeaders().getFirst("access-token"), body);
                if (reply instanceof AdServerApi.Status) {
                    status = ((AdServerApi.Status) reply).code;
                    reply = ((AdServerApi.Status) reply).body;
                }
                bytes = null;
            }
            if (reply != null) {
                bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            } else if (bytes == null) {
                bytes = new byte[0];
                status = 404;
            }
        } catch (RuntimeException e) {
            status = 400;
            bytes = gson.toJson(refuse(400, "请求有误: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // Every exchange gets its own connection: no client waits on a kept-alive one the server closes.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized Object answer(String path, String token, JsonObject body) {
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            return null;
        }
        Player player = token == null ? null : playersByToken.get(token);
        if (needsLogin.get(path) && player == null) {
            return refuse(401, "请先登录");
        }
        if (player != null) {
            player.rollDay(today());
        }
        return endpoint.handle(player, body);
    }

    /** Dispatches /action/award and /action/awardNew by the award type. */
    Object claim(Map<String, Award> table, Player player, JsonObject body) {
        String type = str(body, "type");
        Award award = table.get(type);
        if (award == null) {
            return refuse(404, "未知的奖励类型: " + type);
        }
        return award.claim(player, body);
    }

    static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    static int num(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsInt() : 0;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
