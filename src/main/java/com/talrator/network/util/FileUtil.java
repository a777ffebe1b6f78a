package com.talrator.network.util;

import java.io.File;

/**
 * File helpers for the download task.
 */
public class FileUtil {

    /**
     * Creates the directory and any missing parents. Returns true when it exists afterwards.
     */
    public static boolean createDirs(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /**
     * Replaces target with source. Returns false when source is missing or the rename fails.
     */
    public static boolean renameFile(File source, File target) {
        if (source == null || target == null || !source.exists()) {
            return false;
        }
        if (target.exists() && !target.delete()) {
            return false;
        }
        return source.renameTo(target);
    }
}
