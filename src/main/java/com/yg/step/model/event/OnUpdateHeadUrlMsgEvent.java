/*
 * Gives out one shared event object holding a head image URL. deal creates it on the first call
 * and afterwards only replaces the stored URL, returning the same object each time.
 */
package com.yg.step.model.event;

public class OnUpdateHeadUrlMsgEvent {

    private String headurl;
    private static OnUpdateHeadUrlMsgEvent mInstance;
    private OnUpdateHeadUrlMsgEvent(String headurl) {
        this.headurl = headurl;
    }

    public static OnUpdateHeadUrlMsgEvent deal(String headurl) {
        if (mInstance == null) {
            synchronized (OnUpdateHeadUrlMsgEvent.class) {
                if (mInstance == null) {
                    mInstance = new OnUpdateHeadUrlMsgEvent(headurl);
                }
            }
        } else {
            // Only later calls reach this branch; on the first call the constructor has already
            // stored the URL.
            mInstance.setHeadurl(headurl);
        }
        return mInstance;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }
}
