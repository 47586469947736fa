/*
 * Sorts throwables into groups for the networking and storage code. handleException wraps any
 * throwable in the module's HttpException with a numeric category code. The boolean helpers each
 * answer one question about a throwable, by its type or by the text of its message. Everything is
 * static and stateless, so calls can come in any order.
 */
package com.hihonor.pkiauth.pki.util;

import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.hihonor.pkiauth.pki.exception.HttpException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.channels.ClosedChannelException;
import java.util.Locale;
import java.util.zip.ZipException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

public class ExceptionUtils {

    /**
     * Branches are tried top to bottom, and the first match wins. Retrofit HTTP errors get 1001.
     * JSON and parse failures get 1002. Connection, DNS, timeout, socket and TLS handshake
     * failures get 1003. Anything else, including null, gets 1004. For example, a
     * SocketTimeoutException skips the first five tests and gets 1003. The SocketException test
     * also catches any of its subclasses not matched earlier.
     */
    public static HttpException handleException(Throwable e) {
        HttpException ex;
        if (e instanceof retrofit2.HttpException) {
            ex = new HttpException(e, 1001);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new HttpException(e, 1002);
        } else if (e instanceof ConnectException) {
            ex = new HttpException(e, 1003);
        } else if (e instanceof UnknownHostException) {
            ex = new HttpException(e, 1003);
        } else if (e instanceof SocketTimeoutException) {
            ex = new HttpException(e, 1003);
        } else if (e instanceof SocketException) {
            ex = new HttpException(e, 1003);
        } else if (e instanceof SSLHandshakeException) {
            ex = new HttpException(e, 1003);
        } else {
            ex = new HttpException(e, 1004);
        }
        return ex;
    }

    /**
     * 是否IO异常
     *
     * @param throwable throwable
     * @return 是否IO异常
     */
    public static boolean isIOException(Throwable throwable) {
        return throwable instanceof IOException;
    }

    /**
     * 是否中断异常
     *
     * @param throwable throwable
     * @return 是否中断异常
     */
    public static boolean isInterruptedException(Throwable throwable) {
        return throwable instanceof InterruptedException;
    }


    /**
     * 是否json异常
     *
     * @param throwable throwable
     * @return 是否json异常
     */
    public static boolean isJSONException(Throwable throwable) {
        return throwable instanceof JSONException;
    }

    /**
     * 网络异常，包括SocketException，ClosedChannelException，InterruptedIOException，
     * ProtocolException，SSLException，UnknownHostException，UnknownServiceException，
     * 以及异常信息中含有UnknownHostException的异常
     *
     * @param throwable throwable
     * @return 是否网络异常
     */
    public static boolean isNetworkException(Throwable throwable) {
        // Matches the message text with case ignored. An exception of any type whose message
        // mentions UnknownHostException counts, for example a wrapper exception. A null throwable
        // or an empty message yields false here.
        boolean isUnknownHostExcetpion =
            (throwable != null
                && !TextUtils.isEmpty(throwable.getMessage())
                && (throwable
                .getMessage()
                .toLowerCase(Locale.ROOT)
                .contains("UnknownHostException".toLowerCase(Locale.ROOT))));
        // The InterruptedIOException test also covers SocketTimeoutException, which is its
        // subclass. A null throwable fails every instanceof test, so the whole method returns
        // false.
        return isUnknownHostExcetpion
            || (throwable instanceof SocketException)
            || (throwable instanceof ClosedChannelException)
            || (throwable instanceof InterruptedIOException)
            || (throwable instanceof ProtocolException)
            || (throwable instanceof SSLException)
            || (throwable instanceof UnknownHostException)
            || (throwable instanceof UnknownServiceException);
    }

    /**
     * 是否空间不足
     *
     * @param throwable throwable
     * @return 是否空间不足
     */
    public static boolean isNoSpaceLeftException(Throwable throwable) {
        // A null throwable or an empty message returns false. Otherwise "ENOSPC" or "No space"
        // anywhere in the message, in any case, counts as out of storage.
        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
            String errorMsg = throwable.getMessage().toLowerCase(Locale.ROOT);
            if (errorMsg.contains("ENOSPC".toLowerCase(Locale.ROOT))
                || errorMsg.contains("No space".toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否zip解压异常
     *
     * @param throwable throwable
     * @return 是否zip解压异常
     */
    public static boolean isZipException(Throwable throwable) {
        return throwable instanceof ZipException;
    }
}
