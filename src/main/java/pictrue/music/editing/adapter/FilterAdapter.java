package pictrue.music.editing.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import f.f.a.j.b.a;

import java.util.Arrays;

public class FilterAdapter extends SelectableAdapter<MagicFilterType, BaseViewHolder> {

    public FilterAdapter() {
        // Uses every entry of a.a, first one included, as a fixed-size list. Position 0 starts
        // selected.
        super(R.layout.item_filter, Arrays.asList(a.a));
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicFilterType item) {
        helper.setImageResource(R.id.iv_item, f.f.a.j.b.b.b(item));
        helper.setText(R.id.tv_item, f.f.a.j.b.b.a(item));
        int id = getItemPosition(item) == selectedPosition ? R.mipmap.ic_filter_item_bg1 : R.mipmap.ic_filter_item_bg;
        helper.setBackgroundResource(R.id.fl_item, id);
    }
}
