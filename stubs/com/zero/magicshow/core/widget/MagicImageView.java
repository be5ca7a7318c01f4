// Stand-in for the magicshow library's MagicImageView (GL image view with live filters): it keeps the picture and the
// filter it is given, renders the filter as a colour matrix (plus a 3x3 sharpen for the adjustment) on the bitmap and
// draws the result on its surface with a canvas; no GL renderer.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.EnumMap;
import java.util.Map;

public class MagicImageView extends GLSurfaceView {
    private Bitmap source, bitmap;
    private MagicFilterType filterType = MagicFilterType.NONE;
    private final Map<MagicFilterType, Float> adjust = new EnumMap<>(MagicFilterType.class);

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        refresh();
    }

    public void setFilter(MagicFilterType type) {
        filterType = type;
        adjust.clear();
        refresh();
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }

    /** Sets one adjustment (BRIGHTNESS, CONTRAST, EXPOSURE, SATURATION, HUE or SHARPEN) of IMAGE_ADJUST. */
    public void adjustFilter(float value, MagicFilterType type) {
        adjust.put(type, value);
        refresh();
    }

    /** Renders the picture with the current filter again. */
    public void refresh() {
        bitmap = render(source, filterType, adjust);
        show();
    }

    /** Makes the filtered picture the picture, with no filter left on it. */
    public void applyFilter() {
        source = bitmap;
        setFilter(MagicFilterType.NONE);
    }

    /** Drops the filter and adjustments, showing the picture as it was given. */
    public void restore() {
        setFilter(MagicFilterType.NONE);
    }

    /** The picture as shown, filter included. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    private void show() {
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) return;
        if (bitmap != null) canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        getHolder().unlockCanvasAndPost(canvas);
    }

    // The surface callbacks draw with a canvas instead of driving a GL thread.
    @Override public void surfaceCreated(SurfaceHolder holder) { show(); }
    @Override public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) { show(); }
    @Override public void surfaceRedrawNeeded(SurfaceHolder holder) { show(); }
    @Override public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finish) { show(); finish.run(); }
    @Override public void surfaceDestroyed(SurfaceHolder holder) { }

    static Bitmap render(Bitmap src, MagicFilterType type, Map<MagicFilterType, Float> adjust) {
        if (src == null || type == MagicFilterType.NONE) return src;
        ColorMatrix cm = new ColorMatrix();
        if (type.matrix.length > 0) cm.set(type.matrix);
        float sharpen = 0;
        if (type == MagicFilterType.IMAGE_ADJUST) {
            ColorMatrix sat = new ColorMatrix();
            sat.setSaturation(get(adjust, MagicFilterType.SATURATION, 1));
            cm.postConcat(sat);
            cm.postConcat(hue(get(adjust, MagicFilterType.HUE, 0)));
            float e = (float) Math.pow(2, get(adjust, MagicFilterType.EXPOSURE, 0)), c = get(adjust, MagicFilterType.CONTRAST, 1);
            float o = 128 * (1 - c) + 255 * get(adjust, MagicFilterType.BRIGHTNESS, 0);
            cm.postConcat(new ColorMatrix(new float[]{e * c, 0, 0, 0, o, 0, e * c, 0, 0, o, 0, 0, e * c, 0, o, 0, 0, 0, 1, 0}));
            sharpen = get(adjust, MagicFilterType.SHARPEN, 0);
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        if (sharpen != 0) sharpen(out, sharpen);
        return out;
    }

    private static float get(Map<MagicFilterType, Float> adjust, MagicFilterType type, float def) {
        Float v = adjust == null ? null : adjust.get(type);
        return v == null ? def : v;
    }

    // Rotates hue about the grey axis, keeping luminance.
    private static ColorMatrix hue(float degrees) {
        float x = (float) Math.cos(Math.toRadians(degrees)), y = (float) Math.sin(Math.toRadians(degrees));
        float r = 0.213f, g = 0.715f, b = 0.072f;
        return new ColorMatrix(new float[]{
                r + x * (1 - r) - y * r, g - x * g - y * g, b - x * b + y * (1 - b), 0, 0,
                r - x * r + y * 0.143f, g + x * (1 - g) + y * 0.140f, b - x * b - y * 0.283f, 0, 0,
                r - x * r - y * (1 - r), g - x * g + y * g, b + x * (1 - b) + y * b, 0, 0,
                0, 0, 0, 1, 0});
    }

    // 3x3 sharpen: centre 1 + 4k, the four neighbours -k (a negative k softens).
    private static void sharpen(Bitmap bm, float k) {
        int w = bm.getWidth(), h = bm.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        bm.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                if (x == 0 || y == 0 || x == w - 1 || y == h - 1) { out[i] = in[i]; continue; }
                int px = in[i] & 0xff000000;
                for (int s = 0; s <= 16; s += 8) {
                    float v = (1 + 4 * k) * (in[i] >> s & 255) - k * ((in[i - 1] >> s & 255) + (in[i + 1] >> s & 255) + (in[i - w] >> s & 255) + (in[i + w] >> s & 255));
                    px |= Math.max(0, Math.min(255, Math.round(v))) << s;
                }
                out[i] = px;
            }
        }
        bm.setPixels(out, 0, w, 0, 0, w, h);
    }
}
