/*
 * Holds the liveness task rows as plain data. Only status has a setter, so a row's state can be
 * moved, for example from 1 to 2, in place without reloading the list.
 */
package com.yg.step.model.task;

import java.util.List;

/**
 * /info/liveness payload: the liveness task rows.
 */
public class LivenessInfo {
    private List<ItemInfo> list;

    public List<ItemInfo> getList() {
        return list;
    }

    public static class ItemInfo {
        private String name;
        private String desc;
        private int award;
        /**
         * 0 去完成, 1 可领取, 2 已完成
         */
        private int status;
        private String url;
        private int count;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public int getAward() {
            return award;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUrl() {
            return url;
        }

        public int getCount() {
            return count;
        }
    }
}
