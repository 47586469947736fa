package org.brivirel.bridge;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the features a game calls.
 */
public abstract class FeatureExtension extends AbstractExtension {

    private static final int REQUEST_CODE_STEP = 100;
    private static final AtomicInteger REQUEST_BASE_CODE = new AtomicInteger(0);

    /**
     * A base for the activity request codes of one feature, a new one on each call, so the codes
     * of different features never meet.
     */
    public static int getRequestBaseCode() {
        return REQUEST_BASE_CODE.addAndGet(REQUEST_CODE_STEP);
    }
}
