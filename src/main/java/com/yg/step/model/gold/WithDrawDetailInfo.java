/*
 * Holds the withdraw history reply as plain data: a list of entries with method, time, amount,
 * status and reason, read only through getters.
 */
package com.yg.step.model.gold;

import java.util.List;

/**
 * /info/withdrawDetails payload: the withdraw history.
 */
public class WithDrawDetailInfo {
    private List<ItemInfo> list;

    public List<ItemInfo> getList() {
        return list;
    }

    public static class ItemInfo {
        private String method;
        /**
         * epoch milliseconds as text
         */
        private String time;
        /**
         * A float holds a value such as 0.3 only approximately, so format it before showing it.
         */
        private float amount;
        private String status;
        private String reason;

        public String getMethod() {
            return method;
        }

        public String getTime() {
            return time;
        }

        public float getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }

        public String getReason() {
            return reason;
        }
    }
}
