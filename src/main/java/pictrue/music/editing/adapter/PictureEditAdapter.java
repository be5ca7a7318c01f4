/*
 * Shows the picture-editing tool buttons from PictureEditModel.loadData, starting with none
 * selected.
 */
package pictrue.music.editing.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import pictrue.music.editing.entity.PictureEditModel;

public class PictureEditAdapter extends SelectableAdapter<PictureEditModel, BaseViewHolder> {

    public PictureEditAdapter() {
        super(R.layout.item_picture_edit, PictureEditModel.loadData());
        selectedPosition = -1;
    }

    /**
     * The selected row shows its selRes image and every other row shows its norRes, so a change of
     * selection swaps the two icons.
     */
    @Override
    protected void convert(BaseViewHolder helper, PictureEditModel item) {
        ((QMUIAlphaImageButton) helper.getView(R.id.qib_item))
                .setImageResource(getItemPosition(item) == selectedPosition ?
                        item.getSelRes() : item.getNorRes());
    }
}
