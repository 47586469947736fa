/*
 * Receives a crash's stack trace as a single string for reporting.
 */
package com.hihonor.gameengine.common.executors;

/**
 * CrashReporter
 * 
 *
 */
public interface CrashReporter {
    public void reportCrash(String stackTrace);
}
