/*
 * Holds the day's drink check-in list. Each entry's receiveStatus is the one value with a setter,
 * so a row can move, for example from 1 to 2, without reloading the list.
 */
package com.yg.step.model.task;

import java.util.List;

/**
 * /info/drink payload: the day's drink check-ins.
 */
public class DrinkWaterInfo {
    private List<ItemInfo> list;

    public List<ItemInfo> getList() {
        return list;
    }

    public static class ItemInfo {
        private int count;
        private String type;
        private int num;
        /**
         * 0 不可领取, 1 可领取, 2 已领取, 3 彩蛋（可点击）
         */
        private int receiveStatus;

        public int getCount() {
            return count;
        }

        public String getType() {
            return type;
        }

        public int getNum() {
            return num;
        }

        public int getReceiveStatus() {
            return receiveStatus;
        }

        public void setReceiveStatus(int receiveStatus) {
            this.receiveStatus = receiveStatus;
        }
    }
}
