/*
 * A bound Android service that exposes the privacy server to other processes. onCreate wraps the
 * UserPrivacyServer singleton in a BnUserPrivacyService binder. onBind hands that same binder to
 * every client. The requests it receives then go to whatever implementation the singleton forwards
 * to.
 */
package com.hihonor.gameengine.privacy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.gameengine.privacy.ipc.BnUserPrivacyService;

import org.brivirel.log.HLog;

/**
 * User privacy service on server side
 *
 */
public class UserPrivacyService extends Service {
    private static final String logTag = "UserPrivacyService";

    /**
     * Set in onCreate, which the service lifecycle runs before onBind; one binder serves all
     * bindings.
     */
    private BnUserPrivacyService binder;

    /**
     * Constructor
     */
    public UserPrivacyService() {
        // nothing
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // create instance
        binder = new BnUserPrivacyService(this, UserPrivacyServer.getInstance());
    }

    @Override
    public IBinder onBind(final Intent intent) {
        HLog.info(logTag, "onBind: enter");

        // The same binder object is returned for every intent; the intent's contents are not
        // looked at.
        return binder;
    }
}
