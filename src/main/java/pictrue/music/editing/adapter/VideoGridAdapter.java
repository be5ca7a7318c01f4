/*
 * Grid adapter for tutorial videos: each cell shows the video's cover, loaded by Glide, and its
 * title.
 */
package pictrue.music.editing.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;

import java.util.List;

import pictrue.music.editing.entity.VideoModel;

public class VideoGridAdapter extends BaseQuickAdapter<VideoModel, BaseViewHolder> {

    public VideoGridAdapter(List<VideoModel> dataList) {
        super(R.layout.item_video_grid, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoModel item) {
        // item.img is handed to Glide as it is; ic_empty shows while the cover loads.
        Glide.with(getContext())
                .load(item.img)
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) helper.getView(R.id.img));
        helper.setText(R.id.title, item.title);
    }
}
