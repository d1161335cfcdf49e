/*
 * Path helpers that test whether a path exists and create a folder tree; a null path gives false.
 */
package com.albetia.hhbaseutils;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Creates the folder and any missing parents; true when it exists afterwards.
     */
    public static boolean createDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // mkdirs returns false when the folder already exists, so isDirectory turns that case into
        // success; a plain file at the path still gives false.
        return dir.mkdirs() || dir.isDirectory();
    }
}
