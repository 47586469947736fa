/*
 * Implements OkHttp's HttpLoggingInterceptor.Logger by writing each logged HTTP line to the debug
 * log, under a fixed tag and prefixed with "message: ".
 */
package com.hihonor.pkiauth.pki.manager;

import okhttp3.logging.HttpLoggingInterceptor;

import org.brivirel.log.HLog;

public class HttpLogSink implements HttpLoggingInterceptor.Logger {
    public final RequestManager owner;

    public HttpLogSink(final RequestManager owner) {
        this.owner = owner;
    }

    @Override
    public void log(String message) {
        HLog.debug("HttpLoggingInterceptor", "message: " + message);
    }
}
