// Stand-in for the ad SDK's schedulers: DIRECT runs a task on the calling thread, DEFAULT posts it to the
// main looper, PPS queues it on the one background thread kept for calls to the ads kit.
package com.hihonor.mms.ads.ipc;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Schedulers {
    public static final Scheduler DIRECT = Runnable::run;

    public static final Scheduler DEFAULT = task -> new Handler(Looper.getMainLooper()).post(task);

    private static final ExecutorService PPS_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "HnAds-pps");
        t.setDaemon(true);
        return t;
    });

    public static final Scheduler PPS = PPS_THREAD::execute;

    private Schedulers() {
    }
}
