/*
 * Checked exception that carries a message and no cause.
 */
package com.welralix.adsdk.error;

public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }
}
