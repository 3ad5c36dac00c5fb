// Part of the backend stand-in (see BackendServer): WeChat and Alipay bindings and invite codes, which
// the task tab, the withdraw screens and the invite page share.
package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class BindApi {
    /** Gold for the first WeChat binding of a player (the newcomer task). */
    static final int WECHAT_AWARD = 2000;
    /** Gold for the player who types an invite code, and for its owner. */
    static final int INVITED_AWARD = 1000;
    static final int INVITER_AWARD = 3000;

    /** A player's bindings. */
    static class Binds {
        String wechatOpenid;
        boolean wechatAwarded;
        String alipayName;
        String alipayAccount;
        /** The invite code this player typed, once. */
        String invitedBy;
        int invitedCount;
        int invitedAward;
    }

    private final BackendServer server;

    BindApi(BackendServer server) {
        this.server = server;
        server.on("/action/wechat", true, this::bindWechat);
        server.on("/action/cancelWechat", true, (player, body) -> {
            Binds binds = binds(player);
            if (binds.wechatOpenid == null) {
                return BackendServer.refuse(409, "未绑定微信");
            }
            binds.wechatOpenid = null;
            return BackendServer.ok(null);
        });
        server.on("/action/alipay", true, (player, body) -> {
            String name = BackendServer.str(body, "name");
            String account = BackendServer.str(body, "account");
            if (name.isEmpty() || account.isEmpty()) {
                return BackendServer.refuse(400, "请填写支付宝账号和真实姓名");
            }
            binds(player).alipayName = name;
            binds(player).alipayAccount = account;
            return BackendServer.ok(null);
        });
        server.on("/action/invited", true, this::bindInvitedCode);
    }

    static Binds binds(Player player) {
        return player.state("binds", Binds::new);
    }

    private Object bindWechat(Player player, JsonObject body) {
        String openid = BackendServer.str(body, "openid");
        if (openid.isEmpty()) {
            return BackendServer.refuse(400, "微信授权信息不完整");
        }
        for (Player other : server.playersByDevice.values()) {
            if (other != player && openid.equals(binds(other).wechatOpenid)) {
                return BackendServer.refuse(409, "该微信已绑定其他账号");
            }
        }
        Binds binds = binds(player);
        binds.wechatOpenid = openid;
        player.nickname = BackendServer.str(body, "nickname");
        player.headimgurl = BackendServer.str(body, "headimgurl");
        int award = 0;
        if (!binds.wechatAwarded) {
            binds.wechatAwarded = true;
            award = WECHAT_AWARD;
            player.credit(server, award, "绑定微信");
        }
        return BackendServer.ok(award(award));
    }

    private Object bindInvitedCode(Player player, JsonObject body) {
        String code = BackendServer.str(body, "invitedCode").trim();
        if (code.isEmpty()) {
            return BackendServer.refuse(400, "请输入邀请码");
        }
        Binds binds = binds(player);
        if (binds.invitedBy != null) {
            return BackendServer.refuse(409, "已填写过邀请码");
        }
        if (code.equals(player.invitedCode)) {
            return BackendServer.refuse(400, "不能填写自己的邀请码");
        }
        for (Player inviter : server.playersByDevice.values()) {
            if (code.equals(inviter.invitedCode)) {
                binds.invitedBy = code;
                player.credit(server, INVITED_AWARD, "填写邀请码");
                binds(inviter).invitedCount++;
                binds(inviter).invitedAward += INVITER_AWARD;
                inviter.credit(server, INVITER_AWARD, "邀请好友");
                return BackendServer.ok(award(INVITED_AWARD));
            }
        }
        return BackendServer.refuse(404, "邀请码不存在");
    }

    private static Map<String, Object> award(int award) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("award", award);
        return data;
    }
}
