/*
 * Carries a single award amount, which stays zero until setAward is called.
 */
package com.yg.step.model.player;

public class BindWxResp {
    private int award=0;
    public int getAward() {
        return award;
    }
    public void setAward(int award) {
        this.award = award;
    }
}
