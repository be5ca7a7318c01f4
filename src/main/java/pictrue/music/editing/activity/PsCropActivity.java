/*
 * Runs a crop screen. initViews sets up the top bar, gets the source bitmap and wires the
 * aspect-ratio choices. The confirm button only calls showAd, and the crop itself is taken in
 * onAdClosed. Both modes share PictureStore.pictureBitmap as the image that adjustCropView sizes
 * and shows; it is filled either by a Glide load or by the caller beforehand. The cropped result
 * also travels through PictureStore: saveBitmap for the save screen, or pictureBitmap for the
 * caller. Static helpers let the anonymous callbacks reach this activity's members, and
 * findCachedView memoizes view lookups by id.
 */
package pictrue.music.editing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.crop.CropImageView;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import pictrue.music.editing.ViewIds;
import pictrue.music.editing.ad.BaseActivity;
import pictrue.music.editing.util.PictureStore;

/**
 * Crops a picture in one of two modes. With a non-empty "Picture" extra it loads that source, and
 * confirming opens PsSaveActivity with the crop. Without it, it crops PictureStore.pictureBitmap in
 * place and returns RESULT_OK to the caller.
 */
public final class PsCropActivity extends BaseActivity {

    /**
     * Set only by loadPicture. An empty string extra counts as absent, so it selects the same
     * in-place mode as no extra at all.
     */
    private boolean hasPictureExtra;
    /**
     * Registered only in picture mode, so it stays null in the other mode; onAdClosed checks it
     * before launching.
     */
    private ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Raw map from an Integer view id to its View, created on the first lookup in findCachedView.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_crop;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle("裁剪");

        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {

                        PsCropActivity.this.finish();

                    }
                });

        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {

                        // The click only asks for the ad; the crop and the hand-off to the next
                        // screen run later in onAdClosed.
                        PsCropActivity.confirmCrop(PsCropActivity.this);

                    }
                });

        // Must run before the check below because it sets hasPictureExtra. In picture mode it also
        // starts the async load whose callback sizes the crop view.
        loadPicture();

        // Without a picture path, crop the bitmap that is already held in PictureStore
        if (!hasPictureExtra) {

            if (PictureStore.pictureBitmap == null) {

                // Nothing to crop, so the screen closes at once without setting a result; the
                // caller sees the default canceled result.
                finish();
                return;

            }

            // In this mode the bitmap already exists, so sizing can start now instead of waiting
            // for a load callback.
            adjustCropView();

        }

        ((RadioGroup) findCachedView(ViewIds.rg_crop)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int i) {

                // rb_crop1 is the only free-form choice. Every other button turns the fixed aspect
                // ratio on before passing its width and height pair to setAspectRatio.
                switch (i) {

                    case R.id.rb_crop1:

                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setFixedAspectRatio(false);
                        break;

                    // A 10 by 10 ratio gives a square frame, the same as 1 by 1.
                    case R.id.rb_crop2:

                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setFixedAspectRatio(true);
                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setAspectRatio(10, 10);
                        break;

                    case R.id.rb_crop3:

                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setFixedAspectRatio(true);
                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setAspectRatio(4, 3);
                        break;

                    case R.id.rb_crop4:

                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setFixedAspectRatio(true);
                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setAspectRatio(4, 5);
                        break;

                    case R.id.rb_crop5:

                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setFixedAspectRatio(true);
                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setAspectRatio(3, 2);
                        break;

                    case R.id.rb_crop6:

                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setFixedAspectRatio(true);
                        ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setAspectRatio(2, 1);
                        break;

                }

            }

        });


        loadBanner((FrameLayout) findCachedView(ViewIds.ad_container_first), (FrameLayout) findCachedView(ViewIds.ad_container_second));

    }



    private final void loadPicture() {

        // Launcher.start puts this key even when its value is null; a null or empty value falls
        // back to the PictureStore mode.
        String picture = getIntent().getStringExtra("Picture");
        hasPictureExtra = !(picture == null || picture.length() == 0);

        if (hasPictureExtra) {

            resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {

                @Override
                public final void onActivityResult(ActivityResult result) {

                    // This screen closes only after the save screen reports
                    // success, so backing out of saving returns here to crop again.
                    if (result.getResultCode() == RESULT_OK) {

                        PsCropActivity.this.finish();

                    }

                }

            });


            // The indicator stays up until one of the two Glide callbacks below hides it.
            showLoading("");

            RequestBuilder<Bitmap> request = Glide.with(this).asBitmap();
            request.load(picture);

            request.into(new CustomTarget<Bitmap>() {

                @Override
                public void onLoadFailed(Drawable drawable) {

                    super.onLoadFailed(drawable);
                    PsCropActivity.hideProgress(PsCropActivity.this);
                    // On failure the screen stays open with an error tip and no image, and
                    // pictureBitmap keeps whatever it held before.
                    PsCropActivity.showError(PsCropActivity.this, (QMUITopBarLayout) PsCropActivity.this.findCachedView(ViewIds.top_bar), "图片错误");

                }

                // Left empty because only the copy made in onResourceReady is kept, so nothing
                // here still points at Glide's bitmap.
                @Override
                public void onLoadCleared(Drawable drawable) {

                }

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                    PsCropActivity.hideProgress(PsCropActivity.this);

                    // The loaded bitmap goes into the shared field that adjustCropView reads, the
                    // same field used by the no-extra mode; a copy, since Glide takes its own back
                    // once this screen is gone.
                    PictureStore.pictureBitmap = bitmap.copy(bitmap.getConfig(), true);

                    // Sizing waits until here because in this mode the bitmap only exists once the
                    // load has finished.
                    PsCropActivity.setupCropView(PsCropActivity.this);

                }

            });

        }

    }


    private final void adjustCropView() {


        ((FrameLayout) findCachedView(ViewIds.fl_picture)).post(new Runnable() {

            @Override
            public final void run() {

                ImageView imageView = (CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image);


                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();


                float width = (float) PictureStore.pictureBitmap.getWidth();

                float ratio = width / ((float) PictureStore.pictureBitmap.getHeight());

                // Example: a 2000x1000 bitmap has ratio 2.0. In a 1000x1500 container (ratio about
                // 0.67) it takes the first branch and becomes 1000x500. A 1000x2000 bitmap (ratio
                // 0.5) takes the else branch: width 1500 * 0.5 = 750, height 1500.
                float containerRatio = ((float) ((FrameLayout) PsCropActivity.this.findCachedView(ViewIds.fl_picture)).getWidth()) / ((float) ((FrameLayout) PsCropActivity.this.findCachedView(ViewIds.fl_picture)).getHeight());

                // Fit the picture inside the container while keeping its aspect ratio
                if (ratio > containerRatio) {

                    layoutParams.width = ((FrameLayout) PsCropActivity.this.findCachedView(ViewIds.fl_picture)).getWidth();

                    // The int cast truncates, so the computed side can be up to one pixel shorter
                    // than the exact value.
                    layoutParams.height = (int) (((float) ((FrameLayout) PsCropActivity.this.findCachedView(ViewIds.fl_picture)).getWidth()) / ratio);

                } else {

                    layoutParams.width = (int) (((float) ((FrameLayout) PsCropActivity.this.findCachedView(ViewIds.fl_picture)).getHeight()) * ratio);


                    layoutParams.height = ((FrameLayout) PsCropActivity.this.findCachedView(ViewIds.fl_picture)).getHeight();

                }


                // Assigning the params back requests a new layout, so the view takes the fitted
                // size before the bitmap is shown in it.
                imageView.setLayoutParams(layoutParams);

                ((CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image)).setImageBitmap(PictureStore.pictureBitmap);

            }

        });


    }

    @Override
    protected void onAdClosed() {

        super.onAdClosed();
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).post(new Runnable() {

            @Override
            public final void run() {

                // In picture mode the crop goes to saveBitmap and the source stays in
                // pictureBitmap. Otherwise the crop overwrites pictureBitmap for the caller.
                if (PsCropActivity.hasPicture(PsCropActivity.this)) {

                    CropImageView imageView = (CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image);
                    PictureStore.saveBitmap = imageView.getCroppedImage();


                    ActivityResultLauncher<Intent> launcher = PsCropActivity.getResultLauncher(PsCropActivity.this);
                    if (launcher != null) {

                        // The save screen's result comes back to the callback registered in
                        // loadPicture, which finishes this screen only on RESULT_OK.
                        launcher.launch(new Intent(PsCropActivity.this, PsSaveActivity.class));

                    }

                } else {

                    CropImageView imageView = (CropImageView) PsCropActivity.this.findCachedView(ViewIds.crop_image);
                    PictureStore.pictureBitmap = imageView.getCroppedImage();


                    // RESULT_OK tells the caller that pictureBitmap now holds the
                    // cropped image.
                    PsCropActivity.this.setResult(RESULT_OK);
                    PsCropActivity.this.finish();

                }

            }

        });



    }




    /**
     * Starts this screen with the "Picture" extra. Its single instance is exposed as Companion.
     */
    public static final class Launcher {

        private Launcher() {

        }

        public final void start(
                Context context, String picture) {

            // A null context makes the call do nothing; a null or empty picture opens the screen
            // in PictureStore mode.
            if (context != null) {

                AnkoInternals.internalStartActivity(context, PsCropActivity.class, new Pair[]{TuplesKt.to("Picture", picture)});

            }

        }

    }

    /**
     * These static forwarders take the activity as an explicit argument so the anonymous listener
     * classes can call its members through it.
     */
    public static final void hideProgress(PsCropActivity activity) {
        activity.hideLoading();
    }

    public static final void showError(PsCropActivity activity, View view, String str) {
        activity.showErrorTip(view, str);
    }


    /**
     * Read by onAdClosed to choose between the save-screen path and the in-place path.
     */
    public static final boolean hasPicture(PsCropActivity activity) {
        return activity.hasPictureExtra;
    }

    public static final ActivityResultLauncher<Intent> getResultLauncher(PsCropActivity activity) {
        return activity.resultLauncher;
    }

    /**
     * Called from the Glide callback once the loaded copy is in pictureBitmap.
     */
    public static final void setupCropView(PsCropActivity activity) {
        activity.adjustCropView();
    }

    /**
     * Confirming shows an ad first; the crop happens in onAdClosed rather than here.
     */
    public static final void confirmCrop(PsCropActivity activity) {
        activity.showAd();
    }

    /**
     * Callers start the screen with Companion.start(context, path).
     */
    public static final Launcher Companion = new Launcher();


    /**
     * Looks up a view by id once and serves later calls from viewCache, so the many repeated
     * lookups in this class stay cheap.
     */
    public View findCachedView(int id) {

        if (viewCache ==null) {

            viewCache = new HashMap();

        }

        View view = (View) viewCache.get(Integer.valueOf(id));
        // A null stored for a missing id reads back as a miss, so an absent view is searched for
        // again on every call.
        if (view == null) {

            view = findViewById(id);
            // The map keeps a reference to each view it finds, for as long as this activity lives.
            viewCache.put(Integer.valueOf(id), view);

        }

        return view;

    }

}
