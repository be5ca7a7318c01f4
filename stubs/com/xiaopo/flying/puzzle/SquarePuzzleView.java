// Stand-in for the puzzle library's SquarePuzzleView: a PuzzleView kept square.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.util.AttributeSet;

public class SquarePuzzleView extends PuzzleView {

    public SquarePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        // Zero height uses width, zero width uses height; otherwise the smaller.
        int size = h == 0 ? w : w == 0 ? h : Math.min(w, h);
        setMeasuredDimension(size, size);
    }
}
