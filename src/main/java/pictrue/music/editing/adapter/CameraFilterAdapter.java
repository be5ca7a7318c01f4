/*
 * Lists the camera filter types for choosing, with each row showing the type's thumbnail and name
 * and a marker on the chosen one. SelectableAdapter holds the selection state.
 */
package pictrue.music.editing.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;
import com.zero.magicshow.common.utils.Constants;
import com.zero.magicshow.common.utils.FilterTypeHelper;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.Arrays;

public class CameraFilterAdapter extends SelectableAdapter<MagicFilterType, BaseViewHolder> {

    public CameraFilterAdapter() {
        // With -1, no row is marked until setSelectedPosition is called.
        this(-1);
    }

    public CameraFilterAdapter(int selectedPosition) {
        // Skips FILTER_TYPES[0], so position 0 here is FILTER_TYPES[1]. The list is a fixed-size
        // view, so items cannot be added or removed.
        super(R.layout.item_camera_filter, Arrays.asList(Constants.FILTER_TYPES).subList(1, Constants.FILTER_TYPES.length));
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicFilterType item) {
        helper.setImageResource(R.id.iv_item1, FilterTypeHelper.filterTypeToThumb(item));
        helper.setText(R.id.tv_item, FilterTypeHelper.filterTypeToName(item));
        // The marker shows only when this item's position equals selectedPosition. That position
        // is counted within the shortened list.
        helper.setVisible(R.id.iv_item2, selectedPosition == getItemPosition(item));
    }
}
