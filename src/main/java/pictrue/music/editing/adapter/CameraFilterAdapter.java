package pictrue.music.editing.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import f.f.a.j.b.a;

import java.util.Arrays;

public class CameraFilterAdapter extends SelectableAdapter<MagicFilterType, BaseViewHolder> {

    public CameraFilterAdapter() {
        // -1 means no filter starts selected.
        this(-1);
    }

    public CameraFilterAdapter(int selectedPosition) {
        // Skips the first entry of a.a, so position 0 here is a.a[1]. The list is a fixed-size
        // view, so items cannot be added or removed.
        super(R.layout.item_camera_filter, Arrays.asList(a.a).subList(1, a.a.length));
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicFilterType item) {
        helper.setImageResource(R.id.iv_item1, f.f.a.j.b.b.b(item));
        helper.setText(R.id.tv_item, f.f.a.j.b.b.a(item));
        helper.setVisible(R.id.iv_item2, selectedPosition == getItemPosition(item));
    }
}
