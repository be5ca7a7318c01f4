/*
 * Lists all filter types for choosing, with each row showing the type's thumbnail and name. The
 * chosen row gets a distinct background rather than a marker, and SelectableAdapter holds the
 * selection.
 */
package pictrue.music.editing.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;
import com.zero.magicshow.common.utils.Constants;
import com.zero.magicshow.common.utils.FilterTypeHelper;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.Arrays;

public class FilterAdapter extends SelectableAdapter<MagicFilterType, BaseViewHolder> {

    public FilterAdapter() {
        // Uses every entry of Constants.FILTER_TYPES, first one included, as a fixed-size list. Position 0 starts
        // selected.
        super(R.layout.item_filter, Arrays.asList(Constants.FILTER_TYPES));
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicFilterType item) {
        helper.setImageResource(R.id.iv_item, FilterTypeHelper.filterTypeToThumb(item));
        helper.setText(R.id.tv_item, FilterTypeHelper.filterTypeToName(item));
        // The chosen row gets ic_filter_item_bg1 and every other row gets ic_filter_item_bg. Each
        // bind sets one of the two, so a recycled row never keeps the wrong background.
        int id = getItemPosition(item) == selectedPosition ? R.mipmap.ic_filter_item_bg1 : R.mipmap.ic_filter_item_bg;
        helper.setBackgroundResource(R.id.fl_item, id);
    }
}
