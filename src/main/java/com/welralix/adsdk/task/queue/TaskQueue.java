/*
 * Queue contract: post a Runnable, check whether any are queued, and count them.
 */
package com.welralix.adsdk.task.queue;

public interface TaskQueue {

    void post(Runnable task);

    boolean isEmpty();

    int getCount();

}
