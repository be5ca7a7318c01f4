/*
 * Lets the user lay text stickers over a picture, style them and export the merged image. The
 * picture path arrives as the "Picture" extra and is loaded by Glide into
 * PictureStore.pictureBitmap, which then sizes the image and the sticker layer. The font list, two
 * colour pickers and the alpha slider each restyle whichever TextSticker is currently selected on
 * the StickerView. textColor is also applied to newly added stickers. The confirm button leads
 * through showAd to onAdClosed, which merges the layers into PictureStore.saveBitmap and opens
 * PsSaveActivity; a RESULT_OK from that screen closes this one as well.
 */
package pictrue.music.editing.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lh.jciasodswsw.R
import com.quexin.pickmedialib.BitmapUtils
import com.zero.magicshow.stickers.Sticker
import com.zero.magicshow.stickers.StickerHelper
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.TextInputDialog
import com.zero.magicshow.stickers.TextSticker

import kotlinx.android.synthetic.main.activity_ps_txt.*

import org.jetbrains.anko.startActivity

import pictrue.music.editing.ad.BaseActivity
import pictrue.music.editing.adapter.TypefaceAdapter
import pictrue.music.editing.util.PictureStore
import pictrue.music.editing.view.ColorPickerView

import kotlin.concurrent.thread

class PsTxtActivity : BaseActivity() {

    /**
     * Starts as cyan; both pickers overwrite it, and it is the colour given to every sticker added
     * afterwards.
     */
    private var textColor = Color.rgb(0, 255, 255)
    /**
     * Stays null until initViews registers it, hence the safe call when launching.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    private lateinit var mTypefaceAdapter: TypefaceAdapter

    override fun getLayoutId() = R.layout.activity_ps_txt

    override fun initViews() {
        val topTitle = "文字"
        topbar.setTitle(topTitle)
        topbar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }
        topbar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener {
                // With no stickers there is nothing to export, so the screen just closes;
                // otherwise the export continues in onAdClosed.
                if (sticker.isStickerEmpty()) finish() else showAd()
            }

        loadPicture()
        setupControls()
        loadBanner(ps_start_start, ps_start_end)

        // registerForActivityResult must run before the activity reaches STARTED, so this relies
        // on initViews being called during creation.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only RESULT_OK from the save screen ends this one; any other result leaves the text
            // editable.
            if (it.resultCode == RESULT_OK) finish()
        }
    }

    private fun loadPicture() {
        showLoading("")
        Glide.with(this).asBitmap().load(intent.getStringExtra("Picture"))
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {}

                // On a load failure a tip is shown and the screen closes, so the rest of the
                // editor never runs without a bitmap.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hideLoading()
                    showTip(topbar, "图片错误")
                    finish()
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    hideLoading()
                    // Kept in PictureStore so the export step composes onto the same bitmap that is
                    // shown; a copy, since Glide takes its own bitmap back once this screen is gone.
                    PictureStore.pictureBitmap = resource.copy(resource.config, true)
                    fitPictureLayout()
                }
            })
    }

    /**
     * Sizes the image and the sticker layer to fit the picture frame while keeping the bitmap's aspect ratio.
     */
    private fun fitPictureLayout() {
        // Posted so fl_picture has been measured; before layout its width and height are 0 and
        // contentRatio would be NaN or infinite.
        fl_picture.post {
            val layoutParams = image.layoutParams
            val imageRatio =
                PictureStore.pictureBitmap.width.toFloat() / PictureStore.pictureBitmap.height
            val contentRatio = fl_picture.width.toFloat() / fl_picture.height
            // A wider-than-frame picture fills the width, e.g. a 2000x1000 bitmap (2.0) in a
            // 1000x1500 frame (0.667) gets 1000x500. Otherwise it fills the height, e.g. 1000x2000
            // (0.5) in 1000x1000 (1.0) gets 500x1000.
            if (imageRatio > contentRatio) {
                layoutParams.width = fl_picture.width
                layoutParams.height = (fl_picture.width / imageRatio).toInt()
            } else {
                layoutParams.width = (imageRatio * fl_picture.height).toInt()
                layoutParams.height = fl_picture.height
            }
            image.layoutParams = layoutParams
            image.setImageBitmap(PictureStore.pictureBitmap)

            // The sticker layer takes exactly the displayed image size, so text positions map onto
            // the picture area and not onto the frame's empty margins.
            val stickerLayoutParams = sticker.layoutParams
            stickerLayoutParams.width = layoutParams.width
            stickerLayoutParams.height = layoutParams.height
            sticker.layoutParams = stickerLayoutParams
        }
    }

