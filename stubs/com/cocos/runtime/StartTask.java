/*
 * Stand-in for the Cocos runtime's install-start notice (not here), posted by
 * CoreInstaller to the main looper like its InstallSuccessTask: tells the listener the install
 * started.
 */
package com.cocos.runtime;

public class StartTask implements Runnable {
    public final CoreInstaller owner;

    public StartTask(CoreInstaller owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onInstallStart();
    }
}
