/*
 * Save screen that shows PictureStore.saveBitmap and lets the user save it or share it. Either
 * button, the first time, asks for storage permission, records in selectedView which button was
 * pressed and shows an ad. When the ad closes, saveInBackground writes the file on a worker thread
 * and then, on the UI thread, either finishes with RESULT_OK for save or opens sharing. Once
 * savedPath is set, later taps reuse that file instead of writing again. RESULT_OK also makes
 * PsMosaicActivity close through its result callback.
 */
package pictrue.music.editing.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.utils.PermissionUtils;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

import pictrue.music.editing.ViewIds;
import pictrue.music.editing.ad.AdActivity;
import pictrue.music.editing.util.FileNameGenerator;
import pictrue.music.editing.util.ImageSaver;
import pictrue.music.editing.util.PictureStore;

public final class PsSaveActivity extends AdActivity {
    /**
     * Null until the first background save; written on the worker thread and read on the UI thread
     * afterwards.
     */
    private String savedPath;
    
    /**
     * Records which button started the pending save, so the result step knows whether to finish or
     * share; reset to null after each save.
     */
    private View selectedView;
    
    private HashMap viewCache;

    private final void saveInBackground() {
        this.showLoadingNotCancelable("");
        // Kotlin's thread helper starts a non-daemon thread right away; a priority of -1 leaves
        // the thread's priority unset.
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            public final void saveImage() {
                savedPath = ImageSaver.saveBitmap(PsSaveActivity.this, PictureStore.saveBitmap);
                PsSaveActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        PsSaveActivity.this.hideLoading();
                        // Only the save button leads to finishing with OK; any other selection,
                        // which here means the share button, shares the file.
                        if (Objects.equals(selectedView, (QMUIAlphaTextView) PsSaveActivity.this.getViewById(ViewIds.qtv_save))) {
                            Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                            PsSaveActivity.this.setResult(RESULT_OK);
                            PsSaveActivity.this.finish();
                        } else {
                            FileNameGenerator.share(PsSaveActivity.this, savedPath);
                        }
                        
                        selectedView = null;
                    }
                });
            }
            
            // Function0 entry point that the thread runs, passing on to saveImage.
            @Override
            public Unit invoke() {
                this.saveImage();
                return Unit.INSTANCE;
            }
        });
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_save;
    }
    
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) this.getViewById(ViewIds.topBar)).setTitle("保存");
        ((QMUITopBarLayout) this.getViewById(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PsSaveActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) this.getViewById(ViewIds.topBar))
                .addRightImageButton(R.mipmap.ic_save_home, R.id.top_bar_right_image)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The home button also returns OK, which closes the mosaic editor behind this
                // screen too.
                PsSaveActivity.this.setResult(RESULT_OK);
                PsSaveActivity.this.finish();
            }
        });
        // With nothing to save, the screen closes before the save and share buttons are wired.
        if (PictureStore.saveBitmap == null) {
            this.finish();
            return;
        }
        
        ((ImageView) this.getViewById(ViewIds.iv_picture)).setImageBitmap(PictureStore.saveBitmap);
        ((QMUIAlphaTextView) this.getViewById(ViewIds.qtv_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // An empty or null path means the image hasn't been written yet, so the
                // permission, ad and save sequence runs first.
                if (savedPath == null || savedPath.length() == 0) {
                    PermissionUtils.requestPermissions(PsSaveActivity.this, getString(R.string.permission_storage), new PermissionUtils.PermissionCallback() {
                        @Override
                        public final void onGranted() {
                            selectedView = (QMUIAlphaTextView) PsSaveActivity.this.getViewById(ViewIds.qtv_save);
                            PsSaveActivity.this.showAd();
                        }
                    }, "android.permission.WRITE_EXTERNAL_STORAGE");
                } else {
                    // Already saved, so the file isn't written a second time.
                    PsSaveActivity.this.setResult(RESULT_OK);
                    PsSaveActivity.this.finish();
                }
            }
        });
        ((QMUIAlphaTextView) this.getViewById(ViewIds.qtv_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (savedPath == null || savedPath.length() == 0) {
                    PermissionUtils.requestPermissions(PsSaveActivity.this, getString(R.string.permission_storage), new PermissionUtils.PermissionCallback() {
                        @Override
                        public final void onGranted() {
                            selectedView = (QMUIAlphaTextView) PsSaveActivity.this.getViewById(ViewIds.qtv_share);
                            PsSaveActivity.this.showAd();
                        }
                    }, "android.permission.WRITE_EXTERNAL_STORAGE");
                } else {
                    // Shares the file already saved, with no new permission request or ad.
                    FileNameGenerator.share(PsSaveActivity.this, savedPath);
                }
            }
        });
    }
    
    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        ((QMUITopBarLayout) this.getViewById(ViewIds.topBar)).post(new Runnable() {
            @Override
            public final void run() {
                // The background save starts only after the ad has closed.
                PsSaveActivity.this.saveInBackground();
            }
        });
    }
    
    // Looks up views by id once and keeps them for later calls.
    public View getViewById(int id) {
        // Same lazy id-to-view cache as the mosaic editor, including repeated lookups for ids that
        // resolved to null.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
