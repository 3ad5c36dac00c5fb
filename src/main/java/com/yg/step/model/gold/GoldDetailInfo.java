package com.yg.step.model.gold;

import java.util.List;

/**
 * /info/goldDetails payload: coin entries in time order (the screen groups neighbouring entries by day).
 */
public class GoldDetailInfo {
    private List<ItemInfo> list;

    public List<ItemInfo> getList() {
        return list;
    }

    public static class ItemInfo {
        private String name;
        private int amount;
        /**
         * "yyyy-MM-dd HH:mm:ss"
         */
        private String time;

        public String getName() {
            return name;
        }

        public int getAmount() {
            return amount;
        }

        public String getTime() {
            return time;
        }
    }
}
