/*
 * Names the pieces of a split log by dropping the base file's extension and appending a
 * three-digit, one-based sequence number.
 */
package com.cocos.runtime;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RotatingLogFile extends SplitZipInputStream {
    public RotatingLogFile(File basePath, boolean compressed, int length) throws FileNotFoundException {
        super(basePath, compressed, length);
    }

    @Override
    public File getSplitFile(int order) throws IOException {
        String logFullName = baseFile.getCanonicalPath();
        String logName = logFullName.substring(0, logFullName.lastIndexOf("."));
        // With base /x/app.log: order 0 gives /x/app.001, order 9 gives /x/app.010, and order 99
        // gives /x/app.100. From order 999 on, the number grows to four digits.
        int abs = order + 1;
        String head = "";
        if (order < 9) {
            head = "00";
        } else if (order < 99) {
            head = "0";
        }
        logName = logName + "." + head + abs;

        File file = new File(logName);
        return file;
    }
}
