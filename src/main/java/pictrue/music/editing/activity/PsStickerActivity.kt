/*
 * Lets the user place image stickers over a picture and merge them into it. The picture arrives
 * either as a path loaded with Glide or as the bitmap already held in PictureStore, and in both
 * cases it is shown in image with the sticker view resized to match. A horizontal category list
 * fills a grid of stickers. Tapping a sticker adds it at once, or after an ad by way of
 * pendingStickerIndex and onAdClosed. Confirming merges the stickers into the bitmap, then either
 * opens the save screen or returns RESULT_OK to the caller.
 */
package pictrue.music.editing.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lh.jciasodswsw.R
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIViewHelper
import kotlinx.android.synthetic.main.activity_ps_sticker.*
import org.jetbrains.anko.startActivity
import pictrue.music.editing.ad.BaseActivity
import pictrue.music.editing.adapter.StickerAdapter
import pictrue.music.editing.adapter.StickerTypeAdapter
import pictrue.music.editing.entity.StickerModel
import pictrue.music.editing.util.ImageSaver
import pictrue.music.editing.util.PictureStore

/**
 * 贴纸编辑
 */
class PsStickerActivity : BaseActivity() {

    /**
     * Category list; its selected position is -1 while the panel is closed, and it also decides
     * which grid taps need an ad.
     */
    private lateinit var mStickerTypeAdapter: StickerTypeAdapter
    private lateinit var mStickerAdapter: StickerAdapter

