// Stand-in for the media picker library's folder helper `h_2.b`: makes the folder (and its parents) and reports the outcome.
package com.quexin.pickmedialib;

import java.io.File;

public class h_2 {
    public static String b(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() ? path : "mkdirs failed: " + path;
    }
}
