/*
 * Shows a picture with a filter picked from a horizontal list and passes the result on. It works
 * in one of two modes, chosen by loadPicture. With a "Picture" path, it loads the file with Glide
 * into PictureStore.pictureBitmap and keeps a bitmap history with a current index for stepping
 * back and forth. On confirm it hands PictureStore.saveBitmap to PsSaveActivity and closes itself
 * when that screen returns RESULT_OK. Without a path, it filters the bitmap already in
 * PictureStore, writes the result back there and returns RESULT_OK. fitPicture needs
 * PictureStore.pictureBitmap to be set first.
 */
package pictrue.music.editing.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lh.jciasodswsw.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicImageView
import org.jetbrains.anko.startActivity
import pictrue.music.editing.ViewIds
import pictrue.music.editing.ad.BaseActivity
import pictrue.music.editing.adapter.FilterAdapter
import pictrue.music.editing.util.PictureStore
import kotlin.concurrent.thread

/**
 * Overrides getLayoutId, initViews and onAdClosed from BaseActivity and uses its showAd,
 * loadBanner, showLoading, hideLoading and showTip helpers.
 */
class PsFilterActivity : BaseActivity() {

    companion object Launcher {

        /**
         * A null context returns silently; the path goes into the "Picture" extra that loadPicture
         * reads.
         */
        fun start(context: Context?, picture: String) {
            if (context == null) return
            context.startActivity<PsFilterActivity>("Picture" to picture)
        }
    }

