package com.yg.step.model.player;

/**
 * Alipay account holder name and account, sent as the /action/alipay body.
 */
public class PlayerAlipayInfo {
    private String name;
    private String account;

    public PlayerAlipayInfo(String name, String account) {
        this.name = name;
        this.account = account;
    }
}
