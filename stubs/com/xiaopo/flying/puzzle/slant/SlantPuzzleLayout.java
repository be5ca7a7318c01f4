// Stand-in for the puzzle library's SlantPuzzleLayout: the kind of layout whose dividers lean.
package com.xiaopo.flying.puzzle.slant;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public abstract class SlantPuzzleLayout extends PuzzleLayout {
}
