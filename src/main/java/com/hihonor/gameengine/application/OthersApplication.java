package com.hihonor.gameengine.application;

import android.app.Application;

import org.brivirel.log.HLog;

import unnamed.ApplicationProxy;

/**
 * Delegate of the processes that are neither the main process nor a game process: only the common
 * start-up work of ApplicationProxy.
 */
public class OthersApplication extends ApplicationProxy {
    private static final String TAG = "OthersApplication";

    public OthersApplication(Application realApplication) {
        super(realApplication);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HLog.info(TAG, "onCreate: end");
    }
}
