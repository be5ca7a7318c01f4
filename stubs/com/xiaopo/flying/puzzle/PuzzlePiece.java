// Stand-in for the puzzle library's PuzzlePiece: one picture in one area, with its turn and mirroring.
package com.xiaopo.flying.puzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Shader;

public class PuzzlePiece {
    Bitmap bitmap;
    final int area;
    float degrees;
    boolean flipHorizontal, flipVertical;

    PuzzlePiece(Bitmap bitmap, int area) {
        this.bitmap = bitmap;
        this.area = area;
    }

    /** Paints the picture turned, mirrored and centre-cropped over the area's bounds (a view of w x h). */
    BitmapShader shader(float[] a, int w, int h) {
        float l = 1, t = 1, r = 0, b = 0;
        for (int i = 0; i < a.length; i += 2) {
            l = Math.min(l, a[i]);
            r = Math.max(r, a[i]);
            t = Math.min(t, a[i + 1]);
            b = Math.max(b, a[i + 1]);
        }
        double rad = Math.toRadians(degrees), cos = Math.abs(Math.cos(rad)), sin = Math.abs(Math.sin(rad));
        float bw = (float) (bitmap.getWidth() * cos + bitmap.getHeight() * sin);
        float bh = (float) (bitmap.getWidth() * sin + bitmap.getHeight() * cos);
        float scale = Math.max((r - l) * w / bw, (b - t) * h / bh);
        Matrix m = new Matrix();
        m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        m.postRotate(degrees);
        m.postScale(flipHorizontal ? -scale : scale, flipVertical ? -scale : scale);
        m.postTranslate((l + r) / 2 * w, (t + b) / 2 * h);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(m);
        return shader;
    }
}
