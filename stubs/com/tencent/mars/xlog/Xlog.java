/*
 * Stand-in for Tencent Mars xlog, which is not served: opening the appender and its settings
 * have no effect, since Log writes to android.util.Log and keeps no file.
 */
package com.tencent.mars.xlog;

public class Xlog {

    public Xlog() {
    }

    public static void setMaxAliveTime(long aliveSeconds) {
    }

    public static void setConsoleLogOpen(boolean isOpen) {
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir,
        String namePrefix, int cacheDays, String pubKey) {
    }
}
