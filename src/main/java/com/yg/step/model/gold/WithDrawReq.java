package com.yg.step.model.gold;

/**
 * /action/requestWithdraw body: the amount in yuan and the pay type ("wechat" or "alipay").
 */
public class WithDrawReq {
    private float amount;
    private String type;

    public WithDrawReq(float amount, String type) {
        this.amount = amount;
        this.type = type;
    }
}
