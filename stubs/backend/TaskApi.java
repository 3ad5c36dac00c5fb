// Part of the backend stand-in (see BackendServer): the task tab (/info/task, sign-in and video-task awards).
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskApi {
    /** Gold of the days of a seven-day sign-in round. */
    static final int[] SIGN_AWARDS = {100, 150, 200, 250, 300, 400, 600};

    /** The video tasks of the top row: type, name, gold, wait after a claim, claims a day. */
    static final String[] VIDEO_TYPES = {"video_1", "video_2", "video_3"};
    static final String[] VIDEO_NAMES = {"看视频", "看视频领红包", "看视频得大奖"};
    static final int[] VIDEO_AWARDS = {100, 200, 300};
    static final long[] VIDEO_INTERVAL_MILLIS = {5 * 60_000, 15 * 60_000, 30 * 60_000};
    static final int[] VIDEO_MAX = {10, 6, 3};

    /** A player's sign-in round: the days signed in a row (1..7), the last day signed, all days signed. */
    static class Sign {
        int streak;
        String lastDay = "";
        int total;
    }

    /** One video task of one day: claims so far and when the next one opens. */
    static class Video {
        int received;
        long receiveTime;
    }

    private final BackendServer server;

    TaskApi(BackendServer server) {
        this.server = server;
        server.on("/info/task", true, (player, body) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("signInfo", signInfo(player));
            data.put("taskDaily", dailyTasks());
            data.put("taskNewer", newerTasks(player));
            data.put("taskTop", topTasks(player));
            return BackendServer.ok(data);
        });
        server.awards.put("sign", this::claimSign);
        for (int i = 0; i < VIDEO_TYPES.length; i++) {
            final int index = i;
            server.awards.put(VIDEO_TYPES[i], (player, body) -> claimVideo(player, body, index));
        }
    }

    private static Sign sign(Player player) {
        return player.state("sign", Sign::new);
    }

    private boolean signedToday(Sign sign) {
        return sign.lastDay.equals(server.today());
    }

    /** Today's day of the round: a day missed or a full round starts again at day 1. */
    private int currentDays(Sign sign) {
        if (signedToday(sign)) {
            return sign.streak;
        }
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(server.now() - 24 * 3600_000L);
        return sign.lastDay.equals(yesterday) && sign.streak < SIGN_AWARDS.length ? sign.streak + 1 : 1;
    }

    private Map<String, Object> signInfo(Player player) {
        Sign sign = sign(player);
        int currentDays = currentDays(sign);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int count = 1; count <= SIGN_AWARDS.length; count++) {
            Map<String, Object> item = HomeApi.award(count, "sign", SIGN_AWARDS[count - 1]);
            boolean received = count < currentDays || (count == currentDays && signedToday(sign));
            item.put("isReceive", received ? 1 : 0);
            list.add(item);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("currentDays", currentDays);
        info.put("totalSign", sign.total);
        info.put("signList", list);
        return info;
    }

    private Object claimSign(Player player, JsonObject body) {
        Sign sign = sign(player);
        int currentDays = currentDays(sign);
        int count = BackendServer.num(body, "count");
        if (signedToday(sign) || count < currentDays) {
            return BackendServer.refuse(409, "今日已签到");
        }
        if (count > currentDays) {
            return BackendServer.refuse(400, "还未到签到时间");
        }
        sign.streak = currentDays;
        sign.lastDay = server.today();
        sign.total++;
        int num = SIGN_AWARDS[count - 1];
        player.credit(server, num, "签到");
        return BackendServer.ok(HomeApi.award(count, "sign", num));
    }

    private static Map<String, Video> videos(Player player) {
        return player.daily("videos", HashMap::new);
    }

    private Map<String, Object> videoInfo(Player player, int index) {
        Video video = videos(player).computeIfAbsent(VIDEO_TYPES[index], k -> new Video());
        Map<String, Object> info = HomeApi.award(video.received + 1, VIDEO_TYPES[index], VIDEO_AWARDS[index]);
        info.put("receiveTime", video.receiveTime);
        info.put("serverTime", server.now());
        info.put("maxReceive", VIDEO_MAX[index]);
        info.put("currentReceive", video.received);
        return info;
    }

    private Object claimVideo(Player player, JsonObject body, int index) {
        Video video = videos(player).computeIfAbsent(VIDEO_TYPES[index], k -> new Video());
        if (video.received >= VIDEO_MAX[index]) {
            return BackendServer.refuse(410, "今日次数已用完");
        }
        if (BackendServer.num(body, "count") != video.received + 1) {
            return BackendServer.refuse(409, "该任务已领取");
        }
        if (server.now() < video.receiveTime) {
            return BackendServer.refuse(425, "还未到领取时间");
        }
        player.credit(server, VIDEO_AWARDS[index], "视频任务");
        video.received++;
        // The last claim of the day waits for tomorrow, the others for the task's interval.
        video.receiveTime = video.received >= VIDEO_MAX[index] ? startOfTomorrow() : server.now() + VIDEO_INTERVAL_MILLIS[index];
        return BackendServer.ok(videoInfo(player, index));
    }

    private long startOfTomorrow() {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(server.now());
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, 1);
        return day.getTimeInMillis();
    }

    /** Three video slots, then a slot without task info that links to the lucky wheel. */
    private List<Map<String, Object>> topTasks(Player player) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < VIDEO_TYPES.length; i++) {
            Map<String, Object> top = top(VIDEO_NAMES[i], "", "", "");
            top.put("taskInfo", videoInfo(player, i));
            list.add(top);
        }
        list.add(top("幸运转盘", server.url() + "img/lottery.png", "interior", "lottery"));
        return list;
    }

    private static Map<String, Object> top(String name, String img, String type, String url) {
        Map<String, Object> top = new LinkedHashMap<>();
        top.put("name", name);
        top.put("img", img);
        top.put("type", type);
        top.put("url", url);
        return top;
    }

    /** Each daily task opens its page (a route of MainActivity.handleRoute). */
    private static List<Map<String, Object>> dailyTasks() {
        String[][] tasks = {
                {"幸运转盘", "每天抽奖赢金币", "1000", "lottery"},
                {"喝水打卡", "按时喝水领金币", "400", "drink"},
                {"运动赚钱", "运动打卡领金币", "600", "sport"},
                {"步数奖励", "步数达标领金币", "800", "walk_count"},
                {"邀请好友", "每邀请一位好友得金币", String.valueOf(BindApi.INVITER_AWARD), "invited"}};
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] task : tasks) {
            Map<String, Object> daily = new LinkedHashMap<>();
            daily.put("name", task[0]);
            daily.put("desc", task[1]);
            daily.put("award", Integer.parseInt(task[2]));
            daily.put("type", "interior");
            daily.put("url", task[3]);
            list.add(daily);
        }
        return list;
    }

    /** The newcomer tasks, WeChat first; complete as BindApi's bindings say. */
    private static List<Map<String, Object>> newerTasks(Player player) {
        BindApi.Binds binds = BindApi.binds(player);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(newer("绑定微信", "绑定微信，提现到账更快", binds.wechatAwarded ? 0 : BindApi.WECHAT_AWARD, "wechat",
                binds.wechatOpenid != null));
        list.add(newer("填写邀请码", "填写好友的邀请码领金币", BindApi.INVITED_AWARD, "invitedCode", binds.invitedBy != null));
        return list;
    }

    private static Map<String, Object> newer(String name, String desc, int award, String url, boolean complete) {
        Map<String, Object> newer = new LinkedHashMap<>();
        newer.put("name", name);
        newer.put("desc", desc);
        newer.put("award", award);
        newer.put("url", url);
        newer.put("isComplete", complete ? 1 : 0);
        return newer;
    }
}
