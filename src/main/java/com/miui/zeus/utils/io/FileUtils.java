/*
 * Static file helpers: owner-only permissions, recursive delete, and reading a whole file as UTF-8
 * text.
 */
package com.miui.zeus.utils.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileUtils {
    private FileUtils() {
    }

    /** Gives the owner read, write and execute permission. */
    public static void setPermissions(File file) {
        // Passing true for owner-only grants each permission to the owner alone; the boolean
        // results are not checked.
        file.setReadable(true, true);
        file.setWritable(true, true);
        file.setExecutable(true, true);
    }

    /** Deletes a file, or a folder with its contents. */
    public static boolean delete(File file) {
        // Children go first because File.delete fails on a non-empty folder; listFiles is null for
        // a plain file, which ends the recursion, and only the top file's result is returned.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static String readString(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            // The buffer is sized by the file's length and filled completely; the file is closed
            // even when the read fails.
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            return new String(bytes, "UTF-8");
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
