/*
 * Holds the sport item list, and a single ItemInfo also stands alone as the reply to start and
 * speed-up. Every ItemInfo field has a setter, so a row can be overwritten field by field from a
 * single-item reply.
 */
package com.yg.step.model.task;

import java.util.List;

/**
 * /info/sport payload: the sport items. /action/sportStart and /action/sportSpeed answer with one
 * ItemInfo.
 */
public class SportEarnInfo {
    private List<ItemInfo> list;

    public List<ItemInfo> getList() {
        return list;
    }

    public static class ItemInfo {
        private String name;
        private String desc;
        private int count;
        private int award;
        /**
         * 0 去运动, 1 去加速, 2 可领取, 3 已完成
         */
        private int status;
        private String type;
        /**
         * endTime and serverTime arrive together, so the remaining time can be taken as endTime
         * minus serverTime on one clock instead of the device's. Both are long.
         */
        private long endTime;
        private long serverTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getAward() {
            return award;
        }

        public void setAward(int award) {
            this.award = award;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getServerTime() {
            return serverTime;
        }

        public void setServerTime(long serverTime) {
            this.serverTime = serverTime;
        }

        @Override
        public String toString() {
            // The string lists all eight fields, so a logged item shows its full state.
            return "ItemInfo{" +
                    "name='" + name + '\'' +
                    ", desc='" + desc + '\'' +
                    ", count=" + count +
                    ", award=" + award +
                    ", status=" + status +
                    ", type='" + type + '\'' +
                    ", endTime=" + endTime +
                    ", serverTime=" + serverTime +
                    '}';
        }
    }
}
