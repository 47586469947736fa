/*
 * Turns download failures into integer error codes. Task-level codes sit in 1100–1112 and detailed
 * network codes in 110200–110225. getErrorCodeFromException sorts an IOException by its type. For
 * socket timeouts it goes further: getErrorCodeSocketTimeout searches the exception's message and
 * stack frames for connect, read or write keywords through checkExceptionContainsKey and
 * checkStrContainsKey. getErrorCodeFromMsg sorts free text by phrase instead. isNetworkException
 * then groups the resulting codes, so callers can tell network failures from local file or check
 * failures.
 */
package com.hihonor.cloudservice.framework.network.download.internal.constants;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public class ExceptionCode {

    /**
     * These keys must stay lowercase because checkExceptionContainsKey lowercases the text before
     * matching. getErrorCodeSocketTimeout passes them in the order connect, read, write, and that
     * order decides ties.
     */
    private static final String CONNECT_KEY = "connect";

    private static final String WRITE_KEY = "write";

    private static final String READ_KEY = "read";

    public static final int UNKNOW_ERROR = 1100;

    /**
     * TASK_BE_INTERRUPTED.
     */
    public static final int TASK_BE_INTERRUPTED = 1101;

    /**
     * NETWORK_IO_EXCEPTION.
     */
    public static final int NETWORK_IO_EXCEPTION = 1102;

    /**
     * CHECK_TASK_FAILED.
     */
    public static final int CHECK_TASK_FAILED = 1103;

    /**
     * CHECK_FILE_HASH_FAILED.
     */
    public static final int CHECK_FILE_HASH_FAILED = 1104;

    /**
     * CHECK_FILE_SIZE_FAILED.
     */
    public static final int CHECK_FILE_SIZE_FAILED = 1105;

    public static final int LOAD_SLICE_FROMDB_FAILED = 1106;

    /**
     * CREATE_DOWNLOAD_FILE_FAILED.
     */
    public static final int CREATE_DOWNLOAD_FILE_FAILED = 1107;

    public static final int LOCAL_SPACE_NOT_ENOUGH = 1108;

    public static final int FILE_IO_EXCEPTION = 1109;

    /**
     * SERVER_EXCEPTION.
     */
    public static final int SERVER_EXCEPTION = 1110;

    /** 网络下载太慢 */

    public static final int DOWNLOAD_TOO_SLOW = 1111;

    /**
     * DOWNLOAD_RENAME_ERROR
     */
    public static final int DOWNLOAD_RENAME_ERROR = 1112;

    /**
     * isNetworkException treats every value from this code through SOCKET_WRITE_TIMEOUT as a
     * network failure. A new network code added outside 110200–110225 would not be counted.
     */
    public static final int NETWORK_READ_TIMEOUT = 110200;

    public static final int UNEXPECTED_EOF = 110201;

    public static final int UNABLE_TO_RESOLVE_HOST = 110202;

    public static final int READ_ERROR = 110203;

    public static final int CONNECTION_RESET = 110204;

    public static final int CONNECTION_ABORT = 110205;

    public static final int CONNECT_FAILED = 110206;

    public static final int ROUTE_FAILED = 110207;

    public static final int NETWORK_UNREACHABLE = 110208;

    public static final int CONNECTION_REFUSED = 110209;

    public static final int SSL_EXCEPTION = 110210;

    public static final int SSL_HANDSHAKE_EXCEPTION = 110211;

    public static final int SSL_PEERUNVERIFIED_EXCEPTION = 110212;

    public static final int INTERRUPT_EXCEPTION = 110213;

    public static final int INTERRUPT_CONNECT_CLOSE = 110214;

    public static final int SOCKET_CLOSE = 110215;

    /**
     * getErrorCodeSocketTimeout returns this code for a connect timeout, and getErrorCodeFromMsg
     * returns it for a "connection timed out" message.
     */
    public static final int SOCKET_CONNECT_TIMEOUT = 110221;

    public static final int SOCKET_READ_TIMEOUT = 110223;

    public static final int SOCKET_WRITE_TIMEOUT = 110225;

    /**
     * The message, if any, is lowercased first, so the keys must be lowercase. The
     * first key in argument order that matches wins. If the message has none, stack frames are
     * scanned in order and the first matching frame decides. Returns "" when nothing matches.
     */
    public static String checkExceptionContainsKey(Exception exception, String... keys) {
        // A null message becomes empty text so the stack-frame scan below still runs. Locale.ROOT
        // keeps the lowercasing independent of the device language.
        String message = exception.getMessage() == null ? "" : exception.getMessage().toLowerCase(Locale.ROOT);
        String key = checkStrContainsKey(message, keys);
        if (!TextUtils.isEmpty(key)) {
            return key;
        }

        // Here key is "" from the failed message check. If no frame matches, the loop leaves it ""
        // and that empty string is returned. Example: a frame reading
        // java.net.SocketInputStream.read(...) lowercases to text containing "read", so the result
        // is "read" unless the same frame also contains "connect".
        StackTraceElement[] stackTraceElements = exception.getStackTrace();
        for (StackTraceElement element : stackTraceElements) {
            String exceptionStr = element.toString();
            key = checkStrContainsKey(exceptionStr.toLowerCase(Locale.ROOT), keys);
            if (!TextUtils.isEmpty(key)) {
                break;
            }
        }
        return key;
    }

    /**
     * Tests the keys in argument order and returns the first one found anywhere in subStr, not the
     * one that appears earliest in the text. Example: "read timed out on connect" with keys
     * (connect, read, write) gives "connect". Matching is case-sensitive, and an empty keys array
     * returns "".
     */
    public static String checkStrContainsKey(String subStr, String... keys) {
        for (int i = 0; i < keys.length; i++) {
            if (subStr.contains(keys[i])) {
                return keys[i];
            }
        }
        return "";
    }

    /**
     * The order of the instanceof checks matters. SocketTimeoutException extends
     * InterruptedIOException, so it must be tested first or it would become INTERRUPT_EXCEPTION.
     * exceptionStr is read only in the InterruptedIOException branch, and there it is matched
     * case-sensitively. Any other IOException, including other SSLException types, falls to
     * NETWORK_IO_EXCEPTION.
     */
    public static int getErrorCodeFromException(IOException exception, String exceptionStr) {
        if (exception instanceof SSLProtocolException) {
            return SSL_EXCEPTION;
        } else if (exception instanceof SocketTimeoutException) {
            return getErrorCodeSocketTimeout(exception);
        } else if (exception instanceof ConnectException) {
            return CONNECT_FAILED;
        } else if (exception instanceof NoRouteToHostException) {
            return ROUTE_FAILED;
        } else if (exception instanceof SSLHandshakeException) {
            return SSL_HANDSHAKE_EXCEPTION;
        } else if (exception instanceof SSLPeerUnverifiedException) {
            return SSL_PEERUNVERIFIED_EXCEPTION;
        } else if (exception instanceof UnknownHostException) {
            return UNABLE_TO_RESOLVE_HOST;
        } else if (exception instanceof InterruptedIOException) {
            if (exceptionStr.contains("connection has been shut down")) {
                return INTERRUPT_CONNECT_CLOSE;
            } else {
                return INTERRUPT_EXCEPTION;
            }
        } else {
            return NETWORK_IO_EXCEPTION;
        }
    }

    /**
     * The first phrase found in the listed order wins. Example: "failed to connect to host ...
     * connection refused" gives CONNECT_FAILED (110206), not CONNECTION_REFUSED. Every phrase is
     * lowercase and matching is case-sensitive, so "Connection reset" falls through to
     * NETWORK_IO_EXCEPTION unless the caller lowercases msg. The route phrase includes a trailing
     * space, so it matches only when more text follows it.
     */
    public static int getErrorCodeFromMsg(String msg) {
        int errorCode;
        if (msg.contains("unexpected end of stream")) {
            errorCode = UNEXPECTED_EOF;
        } else if (msg.contains("unable to resolve host")) {
            errorCode = UNABLE_TO_RESOLVE_HOST;
        } else if (msg.contains("read error")) {
            errorCode = READ_ERROR;
        } else if (msg.contains("connection reset")) {
            errorCode = CONNECTION_RESET;
        } else if (msg.contains("software caused connection abort")) {
            errorCode = CONNECTION_ABORT;
        } else if (msg.contains("failed to connect to")) {
            errorCode = CONNECT_FAILED;
        } else if (msg.contains("no route to host ")) {
            errorCode = ROUTE_FAILED;
        } else if (msg.contains("network is unreachable")) {
            errorCode = NETWORK_UNREACHABLE;
        } else if (msg.contains("connection refused")) {
            errorCode = CONNECTION_REFUSED;
        } else if (msg.contains("socket closed")) {
            errorCode = SOCKET_CLOSE;
        } else if (msg.contains("connection timed out")) {
            errorCode = SOCKET_CONNECT_TIMEOUT;
        } else if (msg.contains("dns failed from local")) {
            errorCode = UNABLE_TO_RESOLVE_HOST;
        } else {
            errorCode = NETWORK_IO_EXCEPTION;
        }

        return errorCode;
    }

    // socket timeout, priority:connect->read->write
    public static int getErrorCodeSocketTimeout(IOException exception) {
        int errorCode;
        String key =
                checkExceptionContainsKey(exception, CONNECT_KEY, READ_KEY, WRITE_KEY);
        switch (key) {
            case CONNECT_KEY:
                errorCode = SOCKET_CONNECT_TIMEOUT;
                break;
            case READ_KEY:
                errorCode = SOCKET_READ_TIMEOUT;
                break;
            case WRITE_KEY:
                errorCode = SOCKET_WRITE_TIMEOUT;
                break;
            default:
                errorCode = NETWORK_READ_TIMEOUT;
        }

        return errorCode;
    }

    /**
     * Example: 1102 and 110215 return true, while LOCAL_SPACE_NOT_ENOUGH (1108) and
     * FILE_IO_EXCEPTION (1109) return false.
     */
    public static boolean isNetworkException(int errorCode) {
        return (errorCode == NETWORK_IO_EXCEPTION)
                || (errorCode >= NETWORK_READ_TIMEOUT && errorCode <= SOCKET_WRITE_TIMEOUT);
    }
}
