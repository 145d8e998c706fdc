package net.ixleria.lib.net.Utils;

import java.io.File;

/**
 * File helpers of the network library.
 */
public class FileTools {

    /** Deletes the directory's contents and the directory itself; true when nothing is left. */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) return true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) deleteDirectory(child); else child.delete();
            }
        }
        return dir.delete();
    }
}
