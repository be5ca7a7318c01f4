// Stand-in for the magicshow library's CameraFocusView: a ring shown where the preview was touched, turning green when
// focus is done and fading a moment later.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraFocusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private float x, y;
    private boolean shown;
    private final Runnable hide = () -> {
        shown = false;
        invalidate();
    };

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
    }

    /** Shows the ring at a point. */
    public void startFocus(float x, float y) {
        this.x = x;
        this.y = y;
        shown = true;
        paint.setColor(Color.WHITE);
        removeCallbacks(hide);
        invalidate();
    }

    /** Focus is done. */
    public void focusSuccess() {
        paint.setColor(Color.GREEN);
        invalidate();
        postDelayed(hide, 500);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown) canvas.drawCircle(x, y, 36 * density, paint);
    }
}
