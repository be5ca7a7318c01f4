// Stand-in for the magicshow library's TwoLineSeekBar: a slider over [min, max] in steps, drawn as a grey line with a
// coloured line from the default point to the value, and a thumb.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TwoLineSeekBar extends View {
    public interface OnSeekChangeListener {
        void onSeekChanged(float value, float step);

        void onSeekStopped(float value, float step);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private float min = -100, max = 100, def, step = 1, value;
    private OnSeekChangeListener listener;

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * density);
    }

    /** Puts the thumb back on the default point. */
    public void reset() {
        value = def;
        invalidate();
    }

    public void setSeekLength(int min, int max, int def, float step) {
        this.min = min;
        this.max = max;
        this.def = def;
        this.step = step;
        value = def;
        invalidate();
    }

    public void setValue(float value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private float pad() {
        return 12 * density;
    }

    private float xOf(float v) {
        return pad() + (getWidth() - 2 * pad()) * (v - min) / (max - min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float raw = min + (event.getX() - pad()) / (getWidth() - 2 * pad()) * (max - min);
        float v = Math.max(min, Math.min(max, def + Math.round((raw - def) / step) * step));
        if (v != value) {
            value = v;
            invalidate();
            if (listener != null) listener.onSeekChanged(value, step);
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) listener.onSeekStopped(value, step);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(pad(), cy, getWidth() - pad(), cy, paint);
        paint.setColor(0xFF00C8C8);
        canvas.drawLine(xOf(def), cy, xOf(value), cy, paint);
        canvas.drawCircle(xOf(value), cy, 8 * density, paint);
    }
}
