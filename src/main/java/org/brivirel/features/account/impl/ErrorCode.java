/*
 * Groups login failure codes into fixed inclusive ranges per stage: authorization 1 to 100,
 * real-name 101 to 200, anti-addiction 201 to 300.
 */
package org.brivirel.features.account.impl;

public class ErrorCode {
    // authorization error
    public static final int CODE_AUTHORIZATION_GENERIC_ERROR = 1;
    public static final int CODE_AUTHORIZATION_USER_DENIED = 2;
    public static final int CODE_AUTHORIZATION_NETWORK_UNAVAILABLE = 3;
    private static final int AUTHORIZATION_RANGE_START = 1;
    private static final int AUTHORIZATION_RANGE_END = 100;

    // real-name authentication error
    public static final int CODE_REAL_NAME_AUTHENTICATION_USER_DENIED = 102;
    private static final int REAL_NAME_RANGE_START = 101;
    private static final int REAL_NAME_RANGE_END = 200;

    // anti-addiction error
    public static final int CODE_ANTI_ADDITION_GENERIC_ERROR = 201;
    public static final int CODE_ANTI_ADDITION_NETWORK_UNAVAILABLE = 202;
    private static final int ANTI_ADDITION_RANGE_START = 201;
    private static final int ANTI_ADDITION_RANGE_END = 300;

    /**
     * 1001 lies outside all three ranges, so each range check returns false for it.
     */
    public static final int CODE_USER_PRIVACY_NOT_SIGNED = 1001;

    /**
     * Bounds are inclusive; code 102 fails here (102 > 100) but passes
     * isRealNameAuthenticationError.
     */
    public static boolean isAuthorizationError(int code) {
        return code >= AUTHORIZATION_RANGE_START && code <= AUTHORIZATION_RANGE_END;
    }

    public static boolean isRealNameAuthenticationError(int code) {
        return code >= REAL_NAME_RANGE_START && code <= REAL_NAME_RANGE_END;
    }

    /**
     * Codes below 1 or from 301 up, such as negatives or 1001, match none of the three checks.
     */
    public static boolean isAntiAddictionError(int code) {
        return code >= ANTI_ADDITION_RANGE_START && code <= ANTI_ADDITION_RANGE_END;
    }
}
