// Part of the backend stand-in (see BackendServer): the home tab's data (/info/start, /info/walk), the
// walk coins (/action/awardNew "walk"), the treasure box and the newcomer award (/action/award "box",
// "newer").
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeApi {
    /** Walk coins a player may claim a day. */
    static final int COINS_A_DAY = 20;
    /** Coins shown at once. */
    static final int COINS_AT_ONCE = 5;
    /** A doubled claim (after a reward video) is worth this many plain ones. */
    static final int DOUBLE = 5;
    static final int BOXES_A_DAY = 10;

    /** Wait after the last coin of a batch before the next batch. */
    static final long COIN_REFILL_MILLIS = 60_000;
    /** Wait after a box before the next one opens. */
    static final long BOX_INTERVAL_MILLIS = 10 * 60_000;

    static class Walk {
        /** Coins handed out and not claimed yet. */
        final List<Map<String, Object>> coins = new ArrayList<>();
        /** Coins handed out today. */
        int handed;
        int serial;
        long nextRefill;
    }

    static class Box {
        int received;
        long receiveTime = -1;
    }

    private final BackendServer server;
    /** While set, /info/start answers without walk info, as by a server with none to give. */
    public boolean noWalkInfo;

    HomeApi(BackendServer server) {
        this.server = server;
        server.on("/info/start", true, (player, body) -> {
            player.steps = BackendServer.num(body, "totalWalk");
            Map<String, Object> data = new LinkedHashMap<>();
            Walk walk = player.daily("walk", Walk::new);
            if (walk.coins.isEmpty()) {
                newBatch(player, walk);
            }
            data.put("walkInfo", noWalkInfo ? null : walkInfo(player, walk, walk.coins));
            data.put("boxInfo", boxInfo(player));
            data.put("taskMid", tasks(new String[][]{{"interior", "lottery"}, {"interior", "drink"}, {"interior", "sport"}}));
            data.put("taskBot", tasks(new String[][]{{"interior", "walk_count"}, {"interior", "invited"}, {"myfragment", "withdraw"}}));
            return BackendServer.ok(data);
        });
        server.on("/info/walk", true, (player, body) -> {
            Walk walk = player.daily("walk", Walk::new);
            return BackendServer.ok(walkInfo(player, walk, newBatch(player, walk)));
        });
        server.on("/action/award", true, (player, body) -> server.claim(server.awards, player, body));
        server.on("/action/awardNew", true, (player, body) -> server.claim(server.awardsNew, player, body));
        server.awardsNew.put("walk", this::claimCoin);
        server.awards.put("box", this::claimBox);
        server.awards.put("newer", (player, body) -> {
            if (player.newerAward <= 0) {
                return BackendServer.refuse(409, "新人奖励已领取");
            }
            int award = player.newerAward;
            player.newerAward = 0;
            player.credit(server, award, "新人奖励");
            return BackendServer.ok(award(1, "newer", award));
        });
    }

    private List<Map<String, Object>> tasks(String[][] routes) {
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (String[] route : routes) {
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("img", server.url() + "img/" + route[1] + ".png");
            task.put("type", route[0]);
            task.put("url", route[1]);
            tasks.add(task);
        }
        return tasks;
    }

    static Map<String, Object> award(int count, String type, int num) {
        Map<String, Object> award = new LinkedHashMap<>();
        award.put("count", count);
        award.put("type", type);
        award.put("num", num);
        return award;
    }

    /**
     * Hands out the next batch of coins once the wait after the last batch is over; empty before.
     * Coins not claimed yet stay claimable.
     */
    private List<Map<String, Object>> newBatch(Player player, Walk walk) {
        List<Map<String, Object>> batch = new ArrayList<>();
        long now = server.now();
        if (now >= walk.nextRefill) {
            // More steps make a coin worth more: 10 gold, plus one for every 300 steps up to 6000.
            int num = 10 + Math.min(player.steps, 6000) / 300;
            for (int i = 0; i < Math.min(COINS_AT_ONCE, COINS_A_DAY - walk.handed); i++) {
                batch.add(award(++walk.serial, "walk", num));
            }
        }
        if (!batch.isEmpty()) {
            walk.handed += batch.size();
            walk.coins.addAll(batch);
            walk.nextRefill = now + COIN_REFILL_MILLIS;
        }
        return batch;
    }

    /** The coins shown, the claims left today (those coins included) and when the next batch comes. */
    private Map<String, Object> walkInfo(Player player, Walk walk, List<Map<String, Object>> shown) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("list", new ArrayList<>(shown));
        info.put("receiveTime", shown.isEmpty() ? walk.nextRefill : server.now());
        info.put("serverTime", server.now());
        info.put("restCount", COINS_A_DAY - walk.handed + shown.size());
        info.put("walkCount", player.steps);
        return info;
    }

    private Object claimCoin(Player player, JsonObject body) {
        Walk walk = player.daily("walk", Walk::new);
        int count = BackendServer.num(body, "count");
        for (Map<String, Object> coin : walk.coins) {
            if ((int) coin.get("count") == count) {
                int num = (int) coin.get("num");
                if (num != BackendServer.num(body, "num")) {
                    return BackendServer.refuse(400, "金币数量不符");
                }
                walk.coins.remove(coin);
                int gold = BackendServer.num(body, "isDouble") == 1 ? num * DOUBLE : num;
                player.credit(server, gold, "走路金币");
                return BackendServer.ok(award(count, "walk", gold));
            }
        }
        return BackendServer.refuse(404, "金币已领取或不存在");
    }

    private Map<String, Object> boxInfo(Player player) {
        Box box = player.daily("box", Box::new);
        Map<String, Object> info = award(box.received + 1, "box", 100 + 20 * box.received);
        info.put("receiveTime", box.receiveTime);
        info.put("serverTime", server.now());
        info.put("maxReceive", BOXES_A_DAY);
        info.put("currentReceive", box.received);
        return info;
    }

    private Object claimBox(Player player, JsonObject body) {
        Box box = player.daily("box", Box::new);
        if (box.received >= BOXES_A_DAY) {
            return BackendServer.refuse(410, "今日宝箱已领完");
        }
        if (server.now() <= box.receiveTime) {
            return BackendServer.refuse(425, "宝箱还未开启");
        }
        if (BackendServer.num(body, "count") != box.received + 1) {
            return BackendServer.refuse(400, "宝箱已领取");
        }
        player.credit(server, 100 + 20 * box.received, "开宝箱");
        box.received++;
        box.receiveTime = server.now() + BOX_INTERVAL_MILLIS;
        return BackendServer.ok(boxInfo(player));
    }
}
