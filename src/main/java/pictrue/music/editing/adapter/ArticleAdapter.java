/*
 * Binds each ArticleModel to an item_article row: its img is loaded with Glide into the row image,
 * with ic_empty shown until it arrives, and its title fills the text view. The list passed in
 * becomes the adapter's data.
 */
package pictrue.music.editing.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;

import java.util.List;

import pictrue.music.editing.entity.ArticleModel;

public class ArticleAdapter extends BaseQuickAdapter<ArticleModel, BaseViewHolder> {

    public ArticleAdapter(List<ArticleModel> dataList) {
        super(R.layout.item_article, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleModel item) {
        Glide.with(getContext())
                .load(item.img)
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) helper.getView( R.id.img));
        // The title view id comes from the banner library's R class, so item_article must contain
        // a view with that id.
        helper.setText(com.youth.banner.R.id.title, item.title);
    }
}
