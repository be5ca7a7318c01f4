/*
 * Mosaic editor screen with two modes, chosen by whether a non-empty "Picture" string extra
 * arrives. With the extra, Glide loads that picture, a mutable copy goes into
 * PictureStore.pictureBitmap, and confirming hands the result to PsSaveActivity through
 * resultLauncher. Without it, the editor works on a bitmap already in PictureStore.pictureBitmap
 * and returns the edit to its caller. initViews must call loadPicture before it checks hasPicture,
 * and the mosaic view is sized only once a bitmap exists. The confirm button only shows an ad, and
 * the real save or return happens in onAdClosed.
 */
package pictrue.music.editing.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.widget.MosaicView;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import pictrue.music.editing.ViewIds;
import pictrue.music.editing.ad.AdActivity;
import pictrue.music.editing.util.PictureStore;

public final class PsMosaicActivity extends AdActivity {
    
    /**
     * Only entry point offered here for opening the editor with a picture extra.
     */
    public static final Companion companion = new Companion();
    /**
     * Registered only when hasPicture is true, so it stays null in the no-extra mode.
     */
    private ActivityResultLauncher<Intent> resultLauncher;
    
    /**
     * Set by loadPicture from the "Picture" extra, where an empty string counts the same as a
     * missing one. initViews and onAdClosed both branch on it.
     */
    private boolean hasPicture;
    
    /**
     * Created lazily by getViewById on first use and maps view ids to looked-up views.
     */
    private HashMap viewCache;
    
