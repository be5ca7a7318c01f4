/*
 * Course video list whose items come from a bundled JSON asset. The "type" extra picks the title
 * and which fixed slice of the list the adapter shows, and tapping an item opens SimplePlayer with
 * that item's title and URL.
 */
package pictrue.music.editing.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

import pictrue.music.editing.ad.AdActivity;
import pictrue.music.editing.adapter.VideoAdapter;
import pictrue.music.editing.entity.VideoModel;
import pictrue.music.editing.util.JsonAssetLoader;

public class VideoActivity extends AdActivity {
    /**
     * Replaced in initViews by the list loaded from the asset.
     */
    private List<VideoModel> models = new ArrayList<>();
    private VideoAdapter adapter;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    @Override
    protected void initViews() {
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));
        list1.setLayoutManager(new LinearLayoutManager(activity));
        models = JsonAssetLoader.load(context, "json/拍摄技巧及编辑.json");
        adapter = new VideoAdapter(null);
        list1.setAdapter(adapter);
        int type = getIntent().getIntExtra("type", 0);
        // Type 0 shows every item, 1 shows indices 20 to 39, 2 shows 40 to 59 and 3 shows 60 to
        // the end. Any other type leaves the list empty and the title unset. subList throws
        // IndexOutOfBoundsException if the asset holds fewer items than the slice needs.
        if (type == 0) {
            topBar.setTitle("全部");
            adapter.setNewInstance(models);
        } else if (type == 1) {
            topBar.setTitle("热门课程");
            adapter.setNewInstance(models.subList(20, 40));
        } else if (type == 2) {
            topBar.setTitle("最新课程");
            adapter.setNewInstance(models.subList(40, 60));
        } else if (type == 3) {
            topBar.setTitle("基本课程");
            adapter.setNewInstance(models.subList(60, models.size()));
        }

        // The lambda's adapter parameter hides the field, but onItemClick reads items through the
        // field.
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        // The second banner container is looked up directly, since it has no bound field.
        loadBanner(bannerView, (ViewGroup) findViewById(R.id.bannerView2));
    }

    private VideoModel selectedModel;

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes whichever slice was given to the adapter, not the full list.
        VideoModel model = this.adapter.getItem(position);
        selectedModel = model;
        SimplePlayer.start(activity, model.title, model.url);
    }

    private void onBackClick(View v) {
        finish();
    }
}
