// Stand-in for the MSA device-id SDK's JLibrary (not served here): its entry point only keeps the
// application context; there is no native part to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    private static volatile Context appContext;

    public static void InitEntry(Context context) {
        appContext = context.getApplicationContext();
    }
}
