/*
 * Stand-in for the Cocos runtime's install-failure notice (not here), posted by
 * CoreInstaller to the main looper like its InstallSuccessTask: tells the listener the error.
 */
package com.cocos.runtime;

public class ErrorTask implements Runnable {
    public final CoreInstaller owner;
    public final Throwable error;

    public ErrorTask(CoreInstaller owner, Throwable error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        owner.listener.onInstallFailure(error);
    }
}
