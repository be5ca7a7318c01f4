/*
 * Lets the user pick a graffiti color from PictureStore's color list, starting with position 0
 * selected.
 */
package pictrue.music.editing.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;

import pictrue.music.editing.util.PictureStore;

public class GraffitiColorAdapter extends SelectableAdapter<Integer, BaseViewHolder> {

    public GraffitiColorAdapter() {
        super(R.layout.item_graffiti_color, PictureStore.getColorList());
        selectedPosition = 0;
    }

    /**
     * Each item is a color value applied as a tint on the row image, and the marker shows only on
     * the selected row.
     */
    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ((ImageView) helper.getView( R.id.iv_item1))
                .setColorFilter(item);
        helper.setVisible(R.id.iv_item2, getItemPosition(item) == selectedPosition);
    }
}
