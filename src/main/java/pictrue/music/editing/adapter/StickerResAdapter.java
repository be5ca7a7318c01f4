/*
 * Displays a given list of drawable resource ids as sticker images in item_sticker rows, the same
 * layout StickerAdapter uses. No selection is kept.
 */
package pictrue.music.editing.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;

import java.util.List;

public class StickerResAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public StickerResAdapter(List<Integer> stickerResList) {
        super(R.layout.item_sticker, stickerResList);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
    }
}
