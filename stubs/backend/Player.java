// Part of the backend stand-in (see BackendServer): one player, kept in memory.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class Player {
    final String deviceId;
    final String token;
    final String invitedCode;
    String nickname;
    String headimgurl = "";
    int gold;
    int todayGold;
    int newerAward;
    /** Steps the app last sent with /info/start. */
    int steps;
    private String day = "";
    private final Map<String, Object> states = new HashMap<>();
    private final Map<String, Object> dailyStates = new HashMap<>();
    /** Every change of the gold: name, amount, time. */
    final List<Map<String, Object>> goldRecords = new ArrayList<>();

    Player(String deviceId, String token, String invitedCode, int newerAward) {
        this.deviceId = deviceId;
        this.token = token;
        this.invitedCode = invitedCode;
        this.nickname = "游客" + invitedCode;
        this.newerAward = newerAward;
    }

    public int gold() {
        return gold;
    }

    public int steps() {
        return steps;
    }

    public String invitedCode() {
        return invitedCode;
    }

    /** Starts a new day: today's gold and every daily state begin again. */
    void rollDay(String today) {
        if (!today.equals(day)) {
            day = today;
            todayGold = 0;
            dailyStates.clear();
        }
    }

    /** State of one area that lasts. */
    @SuppressWarnings("unchecked")
    <T> T state(String key, Supplier<T> create) {
        return (T) states.computeIfAbsent(key, k -> create.get());
    }

    /** State of one area that begins again each day. */
    @SuppressWarnings("unchecked")
    <T> T daily(String key, Supplier<T> create) {
        return (T) dailyStates.computeIfAbsent(key, k -> create.get());
    }

    /** Adds (or, negative, takes) gold and records the change. */
    void credit(BackendServer server, int amount, String name) {
        gold += amount;
        if (amount > 0) {
            todayGold += amount;
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("name", name);
        record.put("amount", amount);
        record.put("time", server.time(server.now()));
        goldRecords.add(record);
    }

    /** How many of today's gold records have this name. */
    int recordsToday(BackendServer server, String name) {
        String today = server.today();
        int count = 0;
        for (Map<String, Object> record : goldRecords) {
            if (name.equals(record.get("name")) && ((String) record.get("time")).startsWith(today)) {
                count++;
            }
        }
        return count;
    }

    /** The PlayerInfo of /user/info. */
    Map<String, Object> info() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("accessToken", token);
        info.put("nickname", nickname);
        info.put("headimgurl", headimgurl);
        info.put("invitedCode", invitedCode);
        info.put("currentGold", gold);
        info.put("todayGold", todayGold);
        info.put("newerAward", newerAward);
        return info;
    }
}
