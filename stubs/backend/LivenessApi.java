// Part of the backend stand-in (see BackendServer): the liveness tab (/info/liveness, /action/livenessAward).
// Each item is done once the player has enough of today's gold records of one kind (lucky wheel spins,
// drink and sport check-ins, step awards, invited friends); its award can then be claimed once a day.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LivenessApi {

    /** One liveness item; count is what the app sends back to claim it. */
    static class Item {
        final int count;
        final String name;
        final String desc;
        /** Name of the gold records that count towards it. */
        final String record;
        final int need;
        final int award;
        /** The page that does it: MainActivity.handleRoute("interior", url). */
        final String url;

        Item(int count, String name, String desc, String record, int need, int award, String url) {
            this.count = count;
            this.name = name;
            this.desc = desc;
            this.record = record;
            this.need = need;
            this.award = award;
            this.url = url;
        }
    }

    static final List<Item> ITEMS = new ArrayList<>();

    static {
        ITEMS.add(new Item(1, "幸运转盘", "今日转动幸运转盘3次", "幸运转盘", 3, 300, "lottery"));
        ITEMS.add(new Item(2, "喝水打卡", "今日完成1次喝水打卡", "喝水打卡", 1, 200, "drink"));
        ITEMS.add(new Item(3, "运动赚钱", "今日完成1次运动", "运动赚钱", 1, 200, "sport"));
        ITEMS.add(new Item(4, "步数奖励", "今日领取1次步数奖励", "步数奖励", 1, 300, "walk_count"));
        ITEMS.add(new Item(5, "邀请好友", "今日邀请1位好友", "邀请好友", 1, 500, "invited"));
    }

    private final BackendServer server;

    LivenessApi(BackendServer server) {
        this.server = server;
        server.on("/info/liveness", true, (player, body) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Item item : ITEMS) {
                int done = Math.min(done(player, item), item.need);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", item.name);
                row.put("desc", item.desc + " (" + done + "/" + item.need + ")");
                row.put("award", item.award);
                row.put("status", status(player, item));
                row.put("url", item.url);
                row.put("count", item.count);
                list.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            return BackendServer.ok(data);
        });
        server.on("/action/livenessAward", true, this::claim);
    }

    private Object claim(Player player, JsonObject body) {
        int count = BackendServer.num(body, "count");
        for (Item item : ITEMS) {
            if (item.count != count) {
                continue;
            }
            int status = status(player, item);
            if (status == 2) {
                return BackendServer.refuse(409, "奖励已领取");
            }
            if (status == 0) {
                return BackendServer.refuse(403, "任务未完成");
            }
            claimed(player).add(count);
            player.credit(server, item.award, "活跃度奖励");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("count", count);
            data.put("award", item.award);
            return BackendServer.ok(data);
        }
        return BackendServer.refuse(404, "活跃任务不存在");
    }

    /** 0 to do, 1 done and claimable, 2 claimed today. */
    private int status(Player player, Item item) {
        if (claimed(player).contains(item.count)) {
            return 2;
        }
        return done(player, item) >= item.need ? 1 : 0;
    }

    /** How many of today's gold records of the item's kind the player has. */
    private int done(Player player, Item item) {
        return player.recordsToday(server, item.record);
    }

    private static Set<Integer> claimed(Player player) {
        return player.daily("liveness", HashSet::new);
    }
}
