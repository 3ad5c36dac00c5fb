/*
 * Holds the step milestone list, with a settable receiveStatus on each entry.
 */
package com.yg.step.model.task;

import java.util.List;

/**
 * /info/walkStage payload: the step milestones; count is the step threshold.
 */
public class StepRewardInfo {
    private List<ItemInfo> list;

    public List<ItemInfo> getList() {
        return list;
    }

    public static class ItemInfo {
        private int count;
        private String type;
        private int num;
        /**
         * 0 未达到, 1 已领取, 2 可领取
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

        /**
         * Here 1 means claimed and 2 claimable, the reverse of DrinkWaterInfo, so code that sets
         * or tests this value must not share constants with it.
         */
        public void setReceiveStatus(int receiveStatus) {
            this.receiveStatus = receiveStatus;
        }
    }
}
