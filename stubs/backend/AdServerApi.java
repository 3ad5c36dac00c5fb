// Part of the backend stand-in (see BackendServer): the ad server of the in-app ad SDK
// (com.welralix.adsdk): init, placement and action reports, with the SDK's request signs checked.
package backend;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdServerApi {
    /** A reply with its own HTTP status (the ad server refuses with 403). */
    static class Status {
        final int code;
        final Object body;

        Status(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private static final List<String> ALL_PLATFORMS = Arrays.asList("gdt", "ylb", "wanwei");

    private final BackendServer server;
    private final Set<String> disabledApps = new HashSet<>();
    /** The platforms whose SDKs the init reply lists, so the app initialises them. */
    public final List<String> apps = new ArrayList<>(ALL_PLATFORMS);
    /** The waterfall of every placement, tried in this order. */
    public final List<String> placements = new ArrayList<>(ALL_PLATFORMS);
    /** The reports to /ad/api/ad/action2, as received. */
    public final List<JsonObject> reports = new ArrayList<>();

    AdServerApi(BackendServer server) {
        this.server = server;
        server.on("/ad/api/ad/init", false, (player, body) -> init(body));
        server.on("/ad/api/ad/placement", false, (player, body) -> placement(body));
        server.on("/ad/api/ad/action2", false, (player, body) -> {
            String appKey = BackendServer.str(body, "app_key");
            if (!appKey.equals(appKey(BackendServer.str(body, "app_id")))) {
                return new Status(403, status("app_key 无效"));
            }
            reports.add(body);
            return status("ok");
        });
    }

    void reset() {
        disabledApps.clear();
        apps.clear();
        apps.addAll(ALL_PLATFORMS);
        placements.clear();
        placements.addAll(ALL_PLATFORMS);
        reports.clear();
    }

    /** The server refuses this app id from now on. */
    public synchronized void disable(String appId) {
        disabledApps.add(appId);
    }

    /** The key the server gives an app id. */
    public static String appKey(String appId) {
        return md5("app_key:" + appId).substring(0, 16);
    }

    private Object init(JsonObject body) {
        String appId = BackendServer.str(body, "app_id");
        String sign = sign(appId + BackendServer.str(body, "identifier") + BackendServer.str(body, "sn"));
        if (appId.isEmpty() || disabledApps.contains(appId)) {
            return new Status(403, status("应用不存在或已停用"));
        }
        if (!sign.equals(BackendServer.str(body, "sign"))) {
            return new Status(403, status("签名错误"));
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (String type : apps) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("_id", type + "-" + appId);
            item.put("app_id", appId);
            item.put("thirdparty_type", type);
            // The third-party app id is the first ten hex digits of md5(type + appId), so each
            // init gives the same id rather than one registered with that platform.
            item.put("thirdparty_app_id", md5(type + appId).substring(0, 10));
            // created_at is the server clock at the time of each reply, not a stored creation
            // time, so it changes from one init to the next.
            item.put("created_at", server.time(server.now()));
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("app_key", appKey(appId));
        data.put("novel_url", server.url() + "page/novel");
        data.put("news_url", server.url() + "page/news");
        data.put("apps", items);
        Map<String, Object> reply = status("ok");
        reply.put("data", data);
        return reply;
    }

    private Object placement(JsonObject body) {
        String appId = BackendServer.str(body, "app_id");
        String appKey = BackendServer.str(body, "app_key");
        String placementId = BackendServer.str(body, "placement_id");
        String sign = sign(appKey + appId + BackendServer.str(body, "identifier") + placementId + BackendServer.str(body, "sn"));
        if (!appKey.equals(appKey(appId)) || !sign.equals(BackendServer.str(body, "sign"))) {
            return new Status(403, status("签名错误"));
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (String type : placements) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("_id", type + "-" + placementId);
            item.put("placement_id", placementId);
            item.put("thirdparty_type", type);
            // The third-party placement id is derived the same way, from md5(type + placementId).
            item.put("thirdparty_pid", md5(type + placementId).substring(0, 10));
            item.put("created_at", server.time(server.now()));
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("placements", items);
        Map<String, Object> reply = status("ok");
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        return reply;
    }

    /** The SDK's sign: the last ten characters of md5(md5(text)). */
    private static String sign(String text) {
        String twice = md5(md5(text));
        return twice.substring(twice.length() - 10);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
