/*
 * Delivers a list result: when run, passes the stored bundles to the listener of the owning
 * CoreListTask.
 */
package com.cocos.runtime;

import android.os.Bundle;

public class ListSuccessTask implements Runnable {
    public final CoreListTask owner;
    public final Bundle[] bundles;

    public ListSuccessTask(CoreListTask task, Bundle[] bundles) {
        owner = task;
        this.bundles = bundles;
    }

    @Override
    public void run() {
        owner.listener.onListSuccess(bundles);
    }
}
