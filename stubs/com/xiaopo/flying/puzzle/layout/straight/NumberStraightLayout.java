// Stand-in for the puzzle library's NumberStraightLayout: count pieces, cut by straight lines after theme.
package com.xiaopo.flying.puzzle.layout.straight;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public class NumberStraightLayout extends PuzzleLayout {
    private final int theme;

    public NumberStraightLayout(int count, int theme) {
        this.theme = theme;
        cut(count, theme, 0);
    }

    public int getTheme() {
        return theme;
    }
}
