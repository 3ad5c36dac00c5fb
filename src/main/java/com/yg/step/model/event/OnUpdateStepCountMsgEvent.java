/*
 * Gives out one shared event object holding a step count. deal builds it on first use under a
 * class lock, and each later call overwrites the count on that same object, so earlier references
 * see the new value.
 */
package com.yg.step.model.event;

public class OnUpdateStepCountMsgEvent {

    private int step;
    private static OnUpdateStepCountMsgEvent mInstance;
    private OnUpdateStepCountMsgEvent(int step) {
        this.step = step;
    }

    public static OnUpdateStepCountMsgEvent deal(int step) {
        if (mInstance == null) {
            synchronized (OnUpdateStepCountMsgEvent.class) {
                if (mInstance == null) {
                    mInstance = new OnUpdateStepCountMsgEvent(step);
                }
            }
        } else {
            mInstance.setStep(step);
        }
        return mInstance;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
