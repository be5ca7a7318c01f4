/*
 * A single-picture adjust screen that shows the shared bitmap in a filter image view and lets the
 * user tune one of six adjustments at a time with a shared slider. A radio group picks the
 * adjustment: it sets the filter type and reloads that adjustment's stored value into the slider.
 * Each slider move stores the raw value, maps it into the filter's own range and sends it to the
 * image view. Confirming with changes goes through an ad; once it closes, a background thread
 * applies the filter, writes the result back to the shared picture and finishes with RESULT_OK.
 */
package pictrue.music.editing.activity;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.core.widget.TwoLineSeekBar;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;

import pictrue.music.editing.ViewIds;
import pictrue.music.editing.ad.BaseActivity;
import pictrue.music.editing.util.PictureStore;

public final class PsAdjustActivity extends BaseActivity {
    /**
     * Raw slider values per adjustment, kept so switching tabs can restore them; contrast starts
     * at -50 because that slider position maps to a filter value of 1.0.
     */
    private float contrast = -50f;
    private float brightness = 0f;
    private float exposure = 0f;
    private float saturation = 0f;
    private float hue = 0f;
    private float sharpening = 0f;
    /**
     * Filter type passed with every adjustFilter call; the radio listener keeps it in step with
     * the checked tab.
     */
    private MagicFilterType adjustType = MagicFilterType.BRIGHTNESS;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_adjust;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) getCachedView(ViewIds.top_bar)).setTitle("调整");


        ((QMUITopBarLayout) getCachedView(ViewIds.top_bar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });


        ((QMUITopBarLayout) getCachedView(ViewIds.top_bar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Nothing changed from the defaults, so there is nothing to apply
                if (contrast == -50f && exposure == 0f && saturation == 0f && sharpening == 0f && brightness == 0f && hue == 0f) {
                    finish();
                } else {
                    showAd();
                }
            }
        });
        // Shared static picture: read here and replaced with the filtered bitmap once the edit is
        // applied.
        Bitmap picture = PictureStore.pictureBitmap;
        if (picture == null) {
            finish();
            return;
        }
        ((MagicImageView) this.getCachedView(ViewIds.magic_image)).setZOrderOnTop(false);
        ((FrameLayout) this.getCachedView(ViewIds.fl_picture)).post(new Runnable() {
            // Posted so it runs after the frame has been laid out and its width and height are
            // real.
            @Override
            public final void run() {
                // Fit the image view into the frame while keeping the picture's aspect ratio
                GLSurfaceView imageView = (MagicImageView) getCachedView(ViewIds.magic_image);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // Example: a 2000x1000 picture in a 1000x1500 frame gives 2.0 against about 0.67,
                // so width is fitted: 1000 wide by 500 high.
                float pictureRatio = (float) PictureStore.pictureBitmap.getWidth() / (float) PictureStore.pictureBitmap.getHeight();
                float frameRatio = (float) ((FrameLayout) getCachedView(ViewIds.fl_picture)).getWidth() / (float) ((FrameLayout) getCachedView(ViewIds.fl_picture)).getHeight();
                boolean fitWidth = pictureRatio > frameRatio;

                if (fitWidth) {
                    FrameLayout frame = (FrameLayout) getCachedView(ViewIds.fl_picture);
                    layoutParams.width = frame.getWidth();
                    layoutParams.height = (int) (frame.getWidth() / pictureRatio);
                } else {
                    FrameLayout frame = (FrameLayout) getCachedView(ViewIds.fl_picture);
                    layoutParams.width = (int) (frame.getHeight() * pictureRatio);
                    layoutParams.height = frame.getHeight();
                }


                imageView.setLayoutParams(layoutParams);
                ((MagicImageView) getCachedView(ViewIds.magic_image)).setImageBitmap(PictureStore.pictureBitmap);
                ((MagicImageView) getCachedView(ViewIds.magic_image)).setFilter(MagicFilterType.IMAGE_ADJUST);
            }
        });


        setupAdjustControls();

    }


    // Stores the slider value for the checked adjustment and maps it into that filter's range
    private float mapSliderToFilter(float value) {
        // Reads the checked tab instead of adjustType, but both are set together by the radio
        // listener.
        RadioGroup adjustGroup = (RadioGroup) this.getCachedView(ViewIds.rg_adjust);
        float bound;
        int progress;
        switch (adjustGroup.getCheckedRadioButtonId()) {
            case R.id.rb_adjust_brightness:
                this.brightness = value;
                // Turns -100..100 into 0..100, so 50 becomes 75 and then 0.25; the rounding merges
                // neighbouring slider values in steps of about two.
                progress = MathKt.roundToInt((value + 100f) / 2f);
                bound = 0.5F;
                return this.scaleToRange(progress, -bound, bound);
            case R.id.rb_adjust_contrast:
                this.contrast = value;
                progress = MathKt.roundToInt((value + 100f) / 2f);
                // Contrast maps to 0..4, so the default -50 gives progress 25 and a filter value
                // of 1.0.
                return this.scaleToRange(progress, 0.0F, 4.0F);
            case R.id.rb_adjust_exposure:
                this.exposure = value;
                progress = MathKt.roundToInt((value + 100f) / 2f);
                bound = 2.0F;
                return this.scaleToRange(progress, -bound, bound);
            case R.id.rb_adjust_hue:
                this.hue = value;
                // The hue slider runs 0..360, so this scales to percent and back: 90 gives
                // progress 25 and then 90 again, rounded to the 3.6-degree steps of whole
                // percents.
                progress = MathKt.roundToInt(100f * value / 360f);
                return this.scaleToRange(progress, 0.0F, 360.0F);
            case R.id.rb_adjust_saturation:
                this.saturation = value;
                progress = MathKt.roundToInt((value + 100f) / 2f);
                // Saturation 0 gives progress 50 and a filter value of 1.0.
                return this.scaleToRange(progress, 0.0F, 2.0F);
            case R.id.rb_adjust_sharpening:
                this.sharpening = value;
                progress = MathKt.roundToInt((value + 100f) / 2f);
                bound = 4.0F;
                // Sharpening 0 gives progress 50, which lands on 0 in -4..4.
                return this.scaleToRange(progress, -bound, bound);
            default:
                return 0.0F;
        }
    }

    /**
     * Wires the radio group and the slider; the radio listener must exist before the initial check
     * so that check can configure the bar.
     */
    private void setupAdjustControls() {
        ((RadioGroup) this.getCachedView(ViewIds.rg_adjust)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                TextView valueText;
                float value;
                // Every tab resets the bar, sets its range and default (hue 0..360, the rest
                // -100..100, contrast defaulting to -50) and then restores that tab's stored
                // value.
                switch (checkedId) {
                    case R.id.rb_adjust_brightness:
                        adjustType = MagicFilterType.BRIGHTNESS;
                        ((TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar)).reset();
                        ((TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar)).setSeekLength(-100, 100, 0, 1.0F);
                        TwoLineSeekBar seekBar = (TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar);
                        seekBar.setValue(brightness);
                        valueText = (TextView) getCachedView(ViewIds.tv_adjust);
                        value = brightness;
                        break;
                    case R.id.rb_adjust_contrast:
                        adjustType = MagicFilterType.CONTRAST;
                        ((TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar)).reset();
                        ((TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar)).setSeekLength(-100, 100, -50, 1.0F);
                        seekBar = (TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar);
                        seekBar.setValue(contrast);
                        valueText = (TextView) getCachedView(ViewIds.tv_adjust);
                        value = contrast;
                        break;
                    case R.id.rb_adjust_exposure:
                        adjustType = MagicFilterType.EXPOSURE;
                        ((TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar)).reset();
                        ((TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar)).setSeekLength(-100, 100, 0, 1.0F);
                        seekBar = (TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar);
                        seekBar.setValue(exposure);
                        valueText = (TextView) getCachedView(ViewIds.tv_adjust);
                        value = exposure;
                        break;
                    case R.id.rb_adjust_hue:
                        adjustType = MagicFilterType.HUE;
                        ((TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar)).reset();
                        ((TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar)).setSeekLength(0, 360, 0, 1.0F);
                        seekBar = (TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar);
                        seekBar.setValue(hue);
                        valueText = (TextView) getCachedView(ViewIds.tv_adjust);
                        value = hue;
                        break;
                    case R.id.rb_adjust_saturation:
                        adjustType = MagicFilterType.SATURATION;
                        ((TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar)).reset();
                        ((TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar)).setSeekLength(-100, 100, 0, 1.0F);
                        seekBar = (TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar);
                        seekBar.setValue(saturation);
                        valueText = (TextView) getCachedView(ViewIds.tv_adjust);
                        value = saturation;
                        break;
                    case R.id.rb_adjust_sharpening:
                        adjustType = MagicFilterType.SHARPEN;
                        ((TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar)).reset();
                        ((TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar)).setSeekLength(-100, 100, 0, 1.0F);
                        seekBar = (TwoLineSeekBar) getCachedView(ViewIds.two_line_seek_bar);
                        seekBar.setValue(sharpening);
                        valueText = (TextView) getCachedView(ViewIds.tv_adjust);
                        value = sharpening;
                        break;
                    // Unknown ids leave the bar and text as they were.
                    default:
                        return;
                }

                // Shows the stored raw slider value, not the mapped filter value.
                valueText.setText(String.valueOf(value));
            }
        });
        (((RadioGroup) this.getCachedView(ViewIds.rg_adjust))).check(R.id.rb_adjust_brightness);
        // Registered after the initial check, so that check only sets up the bar and sends no
        // filter update.
        TwoLineSeekBar adjustBar = (TwoLineSeekBar) this.getCachedView(ViewIds.two_line_seek_bar);

        adjustBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {

            // Each move stores the raw value and pushes the mapped value for the current
            // adjustType to the image view.
            @Override
            public void onSeekChanged(float progress, float factor) {
                ((MagicImageView) getCachedView(ViewIds.magic_image)).adjustFilter(mapSliderToFilter(progress), adjustType);
            }

            // The value text is refreshed only when the drag stops, with the raw slider value.
            @Override
            public void onSeekStopped(float progress, float factor) {
                TextView valueText = (TextView) getCachedView(ViewIds.tv_adjust);
                valueText.setText(String.valueOf(progress));
            }
        });
    }


    // Maps a 0..100 progress linearly onto [min, max]
    private float scaleToRange(int progress, float min, float max) {
        // Example: progress 75 in -0.5..0.5 gives 1.0 * 75 / 100 - 0.5 = 0.25.
        return (max - min) * progress / 100.0F + min;
    }

    /**
     * The confirm button calls showAd only when something changed, and the save is done from here
     * once the ad is closed.
     */
    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        ((QMUITopBarLayout) this.getCachedView(ViewIds.top_bar)).post(new Runnable() {
            @Override
            public final void run() {
                PsAdjustActivity.this.showLoading("");

                // Kotlin thread with start true, not a daemon, default class loader and name, and
                // priority -1, which leaves the default priority.
                ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {

                    private void process() {
                        ((MagicImageView) PsAdjustActivity.this.getCachedView(ViewIds.magic_image)).applyFilter();
                        try {
                            // Waits one second after applyFilter before the bitmap is read back;
                            // an interrupt is rethrown unchecked, which ends the thread before the
                            // picture is stored.
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        MagicImageView imageView = (MagicImageView) PsAdjustActivity.this.getCachedView(ViewIds.magic_image);
                        // Replaces the shared picture with the filtered bitmap for whatever screen
                        // reads it next.
                        PictureStore.pictureBitmap = imageView.getBitmap();
                        // Loading, result and finish touch the UI, so they are posted back to the
                        // main thread.
                        PsAdjustActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                PsAdjustActivity.this.hideLoading();
                                PsAdjustActivity.this.setResult(RESULT_OK);
                                PsAdjustActivity.this.finish();
                            }
                        });
                    }


                    @Override
                    public Unit invoke() {
                        process();
                        return Unit.INSTANCE;
                    }

                });
            }
        });
    }

    /**
     * Lazily created map from view id to view, filled by getCachedView.
     */
    private HashMap viewCache;

    /**
     * Looks each id up once with findViewById and then serves it from the map.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null lookup is stored but reads back as null, so missing ids are searched again each
        // time.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
