/*
 * Runs a puzzle-collage editor. It reads a layout type, piece count, theme id and a list of picked
 * images from the launching intent, builds a PuzzleLayout, and loads every image through Glide
 * into a SquarePuzzleView. The user can replace, rotate, mirror or flip a selected piece, tune
 * line width and corner radius with one shared DegreeSeekBar, and pick a background color. Saving
 * runs in order: storage permission, then showAd, then onAdClosed, which renders the view into a
 * bitmap, stores it in PictureStore.saveBitmap and opens PsSaveActivity; an OK result from that
 * screen closes this one. Views are fetched through findCachedView, and the selected flags on the
 * line-size, radian and background buttons decide what the seek bar and the color panel control.
 */
package pictrue.music.editing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.MediaPickerContract;
import com.quexin.pickmedialib.MediaPickerParameter;
import com.quexin.pickmedialib.MediaPickerResult;
import com.quexin.pickmedialib.utils.PermissionUtils;
import com.xiaopo.flying.puzzle.DegreeSeekBar;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import pictrue.music.editing.ViewIds;
import pictrue.music.editing.ad.BaseActivity;
import pictrue.music.editing.util.PictureStore;
import pictrue.music.editing.view.ColorPickerView;

/**
 * Implements View.OnClickListener so that one handler, onClick, serves all seven tool buttons
 * wired in setupListeners.
 */
