package com.hihonor.hm.h5.container.utils;

import java.io.File;

/**
 * File helpers of the H5 container.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * Deletes a file or a folder with everything in it.
     *
     * @return true when nothing of it is left
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
