/*
 * Stand-in for the app-gallery log library's node interface (not here): one output of the
 * log lines, as LogImpl and ThreadLogNode call it.
 */
package com.hihonor.appgallery.log;

import android.content.Context;

public interface LogNode {
    void init(Context context, LogParam param);

    /**
     * @param line the built line (head and body), or null when lines are not built
     */
    void println(String line, int level, String tag, String msg, Throwable tr);
}
