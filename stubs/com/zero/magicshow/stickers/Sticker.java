// Stand-in for the magicshow library's Sticker: a drawable placed on a StickerView through a matrix (move, scale,
// rotate).
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

public class Sticker {
    final Matrix matrix = new Matrix();
    private final Drawable drawable;
    int width, height;

    Sticker(Drawable drawable, int width, int height) {
        this.drawable = drawable;
        this.width = width;
        this.height = height;
        if (drawable != null) drawable.setBounds(0, 0, width, height);
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    void drawContent(Canvas canvas) {
        drawable.draw(canvas);
    }

    /** The four corners on the view, clockwise from top-left. */
    float[] corners() {
        float[] p = {0, 0, width, 0, width, height, 0, height};
        matrix.mapPoints(p);
        return p;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= width && p[1] >= 0 && p[1] <= height;
    }
}
