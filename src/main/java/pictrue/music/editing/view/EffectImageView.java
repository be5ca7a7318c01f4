package pictrue.music.editing.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The special-effects overlay of the picture editor: an image that reset() puts back to its
 * untransformed place when a new effect is shown.
 */
public class EffectImageView extends AppCompatImageView {
    public EffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
        setRotation(0f);
    }
}
