package org.brivirel.statistics;

import android.text.TextUtils;

import com.hihonor.gameengine.dispatcher.interceptor.base.SourceInfo;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-process launch statistics state: the source info of the current launch, and one session id
 * per launched package.
 */
public final class StatisticsHelper {
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static volatile SourceInfo sourceInfo;

    private StatisticsHelper() {
    }

    public static SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public static void setSourceInfo(SourceInfo info) {
        sourceInfo = info;
    }

    public static String createSession() {
        return UUID.randomUUID().toString();
    }

    /**
     * A new id for the download (launch) about to start; the caller stores it as the current one.
     */
    public static String getDlId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The session of a package, made on first use and kept until the package is launched again.
     */
    public static String getSession(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return createSession();
        }
        return SESSIONS.computeIfAbsent(packageName, k -> createSession());
    }

    /**
     * Records a launch of the package (from the given source): the launch starts a new session.
     */
    public static void addPackage(String packageName, Source source) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        SESSIONS.put(packageName, createSession());
    }
}
