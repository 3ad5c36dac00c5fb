// Stand-in for the "ylb" ad SDK's entry point (class d_2, not served here). A network that always
// has a blank ad: b(config) initialises it, and a().a(request, listener) loads a reward video for a
// slot, which fails while the SDK is not initialised or the slot is empty. Callbacks are posted to
// the main looper.
package com.pelridex.sdk;

import android.os.Handler;
import android.os.Looper;

public class d_2 {

    private static final int ERROR_NOT_INITIALISED = 40001;

    private static final int ERROR_NO_SLOT = 40002;

    private static final d_2 INSTANCE = new d_2();

    private static volatile a_2 config;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private d_2() {
    }

    // init
    public static void b(a_2 config) {
        if (config != null && config.appId != null && !config.appId.isEmpty() && config.context != null) {
            d_2.config = config;
        }
    }

    // instance
    public static d_2 a() {
        return INSTANCE;
    }

    // load a reward video
    public void a(final e_2 request, final f_2.b_2 listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (config == null) {
                    listener.onError(ERROR_NOT_INITIALISED, "sdk not initialised");
                } else if (request == null || request.slotId == null || request.slotId.isEmpty()) {
                    listener.onError(ERROR_NO_SLOT, "empty slot id");
                } else {
                    listener.a(new f_2(request));
                }
            }
        });
    }
}
