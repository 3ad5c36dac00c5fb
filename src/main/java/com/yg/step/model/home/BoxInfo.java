/*
 * Holds the state of a reward box: a receive time and a server time, a count, a num and a type,
 * and a maximum and a current number of receipts. Each field has a plain accessor, and toString
 * prints all seven.
 */
package com.yg.step.model.home;

public class BoxInfo {
    /**
     * Both timestamps are plain longs, and no unit is fixed here; any comparison between the
     * receive time and the server time is left to the caller.
     */
    private long receiveTime;
    private long serverTime;

    /**
     *  宝箱在次数内 可以开  count 是个数，
     */
    private int count;

    private int num;

    private String type;

    /**
     * 最多领取
     */
    private int maxReceive;
    /**
     * 已经领取
     */
    private int currentReceive;

    public int getCount() {
        return count;
    }

    public int getCurrentReceive() {
        return currentReceive;
    }

    public int getMaxReceive() {
        return maxReceive;
    }

    public int getNum() {
        return num;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrentReceive(int currentReceive) {
        this.currentReceive = currentReceive;
    }

    public void setMaxReceive(int maxReceive) {
        this.maxReceive = maxReceive;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists all seven fields in declaration order, with only type quoted, for example
        // type='x'.
        return "BoxInfo{" +
                "receiveTime=" + receiveTime +
                ", serverTime=" + serverTime +
                ", count=" + count +
                ", num=" + num +
                ", type='" + type + '\'' +
                ", maxReceive=" + maxReceive +
                ", currentReceive=" + currentReceive +
                '}';
    }
}
