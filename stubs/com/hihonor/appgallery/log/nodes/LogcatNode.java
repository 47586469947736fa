/*
 * Stand-in for the app-gallery log library's logcat node (not here): writes each message
 * (and its throwable) to android.util.Log at its level.
 */
package com.hihonor.appgallery.log.nodes;

import android.content.Context;
import android.util.Log;

import com.hihonor.appgallery.log.LogNode;
import com.hihonor.appgallery.log.LogParam;

public class LogcatNode implements LogNode {
    @Override
    public void init(Context context, LogParam param) {
    }

    @Override
    public void println(String line, int level, String tag, String msg, Throwable tr) {
        String text = tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr);
        Log.println(level, tag, String.valueOf(text));
    }
}
