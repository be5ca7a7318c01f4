/*
 * Shows picked media entries for compression. Each row has a Glide-loaded preview of the file at
 * its path, the file name, and a line with size and dimensions. Data is supplied after
 * construction.
 */
package pictrue.music.editing.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;
import com.quexin.pickmedialib.MediaModel;

public class CompressionAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public CompressionAdapter() {
        super(R.layout.item_pic_compression);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        ImageView iv1 = helper.getView( R.id.iv_item1);
        Glide.with(getContext()).load(item.getPath()).into(iv1);
        helper.setText(R.id.tv_item1, item.getName());
        // Size, a full-width comma, then width*height; for example, width 1080 and height 1920 end
        // the line with 1080*1920.
        helper.setText(R.id.tv_item2, item.getSize() + "，" + item.getWidth() + "*" + item.getHeight());
    }
}
