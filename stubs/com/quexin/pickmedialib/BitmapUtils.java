// Stand-in for the media picker library's BitmapUtils.mergeBitmap (also called as BitmapUtil.getViewBitmap): draws a layer,
// stretched to the picture's size, over a copy of the picture.
package com.quexin.pickmedialib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapUtils {
    public static Bitmap mergeBitmap(Bitmap picture, Bitmap layer) {
        Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(layer, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
