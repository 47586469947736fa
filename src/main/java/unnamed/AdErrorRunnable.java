/*
 * When run, hands a stored error code and message to the ad instance's onError, with 0 as the
 * middle argument.
 */
package unnamed;

import org.brivirel.features.ad.impl.AdInstance;

public final class AdErrorRunnable implements Runnable {
    private final AdInstance adInstance;
    private final int errorCode;
    private final String errorMessage;

    /**
     * Stores the three values unchanged and checks none of them, so a null instance fails only
     * when run() is called.
     */
    public AdErrorRunnable(AdInstance instance, int errorCode, String errorMessage) {
        this.adInstance = instance;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        this.adInstance.onError(this.errorCode, 0, this.errorMessage);
    }
}