    /**
     * True only when a non-empty "Picture" path was passed. Otherwise the activity edits
     * PictureStore.pictureBitmap and reports back with setResult.
     */
    private var hasPicture = false
    /**
     * Holds the loaded picture at index 0, then each filtered result that addToHistory appends; it
     * stays empty when there is no "Picture" path.
     */
    private val history = arrayListOf<Bitmap>()
    /**
     * Index of the history entry on screen; saveResult reads the entry here as the picture to
     * save.
     */
    private var historyIndex = 0
    private lateinit var filterAdapter: FilterAdapter
    /**
     * Adapter position of a filter waiting for the ad to close, with -1 meaning none is waiting.
     */
    private var pendingFilter = -1
    /**
     * Registered only when a "Picture" path is given, so in the other mode the ?. calls on it do
     * nothing.
     */
    private var saveLauncher: ActivityResultLauncher<Intent>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_filter
    }

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).apply {
            setTitle("滤镜")
            addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener {
                finish()
            }
            addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
                saveResult()
            }
        }

        // Must run before the hasPicture check, because loadPicture is what sets that flag.
        loadPicture()
        if (!hasPicture) {
            // With neither a path nor a stored bitmap there is nothing to filter, so the screen
            // closes before the adapter and list are built.
            if (PictureStore.pictureBitmap == null) {
                finish()
                return
            } else {
                fitPicture()
            }
        }

        filterAdapter = FilterAdapter()
        // Clicking the filter that is already selected does nothing, so the ad is not shown again
        // for it.
        filterAdapter.setOnItemClickListener { _, _, position ->
            if (filterAdapter.selectedPosition == position) return@setOnItemClickListener
            // Positions 0 to 2 apply at once. Later ones are stored in pendingFilter and applied
            // in onAdClosed after the ad.
            if (position < 3) {
                filterAdapter.selectedPosition = position
                findViewById<MagicImageView>(ViewIds.magicImage).setFilter(filterAdapter.getItem(position))
            } else {
                pendingFilter = position
                showAd()
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerFilter).apply {
            layoutManager =
                LinearLayoutManager(this@PsFilterActivity, RecyclerView.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = filterAdapter
        }

        loadBanner(findViewById<FrameLayout>(ViewIds.flFirst), findViewById<FrameLayout>(ViewIds.flSecond))
    }

    override fun onAdClosed() {
        super.onAdClosed()
        if (pendingFilter == -1) return
        // Applies the filter that was picked before showAd()
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            filterAdapter.selectedPosition = pendingFilter
            findViewById<MagicImageView>(ViewIds.magicImage).setFilter(filterAdapter.getItem(pendingFilter))
            // Reset so a later onAdClosed does not apply the same filter again.
            pendingFilter = -1
        }
    }

    private fun loadPicture() {

        val path = intent.getStringExtra("Picture")

        hasPicture = !path.isNullOrEmpty()

        if (hasPicture) {
            // The activity result library needs launchers registered before the activity reaches
            // STARTED, so this has to stay on the initViews path.
            saveLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                    if (it.resultCode == Activity.RESULT_OK) {
                        this@PsFilterActivity.finish()
                    }
                }

            showLoading("")
            Glide.with(this)
                .asBitmap()
                .load(path)
                .into(object : CustomTarget<Bitmap>() {

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        hideLoading()
                        // pictureBitmap must be set before fitPicture runs, because fitPicture
                        // reads it with !!.
                        // A copy, since Glide takes its own bitmap back once this screen is gone.
                        PictureStore.pictureBitmap = resource.copy(resource.config, true)
                        history.add(PictureStore.pictureBitmap)
                        // Runs only once the picture has arrived, so the stepping buttons appear
                        // with exactly one history entry.
                        setupControls()
                        fitPicture()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    // On failure nothing is stored in history, and the stepping buttons stay
                    // hidden.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        hideLoading()
                        showTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "图片错误")
                    }
                })
        }
    }

    private fun saveResult() {
        if (hasPicture) {
            // With no filter, the current history entry is handed on unchanged. Before the picture
            // has loaded there is none, and the save screen closes with nothing to save.
            if (findViewById<MagicImageView>(ViewIds.magicImage).filterType == MagicFilterType.NONE) {
                PictureStore.saveBitmap = history.getOrNull(historyIndex)
                saveLauncher?.launch(Intent(this, PsSaveActivity::class.java))
            } else {
                showLoading("")

                // The filter is applied off the main thread, then after a fixed one-second wait
                // the view's bitmap is read back on the main thread.
                thread {
                    hideLoading()
                    findViewById<MagicImageView>(ViewIds.magicImage).applyFilter()
                    Thread.sleep(1000)
                    runOnUiThread {
                        findViewById<MagicImageView>(ViewIds.magicImage).also {
                            // The filtered bitmap becomes the newest history entry, so the value
                            // saved on the next line is that result.
                            addToHistory(it.bitmap)
                        }
                        PictureStore.saveBitmap = history[historyIndex]
                        saveLauncher?.launch(Intent(this, PsSaveActivity::class.java))
                    }
                }
            }
        } else {
            // In this mode, confirming with no filter returns no result, and the caller's bitmap
            // stays as it was.
            if (findViewById<MagicImageView>(ViewIds.magicImage).filterType == MagicFilterType.NONE) {
                finish()
            } else {
                showLoading("")
                thread {

                    findViewById<MagicImageView>(ViewIds.magicImage).applyFilter()
                    Thread.sleep(1000)
                    // The filtered bitmap replaces the shared one, so after RESULT_OK the caller
                    // reads the result from PictureStore.pictureBitmap.
                    PictureStore.pictureBitmap =
                        findViewById<MagicImageView>(ViewIds.magicImage).bitmap
                    runOnUiThread {
                        hideLoading()
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupControls() {

        findViewById<QMUIAlphaImageButton>(ViewIds.qibContrast).visibility = View.VISIBLE
        findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo).visibility = View.VISIBLE
        findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo).visibility = View.VISIBLE

        (findViewById<FrameLayout>(ViewIds.flPicture).layoutParams as ConstraintLayout.LayoutParams).apply {
            // Puts the picture frame's bottom edge at the top of the contrast button, which only
            // becomes visible here.
            bottomToTop = R.id.qib_contrast
            findViewById<FrameLayout>(ViewIds.flPicture).layoutParams = this
        }

        // Both stepping buttons start disabled, because history holds only the loaded picture.
        findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo).isEnabled = false
        findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo).isEnabled = false

        // This button moves back one entry, e.g. from index 2 to 1, and is disabled on reaching
        // index 0.
        findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo).setOnClickListener {
            historyIndex--
            if (historyIndex == 0) {
                findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo).isEnabled = false
            }
            findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo).isEnabled = true
            findViewById<MagicImageView>(ViewIds.magicImage).apply {
                setImageBitmap(history[historyIndex])
                refresh()
            }
        }

        // This button moves forward one entry and is disabled at the last index; e.g. with three
        // entries, going from index 1 to 2 disables it.
        findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo).setOnClickListener {
            historyIndex++
            if (historyIndex == history.size - 1) {
                findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo).isEnabled = false
            }
            findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo).isEnabled = true
            findViewById<MagicImageView>(ViewIds.magicImage).apply {
                setImageBitmap(history[historyIndex])
                refresh()
            }
        }

        // The unfiltered picture in imageOriginal is shown only while the button is held down.
        findViewById<QMUIAlphaImageButton>(ViewIds.qibContrast).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                findViewById<ImageView>(ViewIds.imageOriginal).visibility = View.VISIBLE
            } else if (event.action == MotionEvent.ACTION_UP) {
                findViewById<ImageView>(ViewIds.imageOriginal).visibility = View.GONE
            }
            // Returning false leaves the event to the button's own handling, such as its pressed
            // alpha.
            false
        }
    }

    private fun fitPicture() {

        findViewById<MagicImageView>(ViewIds.magicImage).setZOrderOnTop(false)

        // Sizing is posted so the frame's width and height are read after its pending layout has
        // run.
        findViewById<FrameLayout>(ViewIds.flPicture).post {
            // Fit both image views into the frame, keeping the picture's aspect ratio
            findViewById<MagicImageView>(ViewIds.magicImage).apply {
                val assumeViewLayoutParam = layoutParams
                val ratio = PictureStore.pictureBitmap!!.width.toFloat() /
                        PictureStore.pictureBitmap!!.height.toFloat()
                val frameRatio = this@PsFilterActivity.findViewById<FrameLayout>(ViewIds.flPicture).run {
                    width.toFloat() / height.toFloat()
                }
                // Compares the picture's aspect ratio with the frame's to pick the side that fills
                // the frame. For example, a 4000x3000 picture (1.33) in a 1080x1200 frame (0.9)
                // gets width 1080 and height 810. A 1000x2000 picture (0.5) in the same frame gets
                // width 600 and height 1200.
                if (ratio > frameRatio) {
                    assumeViewLayoutParam.width =
                        this@PsFilterActivity.findViewById<FrameLayout>(ViewIds.flPicture).width
                    assumeViewLayoutParam.height =
                        (this@PsFilterActivity.findViewById<FrameLayout>(ViewIds.flPicture).width / ratio).toInt()
                } else {
                    assumeViewLayoutParam.width =
                        (this@PsFilterActivity.findViewById<FrameLayout>(ViewIds.flPicture).height * ratio).toInt()
                    assumeViewLayoutParam.height =
                        this@PsFilterActivity.findViewById<FrameLayout>(ViewIds.flPicture).height
                }
                layoutParams = assumeViewLayoutParam
                setImageBitmap(PictureStore.pictureBitmap)
            }

            // imageOriginal copies the fitted size, so when it is shown for comparison it covers
            // the filtered view exactly.
            findViewById<ImageView>(ViewIds.imageOriginal).apply {
                val assumeViewLayoutParam = layoutParams
                assumeViewLayoutParam.width =
                    this@PsFilterActivity.findViewById<MagicImageView>(ViewIds.magicImage).layoutParams.width
                assumeViewLayoutParam.height =
                    this@PsFilterActivity.findViewById<MagicImageView>(ViewIds.magicImage).layoutParams.height
                layoutParams = assumeViewLayoutParam
            }

            findViewById<ImageView>(ViewIds.imageOriginal).setImageBitmap(PictureStore.pictureBitmap)
        }
    }

    private fun addToHistory(bitmap: Bitmap) {
        // A new result drops every entry after the current index. For example, [A,B,C] at index 0
        // plus D becomes [A,D] at index 1.
        if (historyIndex < history.size - 1) {
            val remove = history.subList(historyIndex + 1, history.size)
            history.removeAll(remove)
        }
        history.add(bitmap)
        historyIndex = history.size - 1
        // The new entry is always the last one, so stepping back is enabled and stepping forward
        // is disabled.
        findViewById<QMUIAlphaImageButton>(ViewIds.qibRedo).isEnabled = true
        findViewById<QMUIAlphaImageButton>(ViewIds.qibUndo).isEnabled = false
    }
}
