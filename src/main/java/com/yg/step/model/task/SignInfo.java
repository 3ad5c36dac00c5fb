/*
 * Holds a sign-in summary: two day counters and a list of item entries, each with count, num, a
 * receive flag and a type string.
 */
package com.yg.step.model.task;

import java.util.List;

public class SignInfo {
    private int currentDays;
    /**
     * Null until setSignList is called; the getter returns this same list, not a copy.
     */
    private List<item> signList;
    private int totalSign;

    public int getCurrentDays() {
        return currentDays;
    }

    public List<item> getSignList() {
        return signList;
    }

    public int getTotalSign() {
        return totalSign;
    }

    public void setCurrentDays(int currentDays) {
        this.currentDays = currentDays;
    }

    public void setSignList(List<item> signList) {
        this.signList = signList;
    }

    public void setTotalSign(int totalSign) {
        this.totalSign = totalSign;
    }

    /**
     * A non-static inner class, so each item instance needs an enclosing SignInfo to be created.
     */
    public class item {
        private int count;
        private int isReceive;
        private int num;
        private String type;

        public int getCount() {
            return count;
        }

        public int getIsReceive() {
            return isReceive;
        }

        public int getNum() {
            return num;
        }

        public String getType() {
            return type;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setIsReceive(int isReceive) {
            this.isReceive = isReceive;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
