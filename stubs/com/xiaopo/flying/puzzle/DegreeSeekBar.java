// Stand-in for the puzzle library's DegreeSeekBar: a ruler dragged sideways under a fixed centre
// mark to pick a whole value within a range, reported to its ScrollingListener.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DegreeSeekBar extends View {

    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(int currentDegrees);

        void onScrollEnd();
    }

    private int min = -45, max = 45, current, downValue;
    private float downX;
    private ScrollingListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float step = 8 * getResources().getDisplayMetrics().density;

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDegreeRange(int min, int max) {
        this.min = min;
        this.max = max;
        setCurrentDegrees(current);
    }

    public void setCurrentDegrees(int degrees) {
        current = Math.max(min, Math.min(max, degrees));
        invalidate();
    }

    public void setScrollingListener(ScrollingListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downValue = current;
                if (listener != null) listener.onScrollStart();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging right lowers the value by one unit per 8 dp step: with a 16 px step, a
                // 48 px drag right from 10 gives 10 - 3 = 7, clamped to min..max.
                int value = Math.max(min, Math.min(max, downValue - Math.round((event.getX() - downX) / step)));
                if (value != current) {
                    current = value;
                    invalidate();
                    if (listener != null) listener.onScroll(current);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onScrollEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, bottom = getHeight() - paint.getTextSize() / 2;
        paint.setStrokeWidth(step / 4);
        for (int v = min; v <= max; v++) {
            float x = cx + (v - current) * step;
            if (x < 0 || x > getWidth()) continue;
            // Every fifth value gets a tick twice as tall.
            canvas.drawLine(x, bottom, x, bottom - (v % 5 == 0 ? step * 2 : step), paint);
        }
        canvas.drawText(String.valueOf(current), cx, paint.getTextSize(), paint);
        paint.setStrokeWidth(step / 2);
        canvas.drawLine(cx, bottom, cx, bottom - step * 3, paint);
    }
}
