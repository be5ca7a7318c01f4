/*
 * Lists typefaces and draws each row's sample text in its own typeface. It starts empty, so the
 * caller adds the typefaces.
 */
package pictrue.music.editing.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;

public class TypefaceAdapter extends SelectableAdapter<Typeface, BaseViewHolder> {

    public TypefaceAdapter() {
        super(R.layout.item_typeface);
        // The first typeface added will appear selected.
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, Typeface item) {
        TextView tv = helper.getView( R.id.tv_item);
        tv.setTypeface(item);
        int id = getItemPosition(item) == selectedPosition ?
                R.mipmap.ic_txt_typeface_sel :
                R.mipmap.ic_txt_typeface_nor;
        tv.setBackgroundResource(id);
    }
}