    private fun setupControls() {
        mTypefaceAdapter = TypefaceAdapter()
        mTypefaceAdapter.setOnItemClickListener { _, _, position ->
            if (mTypefaceAdapter.setSelectedPosition(position)) {
                val current = sticker.currentSticker
                if (current is TextSticker) {
                    current.setTypeface(mTypefaceAdapter.getItem(position))
                    current.resizeText()
                    sticker.invalidate()
                }
            }
        }
        recycler_typeface.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_typeface.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_typeface.adapter = mTypefaceAdapter

        ps_txt_textColor.setOnColorPickerChangeListener(object :
            ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(view: ColorPickerView?, color: Int) {
                // This picker sets the middle of a black-to-colour-to-white gradient in
                // color_list. The text colour is then read back from color_list at its current
                // position, so it may be a shade of the picked colour rather than the colour
                // itself.
                color_list.setColors(Color.BLACK, color, Color.WHITE)
                textColor = color_list.color
                val current = sticker.currentSticker
                if (current is TextSticker) {
                    current.setTextColor(textColor)
                    sticker.invalidate()
                }
            }

            override fun onStartTrackingTouch(colorPickerView: ColorPickerView?) {}

            override fun onStopTrackingTouch(colorPickerView: ColorPickerView?) {}
        })
        color_list.setColors(Color.BLACK, textColor, Color.WHITE)
        color_list.setOnColorPickerChangeListener(object :
            ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(view: ColorPickerView?, color: Int) {
                // The shade picker sets the colour directly, without touching the gradient.
                textColor = color
                val current = sticker.currentSticker
                if (current is TextSticker) {
                    current.setTextColor(textColor)
                    sticker.invalidate()
                }
            }

            override fun onStartTrackingTouch(colorPickerView: ColorPickerView?) {}

            override fun onStopTrackingTouch(colorPickerView: ColorPickerView?) {}
        })

        sb_alpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only the label follows the drag; the sticker itself is updated once, when the
                // drag ends.
                tv_alpha.text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val current = sticker.currentSticker
                if (current is TextSticker) {
                    // Maps slider progress to sticker alpha as progress*2+55, e.g. progress 0
                    // gives 55 and progress 100 gives 255, so text never becomes fully invisible.
                    current.setAlpha(sb_alpha.progress * 2 + 55)
                    sticker.invalidate()
                }
            }
        })

        sticker.setOnCheckStickerListener(object : StickerView.OnCheckStickerListener {
            override fun onCheckSticker(previewStickerView: Sticker?) {
                if (previewStickerView is TextSticker) {
                    // Selecting a sticker pulls its font and alpha back into the controls, so
                    // later edits start from that sticker's current style.
                    mTypefaceAdapter.setSelectedItem(previewStickerView.getTypeface())
                    // This inverts the alpha mapping with integer division, e.g. 255 gives 100 and
                    // 55 gives 0. An odd value such as 154 becomes 49, which maps back to 153.
                    sb_alpha.progress = (previewStickerView.getAlpha() - 55) / 2
                }
            }
        })

        ps_txt_add.setOnClickListener {
            val dialog = TextInputDialog(this)
            dialog.setOnConfirmListener(object : TextInputDialog.OnConfirmListener {
                override fun onConfirm(dialog: TextInputDialog) {
                    val text = dialog.getInputText()
                    // Empty or null input keeps the dialog open with a toast; only non-empty text
                    // dismisses it and adds a sticker.
                    if (text.isNullOrEmpty()) {
                        Toast.makeText(this@PsTxtActivity, "请输入文字！", Toast.LENGTH_SHORT).show()
                    } else {
                        dialog.dismiss()
                        // The new sticker takes the current colour, selected typeface and slider
                        // alpha, using the same progress*2+55 mapping as the slider.
                        StickerHelper.addTextSticker(
                            sticker, text, textColor,
                            mTypefaceAdapter.getCurrentItem(), sb_alpha.progress * 2 + 55
                        )
                    }
                }
            })
            dialog.show()
        }

        // The three tabs each show one control group: fonts, colours, or alpha slider with its
        // label.
        ps_txt_radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_txt1 -> {
                    recycler_typeface.visibility = View.VISIBLE
                    ll_txt.visibility = View.GONE
                    sb_alpha.visibility = View.GONE
                    tv_alpha.visibility = View.GONE
                }
                R.id.rb_txt2 -> {
                    recycler_typeface.visibility = View.GONE
                    ll_txt.visibility = View.VISIBLE
                    sb_alpha.visibility = View.GONE
                    tv_alpha.visibility = View.GONE
                }
                R.id.rb_txt3 -> {
                    recycler_typeface.visibility = View.GONE
                    ll_txt.visibility = View.GONE
                    tv_alpha.visibility = View.VISIBLE
                    sb_alpha.visibility = View.VISIBLE
                }
            }
        }
        loadTypefaces()
    }

    /**
     * Loads the default typeface plus every font in assets/typeface on a worker thread.
     */
    private fun loadTypefaces() {
        showLoading("")
        // Building typefaces from assets is done off the main thread. The adapter is filled inside
        // runOnUiThread because views may only be touched there.
        thread {
            val list = ArrayList<Typeface>()
            list.add(Typeface.DEFAULT)
            // If assets.list returns null, only Typeface.DEFAULT is offered. Otherwise the default
            // stays at index 0, ahead of the asset fonts.
            val typefaces = assets.list("typeface")
            typefaces?.forEach { list.add(Typeface.createFromAsset(assets, "typeface/$it")) }
            runOnUiThread {
                hideLoading()
                mTypefaceAdapter.setNewInstance(list)
            }
        }
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // Posted to the view's queue so the rendering and launch run on the UI thread.
        topbar.post {
            sticker.setLocked(true)
            // The result combines the original picture with the rendered sticker layer.
            // PsSaveActivity receives it through PictureStore.
            PictureStore.saveBitmap =
                BitmapUtils.mergeBitmap(PictureStore.pictureBitmap, sticker.createBitmap())
            // Unlocked again, so the text can still be edited after coming back from the save screen.
            sticker.setLocked(false)
            // Launched through the registered launcher so the save screen's result can close this
            // activity.
            resultLauncher?.launch(Intent(this, PsSaveActivity::class.java))
        }
    }

    companion object {
        /**
         * 启动activity
         */
        fun launch(
            context: Context?,
            picture: String
        ) {
            // A null context does nothing. The picture string becomes the "Picture" extra that
            // loadPicture reads.
            context?.apply {
                startActivity<PsTxtActivity>(Pair("Picture", picture))
            }
        }
    }
}
