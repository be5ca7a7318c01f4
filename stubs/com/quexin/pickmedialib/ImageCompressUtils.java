// Stand-in for the media picker library's ImageCompressUtils: rescales a picture file and encodes it at a quality
// into the given format and path.
package com.quexin.pickmedialib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressUtils {
    /** Scales the picture by proportion (1 = same size) and encodes it at quality (0-100). */
    public static boolean compress(String src, float proportion, Bitmap.CompressFormat format, int quality, String out) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) return false;
        int w = Math.max(1, Math.round(bitmap.getWidth() * proportion)), h = Math.max(1, Math.round(bitmap.getHeight() * proportion));
        return write(Bitmap.createScaledBitmap(bitmap, w, h, true), format, quality, out);
    }

    /** Scales the picture to width x height pixels. */
    public static boolean compressBySize(String src, float width, float height, Bitmap.CompressFormat format, String out) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) return false;
        return write(Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) width), Math.max(1, (int) height), true), format, 90, out);
    }

    private static boolean write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String out) {
        new File(out).getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            return bitmap.compress(format, quality, stream);
        } catch (IOException e) {
            return false;
        }
    }
}
