package unnamed;

import org.brivirel.features.ad.impl.AdInstance;

/**
 * Reports, on whichever thread runs it, that the ad pulled up a mini app (the ad instance's pull
 * event).
 */
public final class MiniAppStartedRunnable implements Runnable {
    private final AdInstance adInstance;

    public MiniAppStartedRunnable(AdInstance instance) {
        this.adInstance = instance;
    }

    @Override
    public final void run() {
        this.adInstance.reportPullAdEventNow();
    }
}
