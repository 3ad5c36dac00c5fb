package com.welralix.adsdk.task.pipeline;

import com.welralix.adsdk.task.Task;

/**
 * Represent a pipeline.
 */
public interface Pipeline extends Task<Pipeline> {


}
