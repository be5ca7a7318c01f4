/*
 * Shows every puzzle layout from PuzzleUtils as a small preview that does not respond to touch,
 * for choosing a jigsaw template. No layout is selected at first, and the chosen one is drawn in
 * different colors.
 */
package pictrue.music.editing.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.PuzzleView;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class JigsawAdapter extends SelectableAdapter<PuzzleLayout, BaseViewHolder> {

    public JigsawAdapter() {
        super(R.layout.item_jigsaw_model, PuzzleUtils.getAllPuzzleLayouts());
        selectedPosition = -1;
    }


    @Override
    protected void convert(BaseViewHolder helper, PuzzleLayout item) {
        QMUIFrameLayout qfl = helper.findView(R.id.qfl_item);
        // Every bind resets the corner radius, line drawing, touch and layout, so a recycled
        // preview always matches its own item.
        qfl.setRadius(QMUIDisplayHelper.dp2px(getContext(), 5));
        PuzzleView puzzleView = (SquarePuzzleView) helper.getView( R.id.item_puzzle);
        puzzleView.setNeedDrawLine(true);
        puzzleView.setNeedDrawOuterLine(true);
        puzzleView.setTouchEnable(false);
        puzzleView.setPuzzleLayout(item);
        // Selected rows get a #FFEC44 background with black lines; all others get #412B5F with
        // white lines. Both branches set both values, so a recycled row keeps no stale look.
        if (getItemPosition(item) == selectedPosition) { // 标记被选中的
            qfl.setBackgroundColor(Color.parseColor("#FFEC44"));
            puzzleView.setLineColor(Color.BLACK);
        } else {
            qfl.setBackgroundColor(Color.parseColor("#412B5F"));
            puzzleView.setLineColor(Color.WHITE);
        }
    }
}
