// Stand-in for the puzzle library's PuzzleUtils: makes numbered layouts (type 0 slant, else straight).
package com.xiaopo.flying.puzzle;

import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout;
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout;

import java.util.ArrayList;
import java.util.List;

public final class PuzzleUtils {

    public static PuzzleLayout getPuzzleLayout(int type, int pieceCount, int theme) {
        return type == 0 ? new NumberSlantLayout(pieceCount, theme) : new NumberStraightLayout(pieceCount, theme);
    }

    /** Every straight layout of 2 to 9 pieces, and slant ones of 2 to 4. */
    public static List<PuzzleLayout> getAllPuzzleLayouts() {
        List<PuzzleLayout> all = new ArrayList<>();
        for (int n = 2; n <= 9; n++) {
            for (int t = 0; t < PuzzleLayout.arrangements(n).size(); t++) {
                all.add(new NumberStraightLayout(n, t));
                if (n <= 4) all.add(new NumberSlantLayout(n, t));
            }
        }
        return all;
    }
}
