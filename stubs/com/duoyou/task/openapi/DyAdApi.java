// Stand-in for the DuoYou task SDK's DyAdApi (not served here): init keeps the app id, secret,
// channel and debug flag; the app calls nothing else.
package com.duoyou.task.openapi;

import android.content.Context;

public class DyAdApi {

    private static final DyAdApi INSTANCE = new DyAdApi();

    private Context context;

    private String appId;

    private String appSecret;

    private String channel;

    private boolean debug;

    private DyAdApi() {
    }

    public static DyAdApi getDyAdApi() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, String channel, boolean debug) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appSecret = appSecret;
        this.channel = channel;
        this.debug = debug;
    }
}
