// Stand-in for the magicshow library's StickerHelper (shrunk d; StickerUtils is the same thing): puts picture and text
// stickers on a StickerView, pictures a third of its width wide, text at 24sp.
package com.zero.magicshow.stickers;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public final class StickerHelper {
    public static void addDrawableSticker(StickerView view, Drawable drawable) {
        int w = view.getWidth() / 3, iw = drawable.getIntrinsicWidth(), ih = drawable.getIntrinsicHeight();
        view.addSticker(new Sticker(drawable, w, iw > 0 && ih > 0 ? w * ih / iw : w));
    }

    public static void addImageSticker(StickerView view, int drawableRes) {
        addDrawableSticker(view, view.getContext().getDrawable(drawableRes));
    }

    public static void addTextSticker(StickerView view, String text, int color, Typeface typeface, int alpha) {
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, view.getResources().getDisplayMetrics());
        view.addSticker(new TextSticker(text, color, typeface, alpha, size));
    }
}
