package com.yg.step.model.task;

import com.yg.step.model.home.BoxInfo;

/**
 * A top slot of the task page. With taskInfo it is a video task with its own countdown; without
 * it the slot is a link (img, type, url).
 */
public class TaskTop {
    private String name;
    private String img;
    private String type;
    private String url;
    private BoxInfo taskInfo;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public BoxInfo getTaskInfo() {
        return taskInfo;
    }
}
