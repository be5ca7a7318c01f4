/*
 * Shows the frame images from PictureStore for choosing and marks the chosen frame. Position 1
 * starts selected.
 */
package pictrue.music.editing.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;

import pictrue.music.editing.util.PictureStore;

public class FrameAdapter extends SelectableAdapter<Integer, BaseViewHolder> {

    public FrameAdapter() {
        super(R.layout.item_frame, PictureStore.getFrameList());
        selectedPosition = 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item1, item);
        int position = getItemPosition(item);
        // Position 0 never gets the marker, even when it is the selected one.
        helper.setVisible(R.id.iv_item2,
                position != 0 && position == selectedPosition);
    }
}
