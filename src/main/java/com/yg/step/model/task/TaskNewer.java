package com.yg.step.model.task;

/**
 * A newcomer task row. url names the task ("wechat", "invitedCode"); isComplete is 1 when done.
 */
public class TaskNewer {
    private String name;
    private String desc;
    private int award;
    private String url;
    private int isComplete;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getAward() {
        return award;
    }

    public String getUrl() {
        return url;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }
}
