// Part of the backend stand-in (see BackendServer): the reward pages (lucky wheel, drink, sport, step milestones, invited friends).
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RewardApi {
    /** Draws of the lucky wheel a player has a day. */
    static final int DRAWS_A_DAY = 10;
    /** The wheel's eight awards and how often each comes up. */
    static final int[] WHEEL_AWARDS = {10, 20, 30, 50, 80, 100, 200, 500};
    static final int[] WHEEL_WEIGHTS = {30, 25, 15, 12, 8, 6, 3, 1};
    /** A doubled draw (after a reward video) pays this many plain ones, as the wheel's page shows. */
    static final int LOTTERY_DOUBLE = 2;
    /** Wins shown at most in the wheel's roll. */
    static final int ROLL_SIZE = 10;

    /** The hour each of the eight drinks opens; a drink can be checked in until the next one opens. */
    static final int[] DRINK_HOURS = {6, 8, 10, 12, 14, 16, 18, 20};
    static final int DRINK_AWARD = 20;
    /** A doubled check-in or sport claim pays this many plain ones, as their pages show. */
    static final int DOUBLE = 5;

    static final String[] SPORT_NAMES = {"散步", "慢跑", "跳绳", "骑行"};
    static final int[] SPORT_MINUTES = {10, 20, 30, 60};
    static final int[] SPORT_AWARDS = {50, 100, 150, 300};
    /** Time one speed-up video takes off a running sport. */
    static final long SPEED_MILLIS = 5 * 60_000;

    /** The eight step milestones and their awards. */
    static final int[] STEP_STAGES = {1000, 2000, 3000, 5000, 8000, 10000, 15000, 20000};
    static final int[] STEP_AWARDS = {10, 20, 30, 50, 80, 100, 150, 200};
    /** How many of the milestones, from the first, /info/walkStage lists. */
    public int stagesListed = STEP_STAGES.length;

    /** A player's lucky wheel today. */
    static class Lottery {
        int drawn;
        long drawTime;
        /** The award the next draw lands on, chosen when it is first shown. */
        int next;
        /** This player's wins today, oldest first: {time, gold}. */
        final List<long[]> wins = new ArrayList<>();
    }

    /** A player's sports today: end time (0 = not started) and whether claimed. */
    static class Sports {
        final long[] endTime = new long[SPORT_NAMES.length];
        final boolean[] claimed = new boolean[SPORT_NAMES.length];
    }

    private final BackendServer server;
    private final Random random = new Random();

    RewardApi(BackendServer server) {
        this.server = server;
        server.on("/info/lottery", true, (player, body) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("awardRoll", awardRoll());
            data.put("lotteryInfo", lotteryInfo(player));
            return BackendServer.ok(data);
        });
        server.awardsNew.put("lottery", this::draw);

        server.on("/info/drink", true, (player, body) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < DRINK_HOURS.length; i++) {
                Map<String, Object> item = HomeApi.award(i + 1, "drink", DRINK_AWARD);
                item.put("receiveStatus", drinkStatus(player, i));
                list.add(item);
            }
            return BackendServer.ok(list(list));
        });
        server.awardsNew.put("drink", this::drink);

        server.on("/info/sport", true, (player, body) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < SPORT_NAMES.length; i++) {
                list.add(sportItem(player, i));
            }
            return BackendServer.ok(list(list));
        });
        server.on("/action/sportStart", true, this::startSport);
        server.on("/action/sportSpeed", true, (player, body) -> {
            int i = BackendServer.num(body, "count") - 1;
            if (i < 0 || i >= SPORT_NAMES.length || sportStatus(player, i) != 1) {
                return BackendServer.refuse(409, "没有进行中的运动");
            }
            Sports sports = sports(player);
            sports.endTime[i] = Math.max(server.now(), sports.endTime[i] - SPEED_MILLIS);
            return BackendServer.ok(sportItem(player, i));
        });
        server.awardsNew.put("sport", this::claimSport);

        server.on("/info/walkStage", true, (player, body) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < stagesListed; i++) {
                Map<String, Object> item = HomeApi.award(STEP_STAGES[i], "walkStage", STEP_AWARDS[i]);
                item.put("receiveStatus", stageStatus(player, i));
                list.add(item);
            }
            return BackendServer.ok(list(list));
        });
        server.awards.put("walkStage", this::claimStage);

        server.on("/info/invited", true, (player, body) -> {
            BindApi.Binds binds = BindApi.binds(player);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("invitedAward", binds.invitedAward);
            data.put("invitedCount", binds.invitedCount);
            return BackendServer.ok(data);
        });
    }

    private static Map<String, Object> list(List<Map<String, Object>> list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    // ---- lucky wheel ----

    private Lottery lottery(Player player) {
        Lottery lottery = player.daily("lottery", Lottery::new);
        if (lottery.next == 0) {
            int pick = random.nextInt(100);
            int i = 0;
            while (pick >= WHEEL_WEIGHTS[i]) {
                pick -= WHEEL_WEIGHTS[i++];
            }
            lottery.next = WHEEL_AWARDS[i];
        }
        return lottery;
    }

    /** The BoxInfo of the wheel: the next draw's award and the draws used today. */
    private Map<String, Object> lotteryInfo(Player player) {
        Lottery lottery = lottery(player);
        Map<String, Object> info = HomeApi.award(lottery.drawn + 1, "lottery", lottery.next);
        info.put("receiveTime", lottery.drawTime);
        info.put("serverTime", server.now());
        info.put("maxReceive", DRAWS_A_DAY);
        info.put("currentReceive", lottery.drawn);
        return info;
    }

    /** The latest wins of every player, newest first; before any win, the wheel's awards. */
    private List<String> awardRoll() {
        List<Object[]> wins = new ArrayList<>();
        for (Player player : server.playersByDevice.values()) {
            player.rollDay(server.today());
            for (long[] win : player.daily("lottery", Lottery::new).wins) {
                wins.add(new Object[]{win[0], player.nickname + "抽中" + win[1] + "金币"});
            }
        }
        wins.sort((a, b) -> Long.compare((long) b[0], (long) a[0]));
        List<String> roll = new ArrayList<>();
        for (Object[] win : wins.subList(0, Math.min(ROLL_SIZE, wins.size()))) {
            roll.add((String) win[1]);
        }
        if (roll.isEmpty()) {
            for (int award : WHEEL_AWARDS) {
                roll.add("转盘奖励" + award + "金币");
            }
        }
        return roll;
    }

    private Object draw(Player player, JsonObject body) {
        Lottery lottery = lottery(player);
        if (lottery.drawn >= DRAWS_A_DAY) {
            return BackendServer.refuse(410, "今日抽奖次数已用完，明日再来");
        }
        if (BackendServer.num(body, "count") != lottery.drawn + 1 || BackendServer.num(body, "num") != lottery.next) {
            return BackendServer.refuse(400, "抽奖信息已过期，请刷新");
        }
        int gold = BackendServer.num(body, "isDouble") == 1 ? lottery.next * LOTTERY_DOUBLE : lottery.next;
        player.credit(server, gold, "幸运转盘");
        lottery.drawn++;
        lottery.drawTime = server.now();
        lottery.wins.add(new long[]{server.now(), gold});
        lottery.next = 0;
        return BackendServer.ok(lotteryInfo(player));
    }

    // ---- drink ----

    /** 0 not now (not yet open, or missed), 1 open now, 2 done. */
    private int drinkStatus(Player player, int i) {
        if (player.daily("drink", () -> new boolean[DRINK_HOURS.length])[i]) {
            return 2;
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(server.now());
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int end = i + 1 < DRINK_HOURS.length ? DRINK_HOURS[i + 1] : 24;
        return hour >= DRINK_HOURS[i] && hour < end ? 1 : 0;
    }

    private Object drink(Player player, JsonObject body) {
        int i = BackendServer.num(body, "count") - 1;
        if (i < 0 || i >= DRINK_HOURS.length) {
            return BackendServer.refuse(404, "没有这杯水");
        }
        int status = drinkStatus(player, i);
        if (status == 2) {
            return BackendServer.refuse(409, "这杯水已经打过卡了");
        }
        if (status == 0) {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(server.now());
            return now.get(Calendar.HOUR_OF_DAY) < DRINK_HOURS[i]
                    ? BackendServer.refuse(425, "还没到喝水时间")
                    : BackendServer.refuse(410, "已错过这杯水的打卡时间");
        }
        player.daily("drink", () -> new boolean[DRINK_HOURS.length])[i] = true;
        int gold = BackendServer.num(body, "isDouble") == 1 ? DRINK_AWARD * DOUBLE : DRINK_AWARD;
        player.credit(server, gold, "喝水打卡");
        return BackendServer.ok(HomeApi.award(i + 1, "drink", gold));
    }

    // ---- sport ----

    private Sports sports(Player player) {
        return player.daily("sport", Sports::new);
    }

    /** 0 not started, 1 running, 2 over and claimable, 3 claimed. */
    private int sportStatus(Player player, int i) {
        Sports sports = sports(player);
        if (sports.claimed[i]) {
            return 3;
        }
        if (sports.endTime[i] == 0) {
            return 0;
        }
        return server.now() < sports.endTime[i] ? 1 : 2;
    }

    private Map<String, Object> sportItem(Player player, int i) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("name", SPORT_NAMES[i]);
        item.put("desc", SPORT_NAMES[i] + SPORT_MINUTES[i] + "分钟，完成领" + SPORT_AWARDS[i] + "金币");
        item.put("count", i + 1);
        item.put("award", SPORT_AWARDS[i]);
        item.put("status", sportStatus(player, i));
        item.put("type", "sport");
        item.put("endTime", sports(player).endTime[i]);
        item.put("serverTime", server.now());
        return item;
    }

    private Object startSport(Player player, JsonObject body) {
        int i = BackendServer.num(body, "count") - 1;
        if (i < 0 || i >= SPORT_NAMES.length) {
            return BackendServer.refuse(404, "没有这项运动");
        }
        if (sportStatus(player, i) != 0) {
            return BackendServer.refuse(409, "这项运动已经开始过了");
        }
        for (int j = 0; j < SPORT_NAMES.length; j++) {
            int status = sportStatus(player, j);
            if (status == 1 || status == 2) {
                return BackendServer.refuse(319, "请先完成" + SPORT_NAMES[j]);
            }
        }
        sports(player).endTime[i] = server.now() + SPORT_MINUTES[i] * 60_000L;
        return BackendServer.ok(sportItem(player, i));
    }

    private Object claimSport(Player player, JsonObject body) {
        int i = BackendServer.num(body, "count") - 1;
        if (i < 0 || i >= SPORT_NAMES.length) {
            return BackendServer.refuse(404, "没有这项运动");
        }
        switch (sportStatus(player, i)) {
            case 0:
                return BackendServer.refuse(400, "运动还没开始");
            case 1:
                return BackendServer.refuse(425, "运动还没结束，结束后再领取");
            case 3:
                return BackendServer.refuse(409, "奖励已领取");
            default:
                break;
        }
        sports(player).claimed[i] = true;
        int gold = BackendServer.num(body, "isDouble") == 1 ? SPORT_AWARDS[i] * DOUBLE : SPORT_AWARDS[i];
        player.credit(server, gold, "运动赚钱");
        return BackendServer.ok(HomeApi.award(i + 1, "sport", gold));
    }

    // ---- step milestones ----

    /** 0 not reached, 1 claimed, 2 reached and claimable. */
    private int stageStatus(Player player, int i) {
        if (player.daily("walkStage", () -> new boolean[STEP_STAGES.length])[i]) {
            return 1;
        }
        return player.steps >= STEP_STAGES[i] ? 2 : 0;
    }

    private Object claimStage(Player player, JsonObject body) {
        int count = BackendServer.num(body, "count");
        for (int i = 0; i < STEP_STAGES.length; i++) {
            if (STEP_STAGES[i] != count) {
                continue;
            }
            int status = stageStatus(player, i);
            if (status == 1) {
                return BackendServer.refuse(409, "该步数奖励已领取");
            }
            if (status == 0) {
                return BackendServer.refuse(425, "今日步数未达到" + count + "步");
            }
            player.daily("walkStage", () -> new boolean[STEP_STAGES.length])[i] = true;
            player.credit(server, STEP_AWARDS[i], "步数奖励");
            return BackendServer.ok(HomeApi.award(count, "walkStage", STEP_AWARDS[i]));
        }
        return BackendServer.refuse(404, "没有这个步数奖励");
    }
}
