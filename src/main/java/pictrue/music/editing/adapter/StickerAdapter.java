/*
 * Displays sticker models as plain icon rows. It keeps no selection state and has no click
 * handling of its own.
 */
package pictrue.music.editing.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;

import pictrue.music.editing.entity.StickerModel;

public class StickerAdapter extends BaseQuickAdapter<StickerModel, BaseViewHolder> {

    public StickerAdapter() {
        // Data comes from stickerModel1. Each row shows the model's icon.
        super(R.layout.item_sticker, StickerModel.stickerModel1);
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerModel item) {
        helper.setImageResource(R.id.iv_item, item.getIcon());
    }
}
