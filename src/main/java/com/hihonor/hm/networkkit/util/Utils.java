package com.hihonor.hm.networkkit.util;

import java.io.EOFException;

import okhttp3.Headers;
import okio.Buffer;

/**
 * Body checks used before a response body is read for a retry decision.
 */
public final class Utils {
    /**
     * Number of leading bytes looked at to tell text from binary.
     */
    public static final long PLAINTEXT_CHECK_BYTE_COUNT = 64L;

    private static final int CODE_POINTS_TO_CHECK = 16;

    private Utils() {
    }

    /**
     * True when the buffer's first code points hold no control characters other than white
     * space, so the body is probably text.
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = Math.min(buffer.size(), PLAINTEXT_CHECK_BYTE_COUNT);
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < CODE_POINTS_TO_CHECK; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * True when the body has a content encoding other than identity or gzip.
     */
    public static boolean bodyHasUnknownEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null
                && !contentEncoding.equalsIgnoreCase("identity")
                && !contentEncoding.equalsIgnoreCase("gzip");
    }
}
