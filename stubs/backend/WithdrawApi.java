// Part of the backend stand-in (see BackendServer): withdrawing and the money histories (/info/withdraw, /action/requestWithdraw, /info/withdrawDetails, /info/goldDetails).
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WithdrawApi {
    /** Gold for one yuan. */
    static final int GOLD_PER_YUAN = 10000;
    /** The amounts (yuan) a player may withdraw; the first is locked until a liveness award is claimed that day. */
    static final double[] AMOUNTS = {0.3, 1, 5, 10, 30, 50};
    /** The gold record of a liveness award (LivenessApi). */
    static final String LIVENESS_AWARD = "活跃度奖励";

    private final BackendServer server;
    /** While set, /info/withdraw is answered with HTTP 503, as by a server that is down. */
    public boolean unavailable;

    WithdrawApi(BackendServer server) {
        this.server = server;
        server.on("/info/withdraw", true, (player, body) -> unavailable
                ? new AdServerApi.Status(503, BackendServer.refuse(503, "服务暂不可用")) : BackendServer.ok(withdrawInfo(player)));
        server.on("/action/requestWithdraw", true, this::requestWithdraw);
        server.on("/info/withdrawDetails", true, (player, body) -> {
            List<Map<String, Object>> list = new ArrayList<>(requests(player));
            Collections.reverse(list);
            return BackendServer.ok(list(list));
        });
        server.on("/info/goldDetails", true, (player, body) -> {
            List<Map<String, Object>> list = new ArrayList<>(player.goldRecords);
            Collections.reverse(list);
            return BackendServer.ok(list(list));
        });
    }

    /** The player's withdraw requests, oldest first: method, time (epoch ms as text), amount, status, reason. */
    static List<Map<String, Object>> requests(Player player) {
        return player.state("withdrawRequests", ArrayList::new);
    }

    /** The first option is locked until the player has claimed a liveness award today. */
    boolean locked(Player player) {
        return player.recordsToday(server, LIVENESS_AWARD) == 0;
    }

    private Map<String, Object> withdrawInfo(Player player) {
        BindApi.Binds binds = BindApi.binds(player);
        List<Map<String, Object>> options = new ArrayList<>();
        for (double amount : AMOUNTS) {
            Map<String, Object> option = new LinkedHashMap<>();
            option.put("amount", amount);
            option.put("gold", gold(amount));
            options.add(option);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isLock", locked(player) ? 1 : 0);
        data.put("isBindWechat", binds.wechatOpenid != null ? 1 : 0);
        data.put("isBindAlipay", binds.alipayAccount != null ? 1 : 0);
        data.put("withdrawList", options);
        return data;
    }

    private Object requestWithdraw(Player player, JsonObject body) {
        double amount = body.has("amount") && !body.get("amount").isJsonNull() ? body.get("amount").getAsDouble() : 0;
        String type = BackendServer.str(body, "type");
        int option = -1;
        for (int i = 0; i < AMOUNTS.length; i++) {
            if (Math.round(AMOUNTS[i] * 100) == Math.round(amount * 100)) {
                option = i;
            }
        }
        if (option < 0) {
            return BackendServer.refuse(400, "没有该提现档位");
        }
        BindApi.Binds binds = BindApi.binds(player);
        String method;
        if ("wechat".equals(type)) {
            if (binds.wechatOpenid == null) {
                return BackendServer.refuse(403, "请先绑定微信");
            }
            method = "微信";
        } else if ("alipay".equals(type)) {
            if (binds.alipayAccount == null) {
                return BackendServer.refuse(403, "请先绑定支付宝");
            }
            method = "支付宝";
        } else {
            return BackendServer.refuse(400, "不支持的提现方式");
        }
        if (option == 0 && locked(player)) {
            return BackendServer.refuse(403, "该档位未解锁，完成活跃度任务后可提现");
        }
        int gold = gold(AMOUNTS[option]);
        if (player.gold < gold) {
            return BackendServer.refuse(402, "金币不足");
        }
        player.credit(server, -gold, "提现");
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("method", method);
        request.put("time", String.valueOf(server.now()));
        request.put("amount", AMOUNTS[option]);
        request.put("status", "审核中");
        request.put("reason", "");
        requests(player).add(request);
        return BackendServer.ok(null);
    }

    private static int gold(double amount) {
        return (int) Math.round(amount * GOLD_PER_YUAN);
    }

    private static Map<String, Object> list(List<Map<String, Object>> list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }
}
