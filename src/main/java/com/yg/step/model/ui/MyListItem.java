/*
 * Holds one menu row's title, icon and arrow resource ids, plus a version text. The three-argument
 * constructor leaves version null, which the list adapter shows as empty text.
 */
package com.yg.step.model.ui;

/**
 * One row of the "my" page menu: title, icon, arrow and an optional version text.
 */
public class MyListItem {
    private String title;
    private int iconRes;
    private int arrowRes;
    private String version;

    public MyListItem(String title, int iconRes, int arrowRes) {
        this.title = title;
        this.iconRes = iconRes;
        this.arrowRes = arrowRes;
    }

    public MyListItem(String title, int iconRes, int arrowRes, String version) {
        this.title = title;
        this.iconRes = iconRes;
        this.arrowRes = arrowRes;
        this.version = version;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getArrowRes() {
        return arrowRes;
    }

    public String getVersion() {
        return version;
    }
}
