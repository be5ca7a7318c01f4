/*
 * Full-screen-capable video screen built on NiceVideoPlayer. start puts the title and video URL
 * into extras, and initPlayer reads them back to set the top bar, set up the player with a
 * TxVideoPlayerController and begin playback at once. Back exits full screen before it closes the
 * activity, and onDestroy releases the player through NiceVideoPlayerManager.
 */
package pictrue.music.editing.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import pictrue.music.editing.ad.AdActivity;

public class SimplePlayer extends AdActivity {
    
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, SimplePlayer.class);
        intent.putExtra("title", title);
        // The URL is stored under the "rawId" key, which initPlayer reads back under that same
        // key.
        intent.putExtra("rawId", url);
        context.startActivity(intent);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_play;
    }
    
    @Override
    protected void initViews() {
        initPlayer();
    }
    
    /**
     * These fields are filled by SimplePlayer_ViewBinding from the layout ids named here.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.video_player)
    NiceVideoPlayer videoPlayer;
    @BindView(R.id.bannerView)
    ViewGroup bannerView;
    
    private void initPlayer() {
        String title = getIntent().getStringExtra("title");
        String rawId = getIntent().getStringExtra("rawId");
        topBar.setTitle(title);
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.topbar_right_btn)
                .setOnClickListener(v -> onBackClick(v));
        videoPlayer.setPlayerType(222);
        videoPlayer.setUp(rawId, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(title);
        videoPlayer.setController(controller);
        // Playback starts as soon as the screen is set up, with no user action.
        videoPlayer.start();
    }
    
    private void onBackClick(View v) {
        finish();
    }
    
    @Override
    protected void onDestroy() {
        // The player is released before the activity's own teardown runs.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }
    
    @Override
    protected void doOnBackPressed() {
        // Back is consumed while videoPlayer.isFullScreen() is true. Only otherwise does the activity handle
        // it. The null check covers an unbound field.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
            return;
        }
        super.doOnBackPressed();
    }
    
}
