package com.yg.step.model.home;

/**
 * A bottom task on the home page: an image and the route (type, url) it opens.
 */
public class TaskBot {
    private String img;
    private String type;
    private String url;

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "TaskBot{" +
                "img='" + img + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