    private var hasPicture = false
    /**
     * Registered only when a path was given; it opens the save screen, and a RESULT_OK from there
     * finishes this screen too.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    private var pendingStickerIndex: Int = -1

    override fun getLayoutId(): Int = R.layout.activity_ps_sticker

    override fun initViews() {
        title_bar.setTitle("贴纸")
        title_bar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener {
            finish()
        }
        title_bar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
            saveAndExit()
        }

        // 处理图片
        val path = intent.getStringExtra("Picture")
        // A path means a fresh picture whose result goes to the save screen. No path means the
        // shared PictureStore.pictureBitmap is edited in place and handed back with RESULT_OK.
        hasPicture = !path.isNullOrEmpty()

        if (hasPicture) {
            resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == RESULT_OK) finish()
            }
            showLoading("")
            Glide.with(this).asBitmap().load(path).into(object : CustomTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hideLoading()
                    showTip(title_bar, "图片错误")
                }

                // Nothing to release here, because the screen keeps its own copy rather than
                // Glide's bitmap.
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    hideLoading()
                    // A copy, since Glide takes its own bitmap back once this screen is gone.
                    PictureStore.pictureBitmap = resource.copy(resource.config, true)
                    sizeStickerToPicture()
                }
            })
        } else {
            // Without a path there must already be a shared bitmap; otherwise the screen closes
            // before the sticker lists are built.
            if (PictureStore.pictureBitmap == null) {
                finish()
                return
            }
            sizeStickerToPicture()
        }

        setupStickerLists()
        loadBanner(ll_bottom, lin)
    }

    override fun onAdClosed() {
        super.onAdClosed()
        if (pendingStickerIndex == -1) return
        // Runs later on the main thread's queue; the index is read before it is reset, so the
        // sticker that was tapped is the one added.
        title_bar.post {
            com.zero.magicshow.stickers.StickerHelper.addImageSticker(sticker, mStickerAdapter.getItem(pendingStickerIndex).checkIcon)
            pendingStickerIndex = -1
            hideStickerPanel()
        }
    }

    private fun setupStickerLists() {
        mStickerTypeAdapter = StickerTypeAdapter().apply {
            setOnItemClickListener(OnItemClickListener { _, _, position ->
                if (mStickerTypeAdapter.getSelectedPosition() == position) {
                    hideStickerPanel()
                } else {
                    mStickerTypeAdapter.setSelectedPosition(position)
                    // Positions past 3 change the selection but keep the grid's current list.
                    when (position) {
                        0 -> mStickerAdapter.setNewInstance(StickerModel.stickerModel1)
                        1 -> mStickerAdapter.setNewInstance(StickerModel.stickerModel2)
                        2 -> mStickerAdapter.setNewInstance(StickerModel.stickerModel3)
                        3 -> mStickerAdapter.setNewInstance(StickerModel.stickerModel4)
                    }
                    // Slides in only from hidden, so switching categories while the panel is open
                    // swaps the list without re-animating.
                    if (fl_sticker.visibility != View.VISIBLE) {
                        QMUIViewHelper.slideIn(fl_sticker, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
                    }
                }
            })
        }
        recycler_sticker_type.apply {
            layoutManager = LinearLayoutManager(this@PsStickerActivity, RecyclerView.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            adapter = mStickerTypeAdapter
        }

        mStickerAdapter = StickerAdapter().apply {
            setOnItemClickListener(OnItemClickListener { _, _, position ->
                if (mStickerTypeAdapter.getSelectedPosition() == 0 && position < 3) {
                    com.zero.magicshow.stickers.StickerHelper.addImageSticker(sticker, mStickerAdapter.getItem(position).checkIcon)
                    hideStickerPanel()
                } else {
                    // -1 means no sticker is waiting. onAdClosed adds the sticker at this
                    // index and then resets it to -1.
                    pendingStickerIndex = position
                    showAd()
                }
            })
        }
        recycler_sticker.apply {
            layoutManager = GridLayoutManager(this@PsStickerActivity, 3)
            adapter = mStickerAdapter
        }
        iv_pull.setOnClickListener { hideStickerPanel() }
    }

    /**
     * Returns false when it had to close the panel and true when the panel was already hidden, so
     * the back handler uses one press per close.
     */
    private fun hideStickerPanel(): Boolean {
        if (fl_sticker.visibility == View.VISIBLE) {
            mStickerTypeAdapter.setSelectedPosition(-1)
            QMUIViewHelper.slideOut(fl_sticker, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
            return false
        }
        return true
    }

    override fun doOnBackPressed() {
        // The first back press closes an open panel; back leaves the screen only once the panel is
        // hidden.
        if (hideStickerPanel()) {
            super.doOnBackPressed()
        }
    }

    /**
     * 编辑完成：把贴纸合成到图片后保存或返回
     */
    private fun saveAndExit() {
        if (hasPicture) {
            // With no stickers placed, the untouched picture goes to the save screen.
            if (sticker.isStickerEmpty()) {
                PictureStore.saveBitmap = PictureStore.pictureBitmap
            } else {
                // The sticker view is locked only while its overlay is captured, then unlocked so
                // editing can continue after returning from the save screen.
                sticker.setLocked(true)
                PictureStore.saveBitmap = ImageSaver.mergeBitmap(PictureStore.pictureBitmap, sticker.createBitmap())
                sticker.setLocked(false)
            }
            // Not null in this branch, since initViews registers it whenever hasPicture is true.
            val launcher = resultLauncher ?: return
            launcher.launch(Intent(this, PsSaveActivity::class.java))
        } else {
            // Nothing placed means no setResult, so the caller gets the default canceled result
            // and the shared bitmap stays unchanged.
            if (sticker.isStickerEmpty()) {
                // 什么都没做，直接返回
            } else {
                sticker.setLocked(true)
                PictureStore.pictureBitmap = ImageSaver.mergeBitmap(PictureStore.pictureBitmap, sticker.createBitmap())
                sticker.setLocked(false)
                setResult(RESULT_OK)
            }
            finish()
        }
    }

    private fun sizeStickerToPicture() {
        // Posted so fl_picture has been laid out and its width and height are no longer zero.
        fl_picture.post {
            val imageLayoutParams = image.layoutParams
            val imageScale = PictureStore.pictureBitmap.width.toFloat() / PictureStore.pictureBitmap.height
            // Fits the bitmap inside the frame and keeps its aspect ratio. In a 1000x1500 frame
            // (ratio 0.67), a 2000x1000 bitmap (ratio 2.0) is wider, so it becomes 1000x500; a
            // 1000x2000 bitmap (ratio 0.5) becomes 750x1500.
            if (imageScale > fl_picture.width / fl_picture.height.toFloat()) {
                imageLayoutParams.width = fl_picture.width
                imageLayoutParams.height = (fl_picture.width / imageScale).toInt()
            } else {
                imageLayoutParams.width = (imageScale * fl_picture.height).toInt()
                imageLayoutParams.height = fl_picture.height
            }
            image.layoutParams = imageLayoutParams
            image.setImageBitmap(PictureStore.pictureBitmap)
            // The sticker view takes exactly the image's displayed size, so its captured overlay
            // covers the same area as the shown picture.
            val stickerLayoutParams = sticker.layoutParams
            stickerLayoutParams.width = imageLayoutParams.width
            stickerLayoutParams.height = imageLayoutParams.height
            sticker.layoutParams = stickerLayoutParams
        }
    }

    companion object {
        /**
         * A null context starts nothing; the path travels under the same "Picture" key that
         * initViews reads.
         */
        fun launch(context: Context?, picture: String) {
            context?.startActivity<PsStickerActivity>("Picture" to picture)
        }
    }
}
