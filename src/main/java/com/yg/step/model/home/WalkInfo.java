/*
 * Holds a list of DrawCoinInfo draw entries together with receive and server timestamps and the
 * remaining and maximum draw counts. Everything is stored through plain accessors, and the class
 * has no logic that links these values.
 */
package com.yg.step.model.home;

import java.util.List;

public class WalkInfo {
    //抽奖列表
    private List<DrawCoinInfo> list;
    //领取时间
    private long receiveTime;
    //服务器时间
    private long serverTime;
    //剩余抽奖次数
    private int restCount;
    //最多抽奖次数
    private int walkCount;

    /**
     * Returns the stored reference, which is null until setList is called.
     */
    public List<DrawCoinInfo> getList() {
        return list;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    /**
     * restCount and walkCount are set separately, and nothing here stops restCount from going
     * above walkCount or below 0.
     */
    public int getRestCount() {
        return restCount;
    }

    public long getServerTime() {
        return serverTime;
    }

    public int getWalkCount() {
        return walkCount;
    }

    public void setList(List<DrawCoinInfo> list) {
        this.list = list;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setRestCount(int restCount) {
        this.restCount = restCount;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setWalkCount(int walkCount) {
        this.walkCount = walkCount;
    }

    @Override
    public String toString() {
        // Prints each DrawCoinInfo through its own toString inside the list's brackets.
        return "WalkInfo{" +
                "list=" + list +
                ", receiveTime=" + receiveTime +
                ", serverTime=" + serverTime +
                ", restCount=" + restCount +
                ", walkCount=" + walkCount +
                '}';
    }
}
