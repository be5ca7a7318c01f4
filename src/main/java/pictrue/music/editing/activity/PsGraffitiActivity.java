/*
 * Lets the user draw over a picture and hand the merged result to the save screen.
 * Companion.launch starts the screen with a picture path; loadPicture loads that path through
 * Glide into PictureStore.pictureBitmap, and layoutGraffitiView then fits the image and the
 * drawing layer to the frame. setupPaintControls routes the color pickers, size bar, undo button
 * and pen/eraser radio group to the GraffitiView. Confirming with strokes present calls showAd,
 * and onAdClosed merges the picture with the strokes into PictureStore.saveBitmap and opens
 * PsSaveActivity, whose RESULT_OK closes this screen too. View lookups go through findCachedView
 * so each id is searched once.
 */
package pictrue.music.editing.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import com.quexin.pickmedialib.BitmapUtils;
import com.zero.magicshow.widget.GraffitiView;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import pictrue.music.editing.ViewIds;
import pictrue.music.editing.ad.BaseActivity;
import pictrue.music.editing.util.PictureStore;
import pictrue.music.editing.view.ColorPickerView;

/**
 * Editor screen; its setup runs from the BaseActivity hooks getLayoutId and initViews.
 */
public final class PsGraffitiActivity extends BaseActivity {
    public static final Companion Companion = new Companion();
    /**
     * Starting pen color (pure cyan), also the middle stop of the initial color list, so the list
     * and the pen agree before the user picks anything.
     */
    private final int graffitiColor = Color.rgb(0, 255, 255);
    /**
     * Null until loadPicture registers it; onAdClosed checks for null before launching.
     */
    private ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Created on first use by findCachedView and keyed by boxed view id.
     */
    private HashMap viewCache;

    /**
     * Static bridge used by the posted Runnable in layoutGraffitiView to read the starting color.
     */
    public static final int getGraffitiColor(PsGraffitiActivity activity) {
        return activity.graffitiColor;
    }

    /**
     * Gives the posted Runnable in onAdClosed access to the private launcher field.
     */
    public static final ActivityResultLauncher getResultLauncher(PsGraffitiActivity activity) {
        return activity.resultLauncher;
    }

    /**
     * Called from both Glide outcomes, so the loading indicator shown in loadPicture is hidden
     * whether the load succeeds or fails.
     */
    public static final void dismissLoading(PsGraffitiActivity activity) {
        activity.hideLoading();
    }

    /**
     * Runs only after PictureStore.pictureBitmap is set, since the layout step reads its size.
     */
    public static final void onPictureLoaded(PsGraffitiActivity activity) {
        activity.layoutGraffitiView();
    }

    public static final void showErrorTip(PsGraffitiActivity activity, View view, String tip) {
        activity.showTip(view, tip);
    }

    /**
     * Only shows the ad; merging and opening the save screen happen in the onAdClosed override,
     * not here.
     */
    public static final void confirmExit(PsGraffitiActivity activity) {
        activity.showAd();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_graffiti;
    }

    /**
     * Sets up the top bar, then loads the picture, wires the controls and loads the banners.
     */
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("\u6d82\u9e26");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() { 
            public final void onClick(View it) {
                PsGraffitiActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() { 
            // With no strokes there is nothing to save, so the screen just closes; otherwise the
            // ad and save path runs.
            public final void onClick(View it) {
                GraffitiView view = (GraffitiView) PsGraffitiActivity.this.findCachedView(ViewIds.graffiti);
                if (view.hasGraffiti()) {
                    PsGraffitiActivity.confirmExit(PsGraffitiActivity.this);
                } else {
                    PsGraffitiActivity.this.finish();
                }
            }
        });
        // Also registers resultLauncher, and registerForActivityResult must be called before the
        // activity is started, so this call must stay in early setup.
        loadPicture();
        setupPaintControls();
        loadBanner((FrameLayout) findCachedView(ViewIds.adContainer), (FrameLayout) findCachedView(ViewIds.secondAdContainer));
    }

