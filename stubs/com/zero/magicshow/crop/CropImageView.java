// Stand-in for the magicshow library's CropImageView: shows a picture under a crop box that is moved by dragging inside
// it and resized by its corners, free or held to an aspect ratio, and cuts that part out of the bitmap.
package com.zero.magicshow.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private final RectF crop = new RectF();
    private final Paint dim = new Paint(), frame = new Paint();
    private final float touch = 24 * getResources().getDisplayMetrics().density;
    private Bitmap bitmap;
    private boolean fixed;
    private int aspectX = 1, aspectY = 1;
    private int corner = -1; // 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, 4 moving the box
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        dim.setColor(0x99000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(touch / 12);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
        fit();
    }

    /** Sets the aspect ratio (width to height) held when the ratio is fixed. */
    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        fit();
    }

    // The whole picture, or the largest centred box of the ratio.
    private void fit() {
        float w = getWidth(), h = getHeight();
        if (fixed) {
            float bw = Math.min(w, h * aspectX / aspectY), bh = bw * aspectY / aspectX;
            crop.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
        } else {
            crop.set(0, 0, w, h);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fit();
    }

    public Bitmap getCroppedImage() {
        float kx = bitmap.getWidth() / (float) getWidth(), ky = bitmap.getHeight() / (float) getHeight();
        int l = Math.round(crop.left * kx), t = Math.round(crop.top * ky);
        int r = Math.min(bitmap.getWidth(), Math.round(crop.right * kx)), b = Math.min(bitmap.getHeight(), Math.round(crop.bottom * ky));
        return Bitmap.createBitmap(bitmap, l, t, r - l, b - t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY(), w = getWidth(), h = getHeight();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            corner = -1;
            for (int i = 0; i < 4; i++) {
                float cx = (i & 1) == 0 ? crop.left : crop.right, cy = i < 2 ? crop.top : crop.bottom;
                if (Math.abs(x - cx) < touch && Math.abs(y - cy) < touch) corner = i;
            }
            if (corner < 0 && crop.contains(x, y)) corner = 4;
            if (corner < 0) return false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && corner == 4) {
            crop.offset(Math.max(-crop.left, Math.min(w - crop.right, x - lastX)), Math.max(-crop.top, Math.min(h - crop.bottom, y - lastY)));
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The opposite corner stays; sx, sy point from it towards the dragged one.
            int sx = (corner & 1) == 0 ? -1 : 1, sy = corner < 2 ? -1 : 1;
            float ox = sx < 0 ? crop.right : crop.left, oy = sy < 0 ? crop.bottom : crop.top;
            float maxW = sx < 0 ? ox : w - ox, maxH = sy < 0 ? oy : h - oy;
            float bw = Math.min(sx * (x - ox), maxW), bh = Math.min(sy * (y - oy), maxH);
            if (fixed) {
                bh = bw * aspectY / aspectX;
                if (bh > maxH) {
                    bh = maxH;
                    bw = bh * aspectX / aspectY;
                }
            }
            if (bw >= 2 * touch && bh >= 2 * touch) {
                crop.set(Math.min(ox, ox + sx * bw), Math.min(oy, oy + sy * bh), Math.max(ox, ox + sx * bw), Math.max(oy, oy + sy * bh));
            }
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        canvas.drawRect(0, 0, w, crop.top, dim);
        canvas.drawRect(0, crop.bottom, w, h, dim);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, dim);
        canvas.drawRect(crop.right, crop.top, w, crop.bottom, dim);
        canvas.drawRect(crop, frame);
    }
}
