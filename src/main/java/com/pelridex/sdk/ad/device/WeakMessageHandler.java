/*
 * Forwards handler messages to a listener held only through a weak reference, so the handler does
 * not keep the listener reachable. After the listener is collected, messages are silently dropped.
 */
package com.pelridex.sdk.ad.device;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakMessageHandler extends Handler {

    private WeakReference<MessageListener> ref;

    public WeakMessageHandler(MessageListener listener) {
        this.ref = new WeakReference<>(listener);
    }

    @Override
    public final void handleMessage(Message message) {
        MessageListener listener = this.ref.get();
        if (listener != null && message != null) {
            listener.onMessage(message);
        }

    }

    public static interface MessageListener {
        void onMessage(Message message);
    }
}
