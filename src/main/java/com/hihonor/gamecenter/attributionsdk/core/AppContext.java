/*
 * Process-wide holder for the Android Context and a channel id, reached through a lazily created
 * singleton. setContext must run before anything that reads getContext, such as the track DAO's
 * database-file check, or those readers get null.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;

public class AppContext {
    private String channelId;
    public Context context;

    /**
     * 单例
     */
    public static class InstanceHolder {
        private static final AppContext INSTANCE = new AppContext();

        private InstanceHolder() {
        }

        public static AppContext getInstance() {
            return INSTANCE;
        }
    }

    public static AppContext getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The channel id starts as an empty string rather than null, so getChannelId returns non-null
     * until someone passes null to setChannelId.
     */
    private AppContext() {
        channelId = "";
    }

    public void setContext(Context context) {
        this.context = context;
    }
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Context getContext() {
        return context;
    }

    public String getChannelId() {
        return channelId;
    }
}
