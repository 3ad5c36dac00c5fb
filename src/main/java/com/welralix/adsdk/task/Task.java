/*
 * Generic marker interface with no members; Pipeline extends it.
 */
package com.welralix.adsdk.task;

public interface Task<T> {


}
