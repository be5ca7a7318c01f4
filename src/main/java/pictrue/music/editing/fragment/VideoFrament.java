/*
 * Shows videos loaded from a JSON asset in two lists: the first four of the reversed list in a
 * four-column grid and the rest in a vertical list. Tapping a video, or the button bound to
 * onClick, only records the choice and calls showAd. When onAdClosed fires, openPending starts the
 * player or the video screen and clears the recorded choice.
 */
package pictrue.music.editing.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lh.jciasodswsw.R;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.Collections;
import java.util.List;

import pictrue.music.editing.activity.SimplePlayer;
import pictrue.music.editing.activity.VideoActivity;
import pictrue.music.editing.ad.AdFragment;
import pictrue.music.editing.adapter.VideoAdapter;
import pictrue.music.editing.adapter.VideoGridAdapter;
import pictrue.music.editing.util.JsonAssetLoader;
import pictrue.music.editing.entity.VideoModel;

/**
 * 拍摄剪辑
 */
public class VideoFrament extends AdFragment {
    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.list2)
    RecyclerView list2;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    private VideoGridAdapter gridAdapter;
    private VideoAdapter listAdapter;
    private VideoModel selectedVideo;
    /**
     * -1 means no button request; onClick stores the clicked view's id here.
     */
    private int pendingAction = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void init() {
        List<VideoModel> videos = JsonAssetLoader.load(context, "json/拍摄技巧及编辑.json");
        // Reversing turns the file's order around, so with ten entries the grid gets the file's
        // last four in reverse and the list gets the other six, also in reverse.
        Collections.reverse(videos);

        list1.setLayoutManager(new GridLayoutManager(context, 4));
        // The decoration gets the column count and 13 dp converted to pixels for both spacing
        // arguments.
        list1.addItemDecoration(new pictrue.music.editing.decoration.GridSpacingItemDecoration(
                4, QMUIDisplayHelper.dp2px(context, 13), QMUIDisplayHelper.dp2px(context, 13)));
        // subList(0, 4) needs at least four entries; with fewer it throws
        // IndexOutOfBoundsException and init stops here.
        gridAdapter = new VideoGridAdapter(videos.subList(0, 4));
        list1.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener((adapter, view, position) -> onGridItemClick(adapter, view, position));

        list2.setLayoutManager(new LinearLayoutManager(context));
        listAdapter = new VideoAdapter(videos.subList(4, videos.size()));
        list2.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener((adapter, view, position) -> onListItemClick(adapter, view, position));

        showFeedAd(flFeed);
    }

    private void onGridItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedVideo = gridAdapter.getItem(position);
        showAd();
    }

    private void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedVideo = listAdapter.getItem(position);
        showAd();
    }

    @Override
    protected void onAdClosed() {
        // Posting defers openPending to a later pass of the main thread's queue instead of running
        // it inside the close callback.
        list1.post(() -> openPending());
    }

    // Runs the action that was queued before the ad was shown.
    private void openPending() {
        // A selected video wins over a pending button request; both are reset afterwards so the
        // next call starts with nothing queued.
        if (selectedVideo != null) {
            SimplePlayer.start(context, selectedVideo.title, selectedVideo.url);
        } else if (pendingAction != -1) {
            VideoActivity.start(context, 0);
        }
        selectedVideo = null;
        pendingAction = -1;
    }

    @OnClick
    public void onClick(View v) {
        // Stores the view id, not a fixed code; openPending only checks that it differs from -1.
        pendingAction = v.getId();
        showAd();
    }
}