public final class JigsawActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Single shared instance that exposes start, the entry point that packs the extras initViews
     * later reads.
     */
    public static final Companion Companion = new Companion();

    /**
     * Picker launcher used by the Replace button; it is registered only after the intent extras
     * pass validation in initViews.
     */
    private ActivityResultLauncher<MediaPickerParameter> mPickerPicture;
    /**
     * Layout chosen by PuzzleUtils; its area count is the number of bitmaps loadPieces waits for
     * before handing them to the view.
     */
    private PuzzleLayout mPuzzleLayout;
    /**
     * Launcher for PsSaveActivity, registered in setupListeners and launched at the end of
     * savePuzzle.
     */
    private ActivityResultLauncher<Intent> mSaveTurn;

    /**
     * Pure cyan, rgb(0,255,255), applied to the puzzle view and used as the middle entry of the
     * color list in setupListeners.
     */
    private final int defaultBackgroundColor = Color.rgb(0, 255, 255);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jigsaw;
    }

    /**
     * Sets up the top bar and validates the extras, then registers the picker, installs the
     * layout, schedules image loading, configures the seek bar and finally wires the remaining
     * listeners.
     */
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("快速拼图");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                JigsawActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_save,
                R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The permission callback calls the static savePuzzle, which only shows an ad; the
                // bitmap is rendered later from onAdClosed.
                PermissionUtils.requestPermissions(JigsawActivity.this, JigsawActivity.this.getString(R.string.permission_storage), new PermissionUtils.PermissionCallback() {
                    @Override
                    public final void onGranted() {
                        JigsawActivity.savePuzzle(JigsawActivity.this);
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        });

        // Each int extra falls back to -1 when absent, so -1 marks a missing value; any missing
        // int, or a null or empty media list, closes the screen before any launcher or listener is
        // registered.
        int type = getIntent().getIntExtra("Type", -1);
        int pieceSize = getIntent().getIntExtra("PieceSize", -1);
        int themeId = getIntent().getIntExtra("ThemeId", -1);
        final ArrayList<MediaModel> mediaModels = getIntent().getParcelableArrayListExtra("MediaModel");
        if (mediaModels == null || mediaModels.isEmpty() || type == -1 || pieceSize == -1 || themeId == -1) {
            finish();
            return;
        }

        // Only the first picked item is used; its bitmap is passed to replace with an empty string
        // as the second argument.
        mPickerPicture = registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            @Override
            public final void onActivityResult(MediaPickerResult it) {
                if (it.isPicked()) {
                    final RequestBuilder<Bitmap> requestBuilder = Glide.with(JigsawActivity.this).asBitmap();
                    requestBuilder.load(it.getResultData().get(0).getPath());
                    requestBuilder.into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzleView)).replace(resource, "");
                        }
                    });
                }
            }
        });

        mPuzzleLayout = PuzzleUtils.getPuzzleLayout(type, pieceSize, themeId);
        ((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).setPuzzleLayout(mPuzzleLayout);
        ((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).post(new Runnable() {
            @Override
            public final void run() {
                JigsawActivity.this.loadPieces(mediaModels);
            }
        });

        ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setCurrentDegrees(((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).getLineSize());
        ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setDegreeRange(0, 30);
        ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setScrollingListener(new DegreeSeekBar.ScrollingListener() {
            // The value applies only to whichever of the line-size or radian buttons is selected;
            // onClick never leaves both selected, and if neither is, scrolling changes nothing.
            @Override
            public void onScroll(int degree) {
                boolean needDraw = false;
                // Negative values are clamped, so -3 becomes 0 and turns the lines off.
                if (degree < 0) {
                    degree = 0;
                }
                if (((QMUIAlphaTextView) JigsawActivity.this.findCachedView(ViewIds.qtvLineSize)).isSelected()) {
                    // Lines are drawn only for a positive size: 0 hides the inner and outer lines,
                    // while 5 shows both with width 5.
                    if (degree > 0) {
                        needDraw = true;
                    } else {
                        needDraw = false;
                    }
                    ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzleView)).setNeedDrawLine(needDraw);
                    ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzleView)).setNeedDrawOuterLine(needDraw);
                    ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzleView)).setLineSize(degree);
                }
                // Uses the same clamped value, within the 0 to 100 range set when the radian
                // button was selected.
                if (((QMUIAlphaTextView) JigsawActivity.this.findCachedView(ViewIds.qtvRadian)).isSelected()) {
                    ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzleView)).setPieceRadian(degree);
                }
            }
            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrollEnd() {
            }
        });

        setupListeners();

    }

    @Override
    protected void onAdClosed() {
        // This is the second half of the save flow begun by the static savePuzzle, which calls
        // showAd.
        super.onAdClosed();
        // Render the puzzle and open the save screen once the top bar is laid out
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).post(new Runnable() {
            @Override
            public final void run() {
                JigsawActivity.saveJigsawDelayed(JigsawActivity.this);
            }
        });
    }

    /**
     * Tells buttons apart by comparing the clicked view with the cached instance for each id.
     */
    @Override
    public void onClick(View view) {
        // Replace, rotate, mirror and flip all need a selected piece; without one they show a tip
        // and do nothing else.
        if (view == findCachedView(ViewIds.qtvReplace)) {
            if (((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).getHandlingPiece() != null) {
                MediaPickerParameter options = new MediaPickerParameter();
                options.picture();
                mPickerPicture.launch(options);
            } else {
                showTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "请先选中要替换的图片");
                return;
            }
        } else if (view == findCachedView(ViewIds.qtvRotate)) {
            if (((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).getHandlingPiece() != null) {
                ((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).rotate(90);
            } else {
                showTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "请先选中要旋转的图片");
                return;
            }
        } else if (view == findCachedView(ViewIds.qtvMirror)) {
            if (((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).getHandlingPiece() != null) {
                ((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).flipHorizontally();
            } else {
                showTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "请先选中要镜像的图片");
                return;
            }
        } else if (view == findCachedView(ViewIds.qtvFlip)) {
            if (((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).getHandlingPiece() != null) {
                ((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).flipVertically();
            } else {
                showTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "请先选中要翻转的图片");
                return;
            }
        } else if (view == findCachedView(ViewIds.qtvLineSize)) {
            ((QMUIAlphaTextView) findCachedView(ViewIds.qtvRadian)).setSelected(false);
            // Opening a seek-bar mode closes the background color panel and clears that button's
            // state.
            if (((QMUIAlphaTextView) findCachedView(ViewIds.qtvBackground)).isSelected()) {
                ((ConstraintLayout) findCachedView(ViewIds.clJigsaw)).setVisibility(View.GONE);
                ((QMUIAlphaTextView) findCachedView(ViewIds.qtvBackground)).setSelected(false);
            }
            // A second tap on the active mode hides the seek bar (INVISIBLE keeps its layout
            // space) and deselects it; any other tap reloads the bar with the current line size
            // and the 0 to 30 range.
            if (((QMUIAlphaTextView) findCachedView(ViewIds.qtvLineSize)).isSelected() && ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).getVisibility() == View.VISIBLE) {
                ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setVisibility(View.INVISIBLE);
                ((QMUIAlphaTextView) findCachedView(ViewIds.qtvLineSize)).setSelected(false);
                return;
            }
            ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setVisibility(View.VISIBLE);
            ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setCurrentDegrees(((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).getLineSize());
            ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setDegreeRange(0, 30);
            ((QMUIAlphaTextView) findCachedView(ViewIds.qtvLineSize)).setSelected(true);
        } else if (view == findCachedView(ViewIds.qtvRadian)) {
            ((QMUIAlphaTextView) findCachedView(ViewIds.qtvLineSize)).setSelected(false);
            if (((QMUIAlphaTextView) findCachedView(ViewIds.qtvBackground)).isSelected()) {
                ((ConstraintLayout) findCachedView(ViewIds.clJigsaw)).setVisibility(View.GONE);
                ((QMUIAlphaTextView) findCachedView(ViewIds.qtvBackground)).setSelected(false);
            }
            // Same toggle as line size, but the bar is seeded with the piece radian truncated by
            // the int cast (12.7 becomes 12) and allows 0 to 100.
            if (((QMUIAlphaTextView) findCachedView(ViewIds.qtvRadian)).isSelected() && ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).getVisibility() == View.VISIBLE) {
                ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setVisibility(View.INVISIBLE);
                ((QMUIAlphaTextView) findCachedView(ViewIds.qtvRadian)).setSelected(false);
                return;
            }
            ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setCurrentDegrees((int) ((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).getPieceRadian());
            ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setVisibility(View.VISIBLE);
            ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setDegreeRange(0, 100);
            ((QMUIAlphaTextView) findCachedView(ViewIds.qtvRadian)).setSelected(true);
        } else if (view == findCachedView(ViewIds.qtvBackground)) {
            // Here the seek bar is set to GONE instead of INVISIBLE, and both seek-bar modes are
            // cleared before the background panel toggles.
            if (((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).getVisibility() == View.VISIBLE) {
                ((DegreeSeekBar) findCachedView(ViewIds.degreeSeekBar)).setVisibility(View.GONE);
                ((QMUIAlphaTextView) findCachedView(ViewIds.qtvLineSize)).setSelected(false);
                ((QMUIAlphaTextView) findCachedView(ViewIds.qtvRadian)).setSelected(false);
            }
            ((QMUIAlphaTextView) findCachedView(ViewIds.qtvBackground)).setSelected(!((QMUIAlphaTextView) findCachedView(ViewIds.qtvBackground)).isSelected());
            ((ConstraintLayout) findCachedView(ViewIds.clJigsaw)).setVisibility(((QMUIAlphaTextView) findCachedView(ViewIds.qtvBackground)).isSelected() ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The handling piece is cleared and the view invalidated first, so the selection highlight is
     * left out of the render. The bitmap takes the view's current size, and Bitmap.createBitmap
     * throws on a zero width or height, so the view must already be laid out. At ARGB_8888, 4
     * bytes per pixel, a 1080 by 1080 view needs 4,665,600 bytes.
     */
    private final void savePuzzle() {
        ((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).clearHandling();
        ((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).invalidate();
        Bitmap bitmap = Bitmap.createBitmap(((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).getWidth(),
                ((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).draw(canvas);
        // The bitmap reaches the next screen through this static field, so it must be set before
        // the launch below.
        PictureStore.saveBitmap = bitmap;
        mSaveTurn.launch(new Intent(this, PsSaveActivity.class));
    }

    /**
     * Shows a loading dialog, starts one Glide load per media item and collects the results in a
     * list that all callbacks share.
     */
    private final void loadPieces(final ArrayList<MediaModel> list) {
        showLoading("正在加载图片...");
        // Glide delivers CustomTarget callbacks on the main thread, so the shared list and its
        // size check are not accessed concurrently.
        final ArrayList pieces = new ArrayList<>();
        for (MediaModel media : list) {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(JigsawActivity.this).asBitmap();
            requestBuilder.load(media.getPath());
            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // A failed load adds the error image instead, so the count still advances.
                    // With a four-area layout where three images load and one fails, the fourth
                    // callback still triggers addPieces exactly once.
                    pieces.add(BitmapFactory.decodeResource(JigsawActivity.this.getResources(), R.mipmap.ic_picture_error));
                    // Pieces reach the view only when the count equals the layout's area count;
                    // until then the loading dialog stays up.
                    if (pieces.size() == mPuzzleLayout.getAreaCount()) {
                        JigsawActivity.this.hideLoading();
                        ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzleView)).addPieces(pieces);
                    }

                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // Bitmaps join the list in the order their loads finish, which may differ from
                    // the order of the media list.
                    pieces.add(resource);
                    if (pieces.size() == mPuzzleLayout.getAreaCount()) {
                        JigsawActivity.this.hideLoading();
                        ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzleView)).addPieces(pieces);
                    }
                }
            });
        }
    }

    private final void setupListeners() {
        // Registered here, during initViews, so that savePuzzle can launch it later.
        mSaveTurn = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult it) {
                // A successful save closes this screen as well, and any
                // other result returns to editing.
                if (it.getResultCode() == RESULT_OK) {
                    JigsawActivity.this.finish();
                }
            }
        });

        ((QMUIAlphaTextView) findCachedView(ViewIds.qtvReplace)).setOnClickListener(this);
        ((QMUIAlphaTextView) findCachedView(ViewIds.qtvRotate)).setOnClickListener(this);
        ((QMUIAlphaTextView) findCachedView(ViewIds.qtvMirror)).setOnClickListener(this);
        ((QMUIAlphaTextView) findCachedView(ViewIds.qtvFlip)).setOnClickListener(this);
        ((QMUIAlphaTextView) findCachedView(ViewIds.qtvLineSize)).setOnClickListener(this);
        ((QMUIAlphaTextView) findCachedView(ViewIds.qtvRadian)).setOnClickListener(this);
        ((QMUIAlphaTextView) findCachedView(ViewIds.qtvBackground)).setOnClickListener(this);

        ((ColorPickerView) findCachedView(ViewIds.colorPicker)).setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onStartTrackingTouch(ColorPickerView picker) {

            }

            // Rebuilds the swatch list as black, the new color and white, then sets the puzzle
            // background to whatever color the list reports after that update.
            @Override
            public void onColorChanged(ColorPickerView picker, int newColor) {
                ((ColorPickerView) JigsawActivity.this.findCachedView(ViewIds.colorList)).setColors(Color.BLACK, newColor, Color.WHITE);
                ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzleView)).setBackgroundColor(((ColorPickerView) JigsawActivity.this.findCachedView(ViewIds.colorList)).getColor());
            }

            @Override
            public void onStopTrackingTouch(ColorPickerView picker) {

            }
        });

        ((SquarePuzzleView) findCachedView(ViewIds.puzzleView)).setBackgroundColor(defaultBackgroundColor);
        ((ColorPickerView) findCachedView(ViewIds.colorList)).setColors(Color.BLACK, defaultBackgroundColor, Color.WHITE);
        ((ColorPickerView) findCachedView(ViewIds.colorList)).setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onStartTrackingTouch(ColorPickerView picker) {

            }

            // A swatch choice is applied directly as the puzzle background.
            @Override
            public void onColorChanged(ColorPickerView picker, int newColor) {
                ((SquarePuzzleView) JigsawActivity.this.findCachedView(ViewIds.puzzleView)).setBackgroundColor(newColor);
            }

            @Override
            public void onStopTrackingTouch(ColorPickerView picker) {
            }
        });
    }

    /**
     * Maps view ids to the views found for them; it is created lazily on the first lookup.
     */
    private HashMap _$_findViewCache;

    // Looks up views by id once and keeps them for later calls
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        // A missing id stores null, and since get then returns null again, later calls repeat
        // findViewById for that id.
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    /**
     * Static forwarder that calls loadPieces on the given activity.
     */
    public static final void startLoadingPieces(JigsawActivity $this, ArrayList list) {
        $this.loadPieces(list);
    }

    /**
     * Static forwarder that calls hideLoading on the given activity.
     */
    public static final void hideLoadingDialog(JigsawActivity $this) {
        $this.hideLoading();
    }

    /**
     * Returns the given activity's layout, which is null until initViews has set it.
     */
    public static final PuzzleLayout getPuzzleLayout(JigsawActivity $this) {
        return $this.mPuzzleLayout;
    }

    /**
     * Only calls showAd; the render and launch happen in the instance savePuzzle, reached through
     * onAdClosed and saveJigsawDelayed.
     */
    public static final void savePuzzle(JigsawActivity $this) {
        $this.showAd();
    }

    /**
     * Called from the runnable posted in onAdClosed; runs the instance savePuzzle.
     */
    public static final void saveJigsawDelayed(JigsawActivity $this) {
        $this.savePuzzle();
    }

    public static final class Companion {
        /**
         * A null context is ignored. The extra keys match the ones initViews reads, and the media
         * list goes in as a parcelable list.
         */
        public final void start(Context context, int type, int pieceSize, int themeId, ArrayList<MediaModel> mediaModel) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, JigsawActivity.class, new Pair[]{TuplesKt.to("Type", type), TuplesKt.to("PieceSize", pieceSize), TuplesKt.to("ThemeId", themeId), TuplesKt.to("MediaModel", mediaModel)});
            }

        }

        /**
         * The private constructor keeps the Companion field as the only instance.
         */
        private Companion() {
        }
    }
}
