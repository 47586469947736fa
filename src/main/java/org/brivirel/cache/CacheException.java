package org.brivirel.cache;

/**
 * A failure in reading, verifying or installing a cached package, with its error code.
 */
public class CacheException extends Exception {
    public static final int CODE_IO = 100;
    public static final int CODE_NO_CERTIFICATE = 109;
    public static final int CODE_SIGNATURE_MISMATCH = 201;

    private final int errorCode;

    public CacheException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public CacheException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
