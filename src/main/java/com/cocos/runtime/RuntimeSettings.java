/*
 * Holds runtime settings as public fields; the four nested settings objects are created with each
 * instance, and loaded starts false.
 */
package com.cocos.runtime;

import java.io.File;
import java.util.ArrayList;

public class RuntimeSettings implements Cloneable {

    public RuntimeSettings() {
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * super.clone makes a shallow copy, so a clone shares directory and the four nested settings
     * objects with its original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public File directory;
    public boolean enabled;
    public RequestHolder resourceSettings = new RequestHolder();
    public DownloadProgress pluginSettings = new DownloadProgress();
    public SizedEntry cacheSettings = new SizedEntry();
    public FileRecord downloadSettings = new FileRecord();
    public boolean loaded = false;
}