    /**
     * Reads the extra and sets hasPicture. When a picture is given, it registers the launcher and
     * starts an asynchronous Glide load whose callbacks fill PictureStore and lay out the mosaic
     * view. With no picture it does nothing else.
     */
    private final void loadPicture() {
        String picture = getIntent().getStringExtra("Picture");
        this.hasPicture = !(picture == null || picture.length() == 0);
        if (this.hasPicture) {
            this.resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public final void onActivityResult(ActivityResult it) {
                    // When the save screen reports OK, this editor closes as well.
                    if (it.getResultCode() == RESULT_OK) {
                        PsMosaicActivity.this.finish();
                    }
                }
            });
            // The loading overlay can't be dismissed by the user; only onResourceReady or
            // onLoadFailed hides it.
            showLoadingNotCancelable("");
            RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
            builder.load(picture);
            builder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    PsMosaicActivity.this.hideLoading();
                    // An earlier picture left in PictureStore is not this one, so confirm hands on nothing.
                    PictureStore.pictureBitmap = null;
                    PsMosaicActivity.this.showErrorTip((QMUITopBarLayout) PsMosaicActivity.this.getViewById(ViewIds.topBar), "图片错误");
                }
                
                // Left empty because this target keeps no reference to Glide's bitmap; PictureStore
                // and the mosaic view hold a copy, which Glide's pool never takes back.
                @Override
                public void onLoadCleared(Drawable placeholderDrawable) {
                }
                
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    PsMosaicActivity.this.hideLoading();
                    // The copy is made mutable (second argument true) so the mosaic view gets an
                    // editable bitmap instead of Glide's own instance.
                    PictureStore.pictureBitmap = resource.copy(resource.getConfig(), true);
                    // Layout runs only after PictureStore holds the bitmap, because
                    // adjustMosaicLayout reads its width and height.
                    PsMosaicActivity.this.adjustMosaicLayout();
                }
            });
        }
    }
    
    // Fits the mosaic view into the picture frame while keeping the bitmap's aspect ratio.
    private final void adjustMosaicLayout() {
        ((FrameLayout) getViewById(ViewIds.fl_picture)).post(new Runnable() {
            @Override
            public final void run() {
                // Runs after the frame's pending layout pass, so the frame's getWidth and
                // getHeight are its real size rather than zero.
                ViewGroup.LayoutParams params = ((MosaicView) PsMosaicActivity.this.getViewById(ViewIds.mosaic)).getLayoutParams();
                float bitmapRatio = (float) PictureStore.pictureBitmap.getWidth() / PictureStore.pictureBitmap.getHeight();
                FrameLayout frameLayout = (FrameLayout) PsMosaicActivity.this.getViewById(ViewIds.fl_picture);
                float flWidth = frameLayout.getWidth();
                int height;
                // A bitmap wider in proportion than the frame fills the width, otherwise it fills
                // the height. Example: frame 1000x1500 (0.667) and bitmap 4000x3000 (1.333) give
                // 1000x750; a 1000x2000 bitmap (0.5) gives 750x1500.
                if (bitmapRatio > flWidth / frameLayout.getHeight()) {
                    params.width = frameLayout.getWidth();
                    // The int cast truncates, so the size may be up to one pixel short of the
                    // exact ratio.
                    height = (int) (frameLayout.getWidth() / bitmapRatio);
                } else {
                    params.width = (int) (bitmapRatio * frameLayout.getHeight());
                    height = frameLayout.getHeight();
                }
                
                params.height = height;
                MosaicView mosaicView = (MosaicView) PsMosaicActivity.this.getViewById(ViewIds.mosaic);
                // The new size is set before the bitmap is handed over.
                mosaicView.setLayoutParams(params);
                ((MosaicView) PsMosaicActivity.this.getViewById(ViewIds.mosaic)).setImageBitmap(PictureStore.pictureBitmap);
            }
        });
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_mosaic;
    }
    
    /**
     * Wires the top bar buttons, where cancel finishes with no result and confirm only starts the
     * ad. It then loads or checks the picture and attaches the size, undo and reset controls.
     */
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) this.getViewById(ViewIds.topBar)).setTitle("马赛克");
        ((QMUITopBarLayout) this.getViewById(ViewIds.topBar))
                .addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PsMosaicActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) this.getViewById(ViewIds.topBar))
                .addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PsMosaicActivity.this.showAd();
            }
        });
        // Must run before the hasPicture check below, since it is what sets hasPicture.
        this.loadPicture();
        if (!this.hasPicture) {
            // In the no-extra mode the editor needs a bitmap already in PictureStore. Without one
            // it finishes at once, before any controls or banners are set up.
            if (PictureStore.pictureBitmap == null) {
                this.finish();
                return;
            }
            
            // The bitmap is already in memory here, so layout can start straight away with no
            // loading step.
            this.adjustMosaicLayout();
        }
        
        ((SeekBar) this.getViewById(ViewIds.sb_size)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            @SuppressLint("SetTextI18n")
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TextView sizeText = (TextView) PsMosaicActivity.this.getViewById(ViewIds.tv_size);
                // The label shows progress plus 10, the same offset setMosaicSize uses below, so
                // progress 0 reads as 10.
                sizeText.setText(String.valueOf(progress + 10));
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MosaicView mosaicView = (MosaicView) PsMosaicActivity.this.getViewById(ViewIds.mosaic);
                SeekBar sizeBar = (SeekBar) PsMosaicActivity.this.getViewById(ViewIds.sb_size);
                // The size is applied only when the drag ends, not on each step; progress 15 sets
                // a size of 25.0.
                mosaicView.setMosaicSize(sizeBar.getProgress() + 10.0F);
            }
        });
        ((QMUIAlphaImageButton) this.getViewById(ViewIds.qib_undo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ((MosaicView) PsMosaicActivity.this.getViewById(ViewIds.mosaic)).undo();
            }
        });
        ((QMUIAlphaImageButton) this.getViewById(ViewIds.qib_reset)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ((MosaicView) PsMosaicActivity.this.getViewById(ViewIds.mosaic)).reset();
            }
        });
        // Banners go into two separate containers from the layout.
        this.loadBanner((FrameLayout) this.getViewById(ViewIds.bannerView), (FrameLayout) this.getViewById(ViewIds.bannerView2));
    }
    
    /**
     * Called when the ad started by the confirm button closes. The posted runnable runs on the UI
     * thread's message queue, where it reads the mosaic view.
     */
    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        ((QMUITopBarLayout) this.getViewById(ViewIds.topBar)).post(new Runnable() {
            @Override
            public final void run() {
                MosaicView mosaicView;
                // With a picture extra, the chosen bitmap goes to PictureStore.saveBitmap and
                // PsSaveActivity opens. Its OK result then closes this screen through
                // resultLauncher. Without the extra, the edited bitmap is written back and
                // RESULT_OK is set only when mosaicView.hasMosaic() is true. The activity finishes in
                // either case.
                if (PsMosaicActivity.this.hasPicture) {
                    mosaicView = (MosaicView) PsMosaicActivity.this.getViewById(ViewIds.mosaic);
                    Bitmap bitmap;
                    // If nothing was painted, the loaded bitmap is passed on unchanged instead of
                    // the view's copy.
                    if (mosaicView.hasMosaic()) {
                        bitmap = mosaicView.getImageBitmap();
                    } else {
                        bitmap = PictureStore.pictureBitmap;
                    }
                    
                    PictureStore.saveBitmap = bitmap;
                    ActivityResultLauncher<Intent> launcher = PsMosaicActivity.this.resultLauncher;
                    // Non-null here in practice, because loadPicture registers it whenever it sets
                    // hasPicture to true.
                    if (launcher != null) {
                        launcher.launch(new Intent(PsMosaicActivity.this, PsSaveActivity.class));
                    }
                    
                } else {
                    mosaicView = (MosaicView) PsMosaicActivity.this.getViewById(ViewIds.mosaic);
                    if (mosaicView.hasMosaic()) {
                        PictureStore.pictureBitmap = mosaicView.getImageBitmap();
                        // With no mosaic drawn, no result is set, so the caller gets the default
                        // canceled result and PictureStore keeps the old bitmap.
                        PsMosaicActivity.this.setResult(RESULT_OK);
                    }
                    
                    PsMosaicActivity.this.finish();
                }
            }
        });
    }
    
    // Looks up views by id once and keeps them for later calls.
    public View getViewById(int id) {
        // Built on first call, so lookups made before any other use still work.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A cached null counts as a miss, so an id that findViewById could not resolve is searched
        // again on every call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
    
    /**
     * Static helper for opening the editor from another screen.
     */
    public static final class Companion {
        
        private Companion() {
        }
        
        /**
         * Passes picture as the "Picture" extra through Anko's internal starter. A null context
         * makes this a no-op; a null or empty picture opens the editor in its no-extra mode.
         */
        public final void start(Context context, String picture) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PsMosaicActivity.class, new Pair[] {TuplesKt.to("Picture", picture)});
            }
        }
    }
}
