// Part of the backend stand-in (see BackendServer): the ad switch, visitor login and ad error reports.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UserApi {
    /** Gold a new player is offered once, as the newcomer award. */
    static final int NEWER_AWARD = 500;

    private final BackendServer server;
    private final Set<String> blockedDevices = new HashSet<>();
    /** The ad errors reported to /action/error, as received. */
    public final List<JsonObject> errors = new ArrayList<>();
    private int registered;
    /** Logins answered so far. */
    public int logins;
    /** Login requests received so far, answered or not. */
    public int loginRequests;
    /** While set, every login is answered with HTTP 503, as by a server that is down. */
    public boolean unavailable;

    UserApi(BackendServer server) {
        this.server = server;
        server.on("/user/adStatus", false, (player, body) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("adStatus", server.adStatus);
            return BackendServer.ok(data);
        });
        server.on("/user/info", false, (player, body) -> {
            loginRequests++;
            return unavailable ? new AdServerApi.Status(503, BackendServer.refuse(503, "服务暂不可用")) : login(body);
        });
        server.on("/action/error", false, (player, body) -> {
            errors.add(body);
            return BackendServer.ok(null);
        });
    }

    void reset() {
        blockedDevices.clear();
        errors.clear();
        logins = 0;
        loginRequests = 0;
        unavailable = false;
    }

    /** The server refuses every later login of this device. */
    public synchronized void block(String deviceId) {
        blockedDevices.add(deviceId);
    }

    /** Finds or creates the player of the device; the reply is not wrapped in BaseResponse. */
    private Object login(JsonObject body) {
        String deviceId = BackendServer.str(body, "deviceId");
        if (deviceId.isEmpty()) {
            return BackendServer.refuse(400, "设备号为空，无法登录");
        }
        if (blockedDevices.contains(deviceId)) {
            return BackendServer.refuse(403, "该设备已被禁止登录");
        }
        Player player = server.playersByDevice.get(deviceId);
        if (player == null) {
            registered++;
            player = new Player(deviceId, UUID.randomUUID().toString(), String.valueOf(100000 + registered * 7), NEWER_AWARD);
            server.playersByDevice.put(deviceId, player);
            server.playersByToken.put(player.token, player);
        }
        player.rollDay(server.today());
        logins++;
        return BackendServer.ok(player.info());
    }
}
