// Stand-in for the puzzle library's NumberSlantLayout: count pieces, cut by leaning lines after theme.
package com.xiaopo.flying.puzzle.layout.slant;

import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;

public class NumberSlantLayout extends SlantPuzzleLayout {
    private final int theme;

    public NumberSlantLayout(int count, int theme) {
        this.theme = theme;
        cut(count, theme, 0.1f);
    }

    public int getTheme() {
        return theme;
    }
}
