/*
 * Groups the sign-in state with three task lists, daily, newer and top; the daily list has the
 * element type that DailyTaskAdaper displays. Each getter returns the stored reference, which is
 * null until its setter runs.
 */
package com.yg.step.model.task;

import java.util.List;

public class TaskInfo {
    private SignInfo signInfo;
    private List<TaskDaily> taskDaily;
    private List<TaskNewer> taskNewer;
    private List<TaskTop> taskTop;

    public SignInfo getSignInfo() {
        return signInfo;
    }

    public List<TaskDaily> getTaskDaily() {
        return taskDaily;
    }

    public List<TaskNewer> getTaskNewer() {
        return taskNewer;
    }

    public List<TaskTop> getTaskTop() {
        return taskTop;
    }

    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    public void setTaskDaily(List<TaskDaily> taskDaily) {
        this.taskDaily = taskDaily;
    }

    public void setTaskNewer(List<TaskNewer> taskNewer) {
        this.taskNewer = taskNewer;
    }

    public void setTaskTop(List<TaskTop> taskTop) {
        this.taskTop = taskTop;
    }
}
