package pictrue.music.editing.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;
import com.quexin.pickmedialib.k;

public class CompressionAdapter extends BaseQuickAdapter<k, BaseViewHolder> {

    public CompressionAdapter() {
        super(R.layout.item_pic_compression);
    }

    @Override
    protected void convert(BaseViewHolder helper, k item) {
        ImageView iv1 = helper.getView( R.id.iv_item1);
        Glide.with(getContext()).load(item.s()).into(iv1);
        helper.setText(R.id.tv_item1, item.r());
        helper.setText(R.id.tv_item2, item.t() + "，" + item.v() + "*" + item.q());
    }
}
