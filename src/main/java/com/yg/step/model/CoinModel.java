/*
 * Holds one coin reward record as plain fields with getters and setters, with no logic beyond
 * defaults and null handling. A few fields are boxed Integers so they can stay unset: getIsDouble
 * turns a null isDouble into 0, while getDay hands a null day straight back. isReceived, secondDou
 * and requestTime start at 0, and versionCode starts at 285 but no method in this class reads or
 * writes it.
 */
package com.yg.step.model;

public class CoinModel {

    private String id;
    private int num;
    private String type;
    private String receive_walk;
    //是否已领取: 1：已经领取   ； 0： 未领取
    private int isReceived = 0;
    private int stageWalk;
    private String stageAward;
    private long endTime;
    private long serverTime;
    private long date;
    private int award;
    /**
     * Boxed, so day stays null until setDay is called, and getDay returns that null as it is;
     * callers must check before unboxing.
     */
    private Integer day;
    /**
     * Starts null, and setIsDouble takes an int, so a set value is never null again; getIsDouble
     * reports 0 for the unset case.
     */
    private Integer isDouble;
    private double probability;
    private int position;
    private int isCurrent;
    /**
     * Starts at 0 so getSecondDou can unbox it on a fresh object; setSecondDou takes an int, so it
     * cannot put a null here.
     */
    private Integer secondDou = 0; // 是否是第几次双倍
    /**
     * Has no getter or setter in this class, so it keeps 285 unless something outside these
     * accessors changes it.
     */
    private int versionCode = 285;

    /**
     * Starts at 0 and changes only through setRequestTime.
     */
    private long requestTime = 0;

    public int getAward() {
        return award;
    }

    public long getDate() {
        return date;
    }

    public Integer getDay() {
        return day;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public int getIsCurrent() {
        return isCurrent;
    }

    /**
     * Returns 0 for null, so an unset flag and an explicit 0 look the same to callers.
     */
    public int getIsDouble() {
        return isDouble == null ? 0 : isDouble;
    }

    public int getIsReceived() {
        return isReceived;
    }

    public int getNum() {
        return num;
    }

    public int getPosition() {
        return position;
    }

    public double getProbability() {
        return probability;
    }

    public String getReceive_walk() {
        return receive_walk;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public int getSecondDou() {
        return secondDou;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getStageAward() {
        return stageAward;
    }

    public int getStageWalk() {
        return stageWalk;
    }

    public String getType() {
        return type;
    }


    public void setAward(int award) {
        this.award = award;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCurrent(int isCurrent) {
        this.isCurrent = isCurrent;
    }

    public void setIsDouble(int isDouble) {
        this.isDouble = isDouble;
    }

    public void setIsReceived(int isReceived) {
        this.isReceived = isReceived;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProbability(double probability) {
        this.probability = probability;
    }

    public void setReceive_walk(String receive_walk) {
        this.receive_walk = receive_walk;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setSecondDou(int secondDou) {
        this.secondDou = secondDou;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setStageAward(String stageAward) {
        this.stageAward = stageAward;
    }

    public void setStageWalk(int stageWalk) {
        this.stageWalk = stageWalk;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints only some fields: date, award, day, position, isCurrent, versionCode and
        // requestTime are left out, and isReceived is quoted like a string, for example
        // isReceived='0'.
        return "CoinModel{" +
                "id='" + id + '\'' +
                ", num=" + num +
                ", type='" + type + '\'' +
                ", receive_walk='" + receive_walk + '\'' +
                ", isReceived='" + isReceived + '\'' +
                ", stageWalk=" + stageWalk +
                ", stageAward='" + stageAward + '\'' +
                ", endTime=" + endTime +
                ", serverTime=" + serverTime +
                ", isDouble=" + isDouble +
                ", secondDou=" + secondDou +
                ", probability=" + probability +
                '}';
    }
}