    /**
     * Colors chain from colorPicker into colorList and from colorList into the GraffitiView; the
     * size bar stores each width with an offset of 5.
     */
    private final void setupPaintControls() {
        ((ColorPickerView) findCachedView(ViewIds.colorPicker)).setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onStartTrackingTouch(ColorPickerView pickerView) {
            }

            // Rebuilds colorList as a black, picked color, white gradient, then gives the pen
            // whatever colorList.getColor() reports after that reset rather than the picked value
            // itself.
            @Override
            public void onColorChanged(ColorPickerView pickerView, int colors) {
                ((ColorPickerView) PsGraffitiActivity.this.findCachedView(ViewIds.colorList)).setColors(Color.BLACK, colors, Color.WHITE);
                GraffitiView view = (GraffitiView) PsGraffitiActivity.this.findCachedView(ViewIds.graffiti);
                ColorPickerView colorListPicker = (ColorPickerView) PsGraffitiActivity.this.findCachedView(ViewIds.colorList);
                view.setColor(colorListPicker.getColor());
            }

            @Override
            public void onStopTrackingTouch(ColorPickerView pickerView) {
            }
        });
        ((ColorPickerView) findCachedView(ViewIds.colorList)).setColors(Color.BLACK, this.graffitiColor, Color.WHITE);
        ((ColorPickerView) findCachedView(ViewIds.colorList)).setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onStartTrackingTouch(ColorPickerView pickerView) {
            }

            // Picking a shade in the list sets the pen color directly.
            @Override
            public void onColorChanged(ColorPickerView pickerView, int colors) {
                GraffitiView view = (GraffitiView) PsGraffitiActivity.this.findCachedView(ViewIds.graffiti);
                view.setColor(colors);
            }

            @Override
            public void onStopTrackingTouch(ColorPickerView pickerView) {
            }
        });
        ((SeekBar) findCachedView(ViewIds.sbSize)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only the label follows the drag; progress 0 reads "5" and progress 15 reads "20".
            @Override
            @SuppressLint({"SetTextI18n"})
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TextView textView = (TextView) PsGraffitiActivity.this.findCachedView(ViewIds.tvSize);
                textView.setText(String.valueOf(progress + 5));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The width is applied only when the drag ends, to the eraser or the pen depending on
            // the mode, so each tool keeps its own width; progress 15 becomes 20.0f.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraffitiView view = (GraffitiView) PsGraffitiActivity.this.findCachedView(ViewIds.graffiti);
                if (view.isEraser()) {
                    view.setEraserWidth(seekBar.getProgress() + 5.0f);
                    return;
                }
                view.setGraffitiWidth(seekBar.getProgress() + 5.0f);
            }
        });
        ((QMUIAlphaImageButton) findCachedView(ViewIds.btnUndo)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                ((GraffitiView) PsGraffitiActivity.this.findCachedView(ViewIds.graffiti)).undo();
            }
        });
        ((RadioGroup) findCachedView(ViewIds.rgGraffiti)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // rb_graffiti1 is pen mode and rb_graffiti2 eraser mode; any other id returns before
            // touching the bar.
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                SeekBar seekBar;
                float width;
                switch (checkedId) {
                    // Pen mode shows both pickers again, since color applies only to the pen.
                    case R.id.rb_graffiti1:
                        // The hidden pickers still keep their layout space.
                        PsGraffitiActivity.this.findCachedView(ViewIds.colorPicker).setVisibility(View.VISIBLE);
                        PsGraffitiActivity.this.findCachedView(ViewIds.colorList).setVisibility(View.VISIBLE);
                        ((GraffitiView) PsGraffitiActivity.this.findCachedView(ViewIds.graffiti)).setEraser(false);
                        seekBar = (SeekBar) PsGraffitiActivity.this.findCachedView(ViewIds.sbSize);
                        width = ((GraffitiView) PsGraffitiActivity.this.findCachedView(ViewIds.graffiti)).getGraffitiWidth();
                        break;
                    // The eraser ignores color, so both pickers are made invisible.
                    case R.id.rb_graffiti2:
                        PsGraffitiActivity.this.findCachedView(ViewIds.colorPicker).setVisibility(View.INVISIBLE);
                        PsGraffitiActivity.this.findCachedView(ViewIds.colorList).setVisibility(View.INVISIBLE);
                        ((GraffitiView) PsGraffitiActivity.this.findCachedView(ViewIds.graffiti)).setEraser(true);
                        seekBar = (SeekBar) PsGraffitiActivity.this.findCachedView(ViewIds.sbSize);
                        width = ((GraffitiView) PsGraffitiActivity.this.findCachedView(ViewIds.graffiti)).getEraserWidth();
                        break;
                    default:
                        return;
                }
                // Moves the bar to the chosen tool's own width, undoing the offset of 5: a width
                // of 20.7 truncates to 20 and gives progress 15, and the label follows through
                // onProgressChanged.
                seekBar.setProgress(((int) width) - 5);
            }
        });
    }

    /**
     * Registers the save result callback and starts loading the picture named by the "Picture"
     * extra.
     */
    private final void loadPicture() {
        this.resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult it) {
                // A confirmed save also closes this editor, while any
                // other result leaves the user here to keep drawing.
                if (it.getResultCode() == RESULT_OK) {
                    PsGraffitiActivity.this.finish();
                }
            }
        });
        // Same key that Companion.launch writes.
        String picture = getIntent().getStringExtra("Picture");
        showLoading("");
        RequestBuilder<Bitmap> asBitmap = Glide.with(this).asBitmap();
        asBitmap.load(picture);
        // A CustomTarget built with no size asks Glide for the bitmap at its original size.
        asBitmap.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                PsGraffitiActivity.dismissLoading(PsGraffitiActivity.this);
                // The bitmap is shared through a static field, which layoutGraffitiView and
                // onAdClosed read later; a copy, since Glide takes its own back once this screen is gone.
                PictureStore.pictureBitmap = resource.copy(resource.getConfig(), true);
                // The layout step runs only after the copy is stored, as it reads that field.
                PsGraffitiActivity.onPictureLoaded(PsGraffitiActivity.this);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            // On failure layoutGraffitiView is never reached, so the image stays empty and a tip
            // is shown under the top bar.
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                PsGraffitiActivity.dismissLoading(PsGraffitiActivity.this);
                String message = "\u56fe\u7247\u9519\u8bef";
                PsGraffitiActivity.showErrorTip(PsGraffitiActivity.this, (QMUITopBarLayout) PsGraffitiActivity.this.findCachedView(ViewIds.topBar), message);
            }
        });
    }

    /**
     * Posted on the frame so its width and height are read after layout, then the image is scaled
     * to fit inside while keeping its aspect ratio.
     */
    private final void layoutGraffitiView() {
        ((FrameLayout) findCachedView(ViewIds.flPicture)).post(new Runnable() {
            public final void run() {
                ImageView imageView = (ImageView) PsGraffitiActivity.this.findCachedView(ViewIds.image);
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                float bitPictureRatio = (float) PictureStore.pictureBitmap.getWidth() / PictureStore.pictureBitmap.getHeight();
                FrameLayout frameLayout = (FrameLayout) PsGraffitiActivity.this.findCachedView(ViewIds.flPicture);
                float width = frameLayout.getWidth();
                float viewPictureRatio = width / frameLayout.getHeight();
                // A wider picture fills the width: a 2000x1000 bitmap (2.0) in a 1080x1500 frame
                // (0.72) gets 1080x540; a 1000x2000 bitmap (0.5) gets 750x1500.
                if (bitPictureRatio > viewPictureRatio) {
                    lp.width = frameLayout.getWidth();
                    lp.height = (int) (frameLayout.getWidth() / bitPictureRatio);
                } else {
                    lp.width = (int) (bitPictureRatio * frameLayout.getHeight());
                    lp.height = frameLayout.getHeight();
                }
                imageView.setLayoutParams(lp);
                imageView.setImageBitmap(PictureStore.pictureBitmap);
                // The drawing layer takes the image's exact size, so strokes sit over the same
                // area as the picture.
                GraffitiView view = (GraffitiView) PsGraffitiActivity.this.findCachedView(ViewIds.graffiti);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = lp.width;
                layoutParams.height = lp.height;
                view.setLayoutParams(layoutParams);
                view.setVisibility(View.VISIBLE);
                // Starts the pen at the same cyan that the color list shows in its middle.
                view.setColor(PsGraffitiActivity.getGraffitiColor(PsGraffitiActivity.this));
            }
        });
    }

    // Merges the drawing onto the picture and opens the save screen.
    @Override
    protected void onAdClosed() {
        // The parent handles its own ad bookkeeping first.
        super.onAdClosed();
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).post(new Runnable() {
            public final void run() {
                // The merged picture reaches the save screen through PictureStore.saveBitmap, since
                // the intent carries no extras.
                Bitmap bitmap = PictureStore.pictureBitmap;
                GraffitiView view = (GraffitiView) PsGraffitiActivity.this.findCachedView(ViewIds.graffiti);
                // Combines the loaded picture with the GraffitiView's paint layer into one bitmap.
                PictureStore.saveBitmap = BitmapUtils.mergeBitmap(bitmap, view.getPaintBit());
                ActivityResultLauncher launcher = PsGraffitiActivity.getResultLauncher(PsGraffitiActivity.this);
                // The launcher is null only if loadPicture never ran.
                if (launcher != null) {
                    launcher.launch(new Intent(PsGraffitiActivity.this, PsSaveActivity.class));
                }
            }
        });
    }

    /**
     * Lazily creates the map and looks each id up once; a null result is stored, but since get
     * then returns null, it is searched again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View findViewById = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), findViewById);
            return findViewById;
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A null context does nothing; the picture path travels as the "Picture" extra that
         * loadPicture reads back.
         */
        public final void launch(Context context, String picture) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PsGraffitiActivity.class, new Pair[]{TuplesKt.to("Picture", picture)});
            }
        }
    }
}
