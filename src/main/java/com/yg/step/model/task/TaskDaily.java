package com.yg.step.model.task;

/**
 * A daily task row; type and url are the route it opens.
 */
public class TaskDaily {
    private String name;
    private String desc;
    private int award;
    private String type;
    private String url;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getAward() {
        return award;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
