// Stand-in for the "ylb" ad SDK's init config (class a_2, not served here), built by its nested
// builder a_3: app id, debug flag and context, handed to d_2.b.
package com.pelridex.sdk;

import android.content.Context;

public class a_2 {

    final String appId;

    final boolean debug;

    final Context context;

    private a_2(a_3 builder) {
        this.appId = builder.appId;
        this.debug = builder.debug;
        this.context = builder.context;
    }

    public static class a_3 {

        private String appId;

        private boolean debug;

        private Context context;

        // app id
        public a_3 a(String appId) {
            this.appId = appId;
            return this;
        }

        // debug flag
        public a_3 a(boolean debug) {
            this.debug = debug;
            return this;
        }

        public a_3 a(Context context) {
            this.context = context;
            return this;
        }

        // build
        public a_2 a() {
            return new a_2(this);
        }
    }
}
