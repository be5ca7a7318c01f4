/*
 * Draws a horizontal gradient bar with an outlined circular thumb and turns touches into a picked
 * colour. onTouchEvent passes the touch x to moveThumb, which maps it to position in 0..1, redraws
 * and reports getColor to the listener. getColor and onDraw both read the shared colors array and
 * position, so the drawn gradient and the reported colour come from the same stops. In each
 * gesture the listener hears start first, then a colour change for the down event and for every
 * move, then stop on up or cancel.
 */
package pictrue.music.editing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * @description: 颜色选择条: a horizontal gradient bar with a thumb; the colour under the thumb is
 * the picked colour. The bar runs through the hues until setColors gives other stops.
 */
public class ColorPickerView extends View {
    private int[] colors = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    /**
     * The thumb's place along the bar, 0 at the left end and 1 at the right. It starts in the
     * middle, so with three stops the middle one is picked.
     */
    private float position = 0.5f;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private OnColorPickerChangeListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView picker, int color);

        void onStartTrackingTouch(ColorPickerView picker);

        void onStopTrackingTouch(ColorPickerView picker);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The gradient's stops, left to right (at least two).
     */
    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    /**
     * The colour under the thumb, blended between the two nearest stops.
     */
    public int getColor() {
        float scaled = position * (colors.length - 1);
        // Maps position onto the stop indices: with 7 stops and position 0.5, scaled is 3.0, so i
        // is 3 and t is 0, giving the fourth stop exactly. At position 1, scaled is 6, i is capped
        // at 5 and t becomes 1, so colors[i + 1] stays in range.
        int i = Math.min((int) scaled, colors.length - 2);
        float t = scaled - i;
        int from = colors[i];
        int to = colors[i + 1];
        // Every channel, alpha included, is blended linearly and rounded; from red to yellow at t
        // 0.5, green goes from 0 toward 255 and rounds 127.5 up to 128.
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // The bar is inset by the radius left and right so the thumb fits at both ends, and by
        // half a radius top and bottom, which makes it half the view's height.
        barRect.set(radius, radius / 2, getWidth() - radius, getHeight() - radius / 2);
        // The gradient is rebuilt on every draw so setColors and size changes show; null positions
        // spread the stops evenly, matching getColor's even spacing.
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, colors, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(barRect, radius / 2, radius / 2, barPaint);
        float x = barRect.left + position * barRect.width();
        canvas.drawCircle(x, radius, radius - thumbPaint.getStrokeWidth(), thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parents such as scroll containers from taking over the gesture while the
                // thumb is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                moveThumb(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    private void moveThumb(float x) {
        float radius = getHeight() / 2f;
        float width = getWidth() - 2 * radius;
        // Touch x is measured from the bar's left edge and clamped, so dragging past either end
        // picks the end colour; a view too narrow for a bar puts the thumb in the middle rather
        // than dividing by zero or a negative width.
        position = width > 0 ? Math.max(0f, Math.min(1f, (x - radius) / width)) : 0.5f;
        invalidate();
        if (listener != null) {
            listener.onColorChanged(this, getColor());
        }
    }
}
