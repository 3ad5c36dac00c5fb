/*
 * Bundles a WalkInfo, a BoxInfo and two lists, one of TaskMId and one of TaskBot entries, into one
 * object with plain accessors.
 */
package com.yg.step.model.home;

import java.util.List;

public class HomeInfo {
    private WalkInfo walkInfo;
    private BoxInfo boxInfo;

    /**
     * The field is named taskMid, but toString labels it taskMId.
     */
    private List<TaskMId> taskMid;
    private List<TaskBot> taskBot;


    public BoxInfo getBoxInfo() {
        return boxInfo;
    }

    public List<TaskBot> getTaskBot() {
        return taskBot;
    }

    public List<TaskMId> getTaskMid() {
        return taskMid;
    }

    public WalkInfo getWalkInfo() {
        return walkInfo;
    }

    public void setBoxInfo(BoxInfo boxInfo) {
        this.boxInfo = boxInfo;
    }

    public void setTaskBot(List<TaskBot> taskBot) {
        this.taskBot = taskBot;
    }

    public void setTaskMid(List<TaskMId> taskMid) {
        this.taskMid = taskMid;
    }

    public void setWalkInfo(WalkInfo walkInfo) {
        this.walkInfo = walkInfo;
    }

    @Override
    public String toString() {
        // Uses the toString of WalkInfo, BoxInfo and each list entry, so one call prints the whole
        // nested content; any part that was never set prints as null.
        return "HomeInfo{" +
                "walkInfo=" + walkInfo +
                ", boxInfo=" + boxInfo +
                ", taskMId=" + taskMid +
                ", taskBot=" + taskBot +
                '}';
    }
}
