/*
 * Stand-in for the app-gallery log library's file node (not here): appends each line to
 * <prefix>.log in the parameters' log folder (a folder starting with "/FilesDir" lies under the app's
 * files folder); a file that reaches the size limit is moved to <prefix>.1.log and so on, keeping at most
 * the given number of files.
 */
package com.hihonor.appgallery.log.nodes;

import android.content.Context;
import android.util.Log;

import com.hihonor.appgallery.log.LogNode;
import com.hihonor.appgallery.log.LogParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileNode implements LogNode {
    private static final String FILES_DIR = "/FilesDir";

    private File dir;
    private String prefix;
    private int fileSize;
    private int fileCount;

    @Override
    public void init(Context context, LogParam param) {
        String logDir = param.getLogDir();
        dir = logDir.startsWith(FILES_DIR)
                ? new File(context.getFilesDir(), logDir.substring(FILES_DIR.length()))
                : new File(logDir);
        prefix = param.getFilePrefix();
        fileSize = param.getFileSize();
        fileCount = param.getFileCount();
    }

    @Override
    public void println(String line, int level, String tag, String msg, Throwable tr) {
        if (dir == null) {
            return;
        }
        String text = line != null ? line : tag + ": " + msg + (tr == null ? "" : '\n' + Log.getStackTraceString(tr));
        File file = new File(dir, prefix + ".log");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        if (file.length() >= fileSize) {
            rotate(file);
        }
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write((text + '\n').getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("FileNode", "cannot write " + file + ": " + e.getMessage());
        }
    }

    private void rotate(File file) {
        new File(dir, prefix + "." + (fileCount - 1) + ".log").delete();
        for (int i = fileCount - 2; i >= 1; i--) {
            new File(dir, prefix + "." + i + ".log").renameTo(new File(dir, prefix + "." + (i + 1) + ".log"));
        }
        if (fileCount > 1) {
            file.renameTo(new File(dir, prefix + ".1.log"));
        } else {
            file.delete();
        }
    }
}
