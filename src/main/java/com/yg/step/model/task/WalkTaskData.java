/*
 * Holds one walk-task snapshot: a list of CoinModel entries, a remaining count, and two long time
 * values, one of them named server time.
 */
package com.yg.step.model.task;

import com.yg.step.model.CoinModel;

import java.util.List;

public class WalkTaskData {
    /**
     * Because the field is named getTime, its accessor becomes getGetTime under the get-plus-field
     * naming.
     */
    private long getTime;
    private List<CoinModel> list;
    private int restCount;
    private long serverTime;

    public long getGetTime() {
        return getTime;
    }

    public List<CoinModel> getList() {
        return list;
    }

    public int getRestCount() {
        return restCount;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setGetTime(long getTime) {
        this.getTime = getTime;
    }

    public void setList(List<CoinModel> list) {
        this.list = list;
    }

    public void setRestCount(int restCount) {
        this.restCount = restCount;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
