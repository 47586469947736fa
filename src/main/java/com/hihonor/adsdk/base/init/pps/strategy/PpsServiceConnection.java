/*
 * Receives the bound ads service and turns its binder into an IPPSServiceApi on demand.
 * onServiceConnected watches the binder for death, notifies the owner, and puts the binder into a
 * one-slot queue. awaitServiceApi takes it from there, blocking until one arrives, and keeps the
 * resulting interface. When the binder dies, the death watcher removes it from the queue, clears
 * the kept interface if that interface's binder is dead, and runs the connection-lost callback so
 * the owner can rebind.
 */
package com.hihonor.adsdk.base.init.pps.strategy;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.IPPSServiceApi;

import java.util.concurrent.LinkedBlockingQueue;

import unnamed.LogHelper;

public class PpsServiceConnection implements ServiceConnection {
    private static final String LOG_TAG = "PPSServiceConnection";
    /**
     * Run each time awaitServiceApi creates a new interface.
     */
    private Runnable apiReadyCallback;
    private IBinderLifeManager binderLifeManager;

    private boolean bound = false;

    /**
     * Run on each connection before the binder is queued.
     */
    private Runnable onBinderConnected;

    /**
     * Run at the end of binderDied, after cleanup.
     */
    private Runnable onConnectionLost;

    /**
     * Capacity 1: offer drops a second binder while one is still waiting to be taken.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    /**
     * Volatile so the unlocked first check in awaitServiceApi sees writes made under the lock.
     */
    private volatile IPPSServiceApi serviceApi;

    @Override
    public void onNullBinding(ComponentName componentName) {
        AdLog.info(LOG_TAG, "onNullBinding:" + componentName);
    }

    public PpsServiceConnection(Runnable onConnectionLost, Runnable onBinderConnected, Runnable apiReadyCallback) {
        this.onConnectionLost = onConnectionLost;
        this.onBinderConnected = onBinderConnected;
        this.apiReadyCallback = apiReadyCallback;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        AdLog.info(LOG_TAG, "onServiceConnected");
        try {
            // Linking to death comes first; if the binder is already dead, the RuntimeException
            // lands in the catch below and neither the callback nor the queue sees that binder.
            this.binderLifeManager = new IBinderLifeManager(iBinder);
            this.onBinderConnected.run();
            this.binderQueue.offer(iBinder);
        } catch (Throwable th) {
            AdLog.error(LOG_TAG, LogHelper.appendThrowable(th, LogHelper.newBuilder("onServiceConnected  ")));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Only a binder not yet taken is discarded; an interface already created stays until
        // binderDied clears it.
        this.binderQueue.clear();
        AdLog.info(LOG_TAG, "onServiceDisconnected");
    }

    public IPPSServiceApi getServiceApi() {
        return this.serviceApi;
    }

    // Blocks until a binder has been delivered by onServiceConnected
    public IPPSServiceApi awaitServiceApi() throws InterruptedException {
        if (this.serviceApi == null) {
            // The lock is the class, shared by all instances and by binderDied. take blocks while
            // holding it, so a second caller waits on the lock and then finds serviceApi already
            // set.
            synchronized (PpsServiceConnection.class) {
                if (this.serviceApi == null) {
                    AdLog.info(LOG_TAG, "take IPPSServiceApi");
                    this.serviceApi = IPPSServiceApi.Stub.asInterface(this.binderQueue.take());
                    Runnable runnable = this.apiReadyCallback;
                    if (runnable != null) {
                        // The ready callback runs while the lock is still held.
                        runnable.run();
                    }
                    AdLog.info(LOG_TAG, "getServiceApi：" + this.serviceApi);
                }
            }
        }
        return this.serviceApi;
    }

    /**
     * One is made per connected binder; it registers itself with linkToDeath and owns the matching
     * unlink.
     */
    public class IBinderLifeManager implements IBinder.DeathRecipient {
        private IBinder binder;

        public IBinderLifeManager(IBinder iBinder) {
            AdLog.info(PpsServiceConnection.LOG_TAG, "IBinderLifeManager init:" + iBinder);
            this.binder = iBinder;
            try {
                iBinder.linkToDeath(this, 0);
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void binderDied() {
            AdLog.info(PpsServiceConnection.LOG_TAG, LogHelper.newBuilder("binderDied").append(this.binder).toString());
            unlinkBinder();
            // Removes the dead binder if awaitServiceApi has not taken it yet, so a later take
            // waits for a fresh one.
            PpsServiceConnection.this.binderQueue.remove(this.binder);
            synchronized (PpsServiceConnection.class) {
                if (PpsServiceConnection.this.serviceApi != null) {
                    try {
                        // Clears the interface only when its own binder is dead, so an interface
                        // from a newer live binder survives; any error during the check also
                        // clears it.
                        if (!PpsServiceConnection.this.serviceApi.asBinder().isBinderAlive()) {
                            PpsServiceConnection.this.serviceApi = null;
                        }
                    } catch (Throwable th) {
                        PpsServiceConnection.this.serviceApi = null;
                        AdLog.error(PpsServiceConnection.LOG_TAG, "binderDied error:" + th.getMessage());
                    }
                }
            }
            // Runs outside the lock, after the queue and interface are cleaned up.
            PpsServiceConnection.this.onConnectionLost.run();
        }

        public void unlinkBinder() {
            try {
                AdLog.error(PpsServiceConnection.LOG_TAG, "tryUnlink");
                this.binder.unlinkToDeath(this, 0);
            } catch (Exception e) {
                AdLog.error(PpsServiceConnection.LOG_TAG, LogHelper.appendError(e, LogHelper.newBuilder("tryUnlink error:")));
            }
        }
    }
}
