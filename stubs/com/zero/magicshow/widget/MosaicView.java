// Stand-in for the magicshow library's MosaicView: shows a picture and pixelates it where the finger goes (cells of the
// chosen size, brush twice as wide); strokes can be undone or all reset, and the result is handed back as a bitmap.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MosaicView extends ImageView {
    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final Map<Float, Bitmap> pixelated = new HashMap<>();
    private Bitmap source, result;
    private Canvas canvas;
    private float mosaicSize = 20;

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        pixelated.clear();
        strokes.clear();
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(result);
        super.setImageBitmap(result);
    }

    public Bitmap getImageBitmap() {
        return result;
    }

    /** Cell size in view pixels. */
    public void setMosaicSize(float size) {
        mosaicSize = size;
    }

    /** Undoes the last stroke. */
    public void undo() {
        if (!strokes.isEmpty()) strokes.remove(strokes.size() - 1);
        redraw();
    }

    /** Removes every stroke. */
    public void reset() {
        strokes.clear();
        redraw();
    }

    /** Whether the picture has any mosaic on it. */
    public boolean hasMosaic() {
        return !strokes.isEmpty();
    }

    private void redraw() {
        if (result == null) return;
        result.eraseColor(Color.TRANSPARENT);
        canvas.drawBitmap(source, 0, 0, null);
        for (Stroke s : strokes) canvas.drawPath(s.path, s.paint);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) return false;
        float k = source.getWidth() / (float) getWidth();
        float x = event.getX() * k, y = event.getY() * k;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Bitmap cells = pixelated.get(mosaicSize);
            if (cells == null) {
                int w = source.getWidth(), h = source.getHeight(), cell = Math.max(1, Math.round(mosaicSize * k));
                cells = Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(source, Math.max(1, w / cell), Math.max(1, h / cell), false), w, h, false);
                pixelated.put(mosaicSize, cells);
            }
            Stroke s = new Stroke();
            s.paint.setShader(new BitmapShader(cells, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            s.paint.setStyle(Paint.Style.STROKE);
            s.paint.setStrokeCap(Paint.Cap.ROUND);
            s.paint.setStrokeJoin(Paint.Join.ROUND);
            s.paint.setStrokeWidth(2 * mosaicSize * k);
            s.path.moveTo(x, y);
            strokes.add(s);
        }
        Stroke s = strokes.get(strokes.size() - 1);
        s.path.lineTo(x, y);
        canvas.drawPath(s.path, s.paint);
        invalidate();
        return true;
    }
}
