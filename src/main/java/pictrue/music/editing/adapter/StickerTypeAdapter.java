/*
 * Shows the sticker categories from StickerModel.getStickerTypeModel, with no category selected at
 * first.
 */
package pictrue.music.editing.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;

import pictrue.music.editing.entity.StickerModel;

public class StickerTypeAdapter extends SelectableAdapter<StickerModel, BaseViewHolder> {

    public StickerTypeAdapter() {
        super(R.layout.item_sticker_type, StickerModel.getStickerTypeModel());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerModel item) {
        // The selected category shows its check icon and all others show their normal icon.
        int id = getItemPosition(item) == selectedPosition ?
                item.getCheckIcon() : item.getIcon();
        helper.setImageResource(R.id.iv_item, id);
    }
}
