/*
 * Describes one draw entry with a count, a type string, a num and a double flag. Three
 * constructors cover an empty object, an entry with no flag, and an entry with the flag given.
 */
package com.yg.step.model.home;

public class DrawCoinInfo {
    private int count;
    private String type;
    private int num;

    /**
     * The initializer gives 0 to the no-argument constructor, and the three-argument constructor
     * sets 0 again explicitly.
     */
    private int isDouble = 0;

    public int getCount() {
        return count;
    }

    public int getIsDouble() {
        return isDouble;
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

    public void setIsDouble(int isDouble) {
        this.isDouble = isDouble;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints type without quotes, so an unset type shows as type=null.
        return "DrawCoinInfo{" +
                "count=" + count +
                ", type=" + type +
                ", num=" + num +
                ", isDouble=" + isDouble +
                '}';
    }

    public DrawCoinInfo(int count, String type, int num) {
        this.count = count;
        this.type = type;
        this.num = num;
        this.isDouble = 0;
    }

    public DrawCoinInfo(int count, String type, int num, int isDouble) {
        this.count = count;
        this.type = type;
        this.num = num;
        this.isDouble = isDouble;
    }

    /**
     * Leaves type null and every number at 0.
     */
    public DrawCoinInfo() {
    }
}
