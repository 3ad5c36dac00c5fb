/*
 * Carries one error report as five string fields: a code, a description, a middle-layer error
 * text, and a platform code and message. Each field has a plain getter and setter with no checks,
 * and the fields are protected so subclasses can read them directly.
 */
package com.yg.step.model;

public class TopOnError {

    /**
     * 错误码
     */
    protected String code;
    /**
     * 错误描述
     */
    protected String desc;

    /**
     * 中间层错误描述
     */
    protected String itemsErrorInfo;


    protected String platformCode;

    public String getPlatformMSG() {
        return platformMSG;
    }

    public void setPlatformMSG(String platformMSG) {
        this.platformMSG = platformMSG;
    }

    /**
     * Declared after its accessors, but it works like the other fields: null until setPlatformMSG
     * is called.
     */
    protected String platformMSG;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getItemsErrorInfo() {
        return itemsErrorInfo;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setItemsErrorInfo(String itemsErrorInfo) {
        this.itemsErrorInfo = itemsErrorInfo;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }
}
