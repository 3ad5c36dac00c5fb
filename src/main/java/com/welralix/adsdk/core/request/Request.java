package com.welralix.adsdk.core.request;

/**
 * Represent a request task.
 * @param <T> The {@link Request} type.
 */
public interface Request<T extends Request> {



}
