/*
 * Shows one image per path string, loaded with Glide, with ic_empty shown until loading finishes.
 * LogAdapter creates one of these per row for its thumbnail grid.
 */
package pictrue.music.editing.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;

public class PictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PictureAdapter() {
        super(R.layout.item_picture);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.findView(R.id.img);
        Glide.with(getContext()).load(item).placeholder(R.mipmap.ic_empty).into(imageView);
    }
}
