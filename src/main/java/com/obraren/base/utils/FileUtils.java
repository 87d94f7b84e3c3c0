/*
 * Thin wrappers over the utilcode library's FileIOUtils and FileUtils that pass each path straight
 * through and return the library's result unchanged, so callers need no direct dependency on that
 * library.
 */
package com.obraren.base.utils;

import com.blankj.utilcode.util.FileIOUtils;

/** File helpers: write a text file (creating its folders) and delete a file or a whole folder. */
public class FileUtils {

    /**
     * The append flag chooses between adding content to the end of the file and replacing what it
     * holds.
     */
    public static boolean writeString(String filePath, String content, boolean append) {
        return FileIOUtils.writeFileFromString(filePath, content, append);
    }

    public static String readText(String filePath) {
        return FileIOUtils.readFile2String(filePath);
    }

    public static boolean delete(String filePath) {
        return com.blankj.utilcode.util.FileUtils.delete(filePath);
    }
}
