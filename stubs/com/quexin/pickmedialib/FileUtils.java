// Stand-in for the media picker library's folder helper: makes the folder (and its parents) and reports the outcome.
package com.quexin.pickmedialib;

import java.io.File;

public class FileUtils {
    public static String mkdirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() ? path : "mkdirs failed: " + path;
    }
}
