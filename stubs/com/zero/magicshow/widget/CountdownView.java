// Stand-in for the magicshow library's CountdownView: a label that counts seconds down and calls its listener at zero.
package com.zero.magicshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView {
    private Runnable listener;
    private int left;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (--left > 0) {
                setText(String.valueOf(left));
                postDelayed(this, 1000);
            } else {
                setText("");
                listener.run();
            }
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSecond(String second) {
        setText(second);
    }

    /** Called when a countdown reaches zero. */
    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    /** Counts down from the given seconds, one a second. */
    public void start(int seconds) {
        left = seconds;
        setText(String.valueOf(left));
        removeCallbacks(tick);
        postDelayed(tick, 1000);
    }
}
