// Stand-in for the magicshow library's TextSticker: a line of text with colour, typeface and alpha, sized to its text.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextSticker extends Sticker {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color, alpha;

    TextSticker(String text, int color, Typeface typeface, int alpha, float textSize) {
        super(null, 0, 0);
        this.text = text;
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        this.alpha = alpha;
        setTextColor(color);
        resizeText();
    }

    /** Fits the sticker's size to its text, as after a typeface change. */
    public void resizeText() {
        width = (int) Math.ceil(paint.measureText(text));
        height = (int) Math.ceil(paint.descent() - paint.ascent());
    }

    @Override
    void drawContent(Canvas canvas) {
        canvas.drawText(text, 0, -paint.ascent(), paint);
    }

    public int getTextColor() { return color; }

    public void setTextColor(int color) {
        this.color = color;
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    public int getAlpha() { return alpha; }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    public Typeface getTypeface() { return paint.getTypeface(); }

    public void setTypeface(Typeface typeface) { paint.setTypeface(typeface); }
}
