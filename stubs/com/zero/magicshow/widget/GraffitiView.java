// Stand-in for the magicshow library's GraffitiView: a transparent layer the finger draws on, with a brush (colour,
// width) and an eraser (width) that clears strokes; strokes can be undone, and the layer is handed back as a bitmap.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GraffitiView extends View {
    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private Bitmap paintBit;
    private Canvas canvas;
    private int color = Color.RED;
    private boolean eraser;
    private float graffitiWidth = 10, eraserWidth = 30;

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) { this.color = color; }
    public void setEraser(boolean eraser) { this.eraser = eraser; }
    public boolean isEraser() { return eraser; }
    public void setGraffitiWidth(float width) { graffitiWidth = width; }
    public float getGraffitiWidth() { return graffitiWidth; }
    public void setEraserWidth(float width) { eraserWidth = width; }
    public float getEraserWidth() { return eraserWidth; }
    public boolean hasGraffiti() { return !strokes.isEmpty(); }
    public Bitmap getPaintBit() { return paintBit; }

    public void undo() {
        if (!strokes.isEmpty()) strokes.remove(strokes.size() - 1);
        redraw();
    }

    public void clear() {
        strokes.clear();
        redraw();
    }

    private void redraw() {
        if (paintBit == null) return;
        paintBit.eraseColor(Color.TRANSPARENT);
        for (Stroke s : strokes) canvas.drawPath(s.path, s.paint);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w <= 0 || h <= 0) return;
        paintBit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(paintBit);
        redraw();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (paintBit == null) return false;
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Stroke s = new Stroke();
            s.paint.setStyle(Paint.Style.STROKE);
            s.paint.setStrokeCap(Paint.Cap.ROUND);
            s.paint.setStrokeJoin(Paint.Join.ROUND);
            s.paint.setStrokeWidth(eraser ? eraserWidth : graffitiWidth);
            if (eraser) s.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            else s.paint.setColor(color);
            s.path.moveTo(x, y);
            strokes.add(s);
        }
        Stroke s = strokes.get(strokes.size() - 1);
        s.path.lineTo(x, y);
        canvas.drawPath(s.path, s.paint);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        if (paintBit != null) c.drawBitmap(paintBit, 0, 0, null);
    }
}
