// Stand-in for the magicshow library's StickerView: a layer holding stickers; a touch picks the top one under the
// finger, one finger moves it, two fingers scale and rotate it. Locked, it takes no touches and draws no frame; it
// renders to a bitmap of its own size.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    public interface OnCheckStickerListener {
        void onCheckSticker(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker currentSticker;
    private boolean locked;
    private OnCheckStickerListener listener;
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /** Adds a sticker in the middle and checks it. */
    void addSticker(Sticker sticker) {
        sticker.matrix.setTranslate((getWidth() - sticker.width) / 2f, (getHeight() - sticker.height) / 2f);
        stickers.add(sticker);
        check(sticker);
    }

    private void check(Sticker sticker) {
        currentSticker = sticker;
        if (sticker != null && listener != null) listener.onCheckSticker(sticker);
        invalidate();
    }

    public Sticker getCurrentSticker() { return currentSticker; }

    public boolean isStickerEmpty() { return stickers.isEmpty(); }

    public void removeAllStickers() {
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setOnCheckStickerListener(OnCheckStickerListener listener) { this.listener = listener; }

    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker s : stickers) s.draw(canvas);
        if (locked || currentSticker == null) return;
        float[] p = currentSticker.corners();
        for (int i = 0; i < 8; i += 2) canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (locked) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Sticker hit = null;
                for (Sticker s : stickers) if (s.contains(e.getX(), e.getY())) hit = s;
                if (hit != null) {
                    stickers.remove(hit);
                    stickers.add(hit);
                }
                check(hit);
                if (hit == null) return false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(e);
                lastAngle = angle(e);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                int other = e.getActionIndex() == 0 ? 1 : 0;
                lastX = e.getX(other);
                lastY = e.getY(other);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker == null) return true;
                if (e.getPointerCount() == 1) {
                    currentSticker.matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
                } else {
                    float[] p = currentSticker.corners();
                    float cx = (p[0] + p[4]) / 2, cy = (p[1] + p[5]) / 2, d = distance(e), a = angle(e);
                    currentSticker.matrix.postScale(d / lastDistance, d / lastDistance, cx, cy);
                    currentSticker.matrix.postRotate(a - lastAngle, cx, cy);
                    lastDistance = d;
                    lastAngle = a;
                }
                invalidate();
                break;
        }
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
