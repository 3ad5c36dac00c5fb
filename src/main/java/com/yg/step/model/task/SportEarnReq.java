package com.yg.step.model.task;

/**
 * Body naming one item by its count; used for sport start, sport speed-up and liveness awards.
 */
public class SportEarnReq {
    private int count;

    public SportEarnReq(int count) {
        this.count = count;
    }
}
