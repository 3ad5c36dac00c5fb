/*
 * Wraps one step total; its accessors are named getStepCount and setStepCount, but they read and
 * write totalWalk.
 */
package com.yg.step.model.home;

public class StepCountInfo {
    private int totalWalk;

    public StepCountInfo(int totalWalk) {
        this.totalWalk = totalWalk;
    }

    public StepCountInfo() {
    }

    public int getStepCount() {
        return totalWalk;
    }

    public void setStepCount(int totalWalk) {
        this.totalWalk = totalWalk;
    }
}
