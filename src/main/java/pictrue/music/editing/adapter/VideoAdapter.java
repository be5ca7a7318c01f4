/*
 * Binds each VideoModel to an item_video2 row: its img is loaded with Glide into the row image,
 * with ic_empty as placeholder, and its title fills the text view whose id comes from the banner
 * library's R class.
 */
package pictrue.music.editing.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;

import java.util.List;

import pictrue.music.editing.entity.VideoModel;

public class VideoAdapter extends BaseQuickAdapter<VideoModel, BaseViewHolder> {

    public VideoAdapter(List<VideoModel> dataList) {
        super(R.layout.item_video2, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoModel item) {
        Glide.with(getContext())
                .load(item.img)
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) helper.findView(R.id.img));
        helper.setText(com.youth.banner.R.id.title, item.title);
    }
}
