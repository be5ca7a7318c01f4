// Stand-in for the puzzle library's PuzzleView: draws each picture centre-cropped into its area of
// the layout, selects a piece by touch, turns and mirrors the selected one, replaces its picture,
// draws the dividing lines and rounds the piece corners.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PuzzleView extends View {
    private PuzzleLayout layout;
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private PuzzlePiece handling;
    private int lineSize = 4, lineColor = Color.WHITE;
    private float pieceRadian;
    private boolean needDrawLine, needDrawOuterLine, touchEnable = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPuzzleLayout(PuzzleLayout layout) {
        this.layout = layout;
        pieces.clear();
        handling = null;
        invalidate();
    }

    /** Fills the areas in order, one picture each. */
    public void addPieces(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (layout != null && pieces.size() < layout.getAreaCount()) pieces.add(new PuzzlePiece(bitmap, pieces.size()));
        }
        invalidate();
    }

    /**
     * The path argument is ignored in this stub, while the library's view stores it with the
     * replaced piece.
     */
    public void replace(Bitmap bitmap, String path) {
        if (handling == null) return;
        handling.bitmap = bitmap;
        handling.degrees = 0;
        handling.flipHorizontal = handling.flipVertical = false;
        invalidate();
    }

    public void rotate(float degrees) {
        if (handling == null) return;
        handling.degrees = (handling.degrees + degrees) % 360;
        invalidate();
    }

    public void flipHorizontally() {
        if (handling == null) return;
        handling.flipHorizontal = !handling.flipHorizontal;
        invalidate();
    }

    public void flipVertically() {
        if (handling == null) return;
        handling.flipVertical = !handling.flipVertical;
        invalidate();
    }

    public PuzzlePiece getHandlingPiece() {
        return handling;
    }

    public void clearHandling() {
        handling = null;
        invalidate();
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    public void setPieceRadian(float pieceRadian) {
        this.pieceRadian = pieceRadian;
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout == null) return;
        int w = getWidth(), h = getHeight();
        CornerPathEffect corners = pieceRadian > 0 ? new CornerPathEffect(pieceRadian) : null;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setPathEffect(corners);
        for (PuzzlePiece piece : pieces) {
            float[] area = layout.areas.get(piece.area);
            paint.setShader(piece.shader(area, w, h));
            canvas.drawPath(path(area, w, h), paint);
        }
        paint.setShader(null);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineSize);
        for (float[] a : layout.areas) {
            for (int i = 0; lineSize > 0 && i < a.length; i += 2) {
                int j = (i + 2) % a.length;
                boolean outer = both(a[i], a[j], 0) || both(a[i], a[j], 1) || both(a[i + 1], a[j + 1], 0) || both(a[i + 1], a[j + 1], 1);
                if (outer ? needDrawOuterLine : needDrawLine) canvas.drawLine(a[i] * w, a[i + 1] * h, a[j] * w, a[j + 1] * h, paint);
            }
        }
        if (handling != null) {
            paint.setColor(0xFF99BBFB);
            paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            paint.setPathEffect(corners);
            canvas.drawPath(path(layout.areas.get(handling.area), w, h), paint);
        }
    }

    /** A tap selects the piece under it, or nothing outside every piece. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || layout == null) return super.onTouchEvent(event);
        // Only a finished tap is handled here. Dragging or pinching a piece, moving a dividing
        // line and swapping pieces, which the library's view supports, do nothing in this stub.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX() / getWidth(), y = event.getY() / getHeight();
            handling = null;
            for (PuzzlePiece piece : pieces) {
                if (inside(layout.areas.get(piece.area), x, y)) handling = piece;
            }
            invalidate();
        }
        return true;
    }

    private static boolean both(float p, float q, float edge) {
        return Math.abs(p - edge) < 1e-3f && Math.abs(q - edge) < 1e-3f;
    }

    private static Path path(float[] a, int w, int h) {
        Path path = new Path();
        path.moveTo(a[0] * w, a[1] * h);
        for (int i = 2; i < a.length; i += 2) path.lineTo(a[i] * w, a[i + 1] * h);
        path.close();
        return path;
    }

    private static boolean inside(float[] a, float x, float y) {
        boolean in = false;
        for (int i = 0, j = a.length - 2; i < a.length; j = i, i += 2) {
            if ((a[i + 1] > y) != (a[j + 1] > y) && x < (a[j] - a[i]) * (y - a[i + 1]) / (a[j + 1] - a[i + 1]) + a[i]) in = !in;
        }
        return in;
    }
}
