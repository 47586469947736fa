/*
 * Accepts only file names that begin with the prefix followed by a dot; prefix "app" accepts
 * "app.001" but not "app001".
 */
package com.cocos.runtime;

import java.io.File;
import java.io.FilenameFilter;

public class PrefixFileFilter implements FilenameFilter {
    public final String prefix;
    public PrefixFileFilter(String prefix) {
        this.prefix = prefix;
    }
    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith(prefix + ".");
    }
}
