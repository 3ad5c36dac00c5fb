/*
 * Bundles feedback content, a phone string and three image strings; every field is set once by the
 * constructor and has no accessor.
 */
package com.yg.step.model.player;

public class FeedBackReq {
    private String image1;
    private String image2;
    private String image3;
    private String content;
    private String phone;

    public FeedBackReq(String image1, String image2, String image3, String content, String phone) {
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.content = content;
        this.phone = phone;
    }
}
