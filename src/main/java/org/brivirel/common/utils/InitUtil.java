/*
 * Defers runnables until the guest has signed the privacy agreement, then runs them on the io
 * executor. Work handed to runOnUserPrivacySigned before signing goes into a shared static queue
 * guarded by the class lock. A sign listener then drains that queue when the guest signs. Each
 * drain takes the whole queue under the lock and runs that batch in order inside one io task.
 */
package org.brivirel.common.utils;

import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.privacy.OnSignChangedListener;
import com.hihonor.gameengine.privacy.UserPrivacyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.brivirel.log.HLog;

/**
 * Privacy init util
 */
public class InitUtil {
    private static final String TAG = "InitUtil";

    /**
     * Shared queue, touched only inside the synchronized add and take methods, so every access
     * holds the class lock.
     */
    private static final List<Runnable> pendingRunnables = new ArrayList<>();

    /**
     * Drains the queue on guest signing, then unregisters itself; user signing only logs and
     * dispatches nothing.
     */
    private static final OnSignChangedListener signChangedListener = new OnSignChangedListener() {
        @Override
        public void onGuestSigned(boolean isBasicService, String country) {
            HLog.info(TAG, "onGuestSigned: enter");
            notifyPrivacySigned();
            UserPrivacyManager manager = UserPrivacyManager.getInstance();
            manager.unregisterOnSignChangedListener(this);
        }

        @Override
        public void onUserSigned(boolean isBasicService, String uid, String country) {
            HLog.info(TAG, "onUserSigned: enter");
        }
    };

    /**
     * 对外接口，表示privacy已签署，需要调用dispatchPendingRunnables执行等待中的任务。
     *
     */
    public static void notifyPrivacySigned() {
        dispatchPendingRunnables();
    }

    private static synchronized void addPendingRunnable(Runnable runnable) {
        pendingRunnables.add(runnable);
    }

    private static void dispatchPendingRunnables() {
        HLog.info(TAG, "doRunOnUserPrivacySigned: enter");
        // Working from a snapshot means runnables added while this batch runs wait for the next
        // drain.
        List<Runnable> runnableList = takePendingRunnables();
        if (runnableList.isEmpty()) {
            HLog.info(TAG, "doRunOnUserPrivacySigned: runnableList is empty");
            return;
        }
        HLog.info(TAG, "doRunOnUserPrivacySigned: start");
        Executors.io().execute(() -> {
            for (Runnable runnable : runnableList) {
                runnable.run();
            }
        });
    }

    /**
     * Copying and clearing in one locked step lets the listener and runOnUserPrivacySigned
     * dispatch at the same time without any runnable being taken twice.
     */
    private static synchronized List<Runnable> takePendingRunnables() {
        if (pendingRunnables.isEmpty()) {
            return Collections.emptyList();
        }
        List<Runnable> newList = new ArrayList<>(pendingRunnables);
        pendingRunnables.clear();
        return newList;
    }

    /**
     * Runs the runnable on the io executor once the guest has signed the privacy agreement,
     * queuing it until then.
     */
    public static void runOnUserPrivacySigned(Runnable runnable) {
        UserPrivacyManager manager = UserPrivacyManager.getInstance();
        if (manager.isGuestSigned()) {
            HLog.info(TAG, "runOnUserPrivacySigned: guest is signed");
            Executors.io().execute(runnable);
        } else {
            manager.registerOnSignChangedListener(signChangedListener);
            addPendingRunnable(runnable);
            // Re-checking after queueing covers signing that happened after the first check but
            // before registration, when no callback may arrive for the queued runnable.
            if (manager.isGuestSigned()) {
                HLog.info(TAG, "runOnUserPrivacySigned: guest is signed 2");
                dispatchPendingRunnables();
                manager.unregisterOnSignChangedListener(signChangedListener);
            }
        }
    }
}
