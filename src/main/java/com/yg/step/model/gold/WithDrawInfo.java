/*
 * Describes withdrawal state: three int flags for lock, WeChat binding and Alipay binding, plus a
 * list of ItemInfo options. Each option pairs an amount with a gold value. Nothing here checks how
 * the flags relate to the list.
 */
package com.yg.step.model.gold;

import java.util.List;

public class WithDrawInfo {
    private int isLock;
    private int isBindWechat;
    private int isBindAlipay;

    public int getIsBindAlipay() {
        return isBindAlipay;
    }

    public int getIsBindWechat() {
        return isBindWechat;
    }

    public int getIsLock() {
        return isLock;
    }

    public List<ItemInfo> getWithdrawList() {
        return withdrawList;
    }

    public void setIsBindAlipay(int isBindAlipay) {
        this.isBindAlipay = isBindAlipay;
    }

    public void setIsBindWechat(int isBindWechat) {
        this.isBindWechat = isBindWechat;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public void setWithdrawList(List<ItemInfo> withdrawList) {
        this.withdrawList = withdrawList;
    }

    /**
     * Declared after its accessors. It is null until setWithdrawList is called, and
     * getWithdrawList returns the stored reference as it is.
     */
    private List<ItemInfo> withdrawList;

    /**
     * An inner class that is not static, so every ItemInfo needs an enclosing WithDrawInfo
     * instance to be created.
     */
    public class ItemInfo {
        /**
         * Stored as a float, so a decimal amount is kept only as its nearest float value.
         */
        private float amount;
        private int gold;

        public float getAmount() {
            return amount;
        }

        public int getGold() {
            return gold;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }
    }
}
