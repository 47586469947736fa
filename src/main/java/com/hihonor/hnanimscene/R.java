package com.hihonor.hnanimscene;

/**
 * AnimScene R class definition.
 *
 */
public final class R {
    private R() {
        // hide the construction method.
    }

    /**
     * String resources.
     */
    public static final class string {
        public static final int app_name = 2131820734;

        private string() {
        }
    }
}
