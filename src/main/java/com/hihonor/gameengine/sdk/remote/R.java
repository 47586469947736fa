package com.hihonor.gameengine.sdk.remote;

public final class R {
    private R() {
    }

    /**
     * R.array.
     */
    public static final class array {
        public static final int app_signature_white_list = 0x7f030003;

        private array() {
        }
    }
}
