/*
 * Hosts a single-picture editor: the path in the PICTURE extra is decoded with Glide into entry 0
 * of an in-memory bitmap history. Tools 0 to 6 (filter, graffiti, sticker, special effect, adjust,
 * frame, text) each edit an overlay or a filtered preview on top of that entry. A tool tap goes
 * through showAd and onAdClosed to showToolPanel, which first runs confirmCurrentTool so the
 * previous tool's pending edit can be committed. Committing merges the edit into a new bitmap
 * through pushHistory, so undo and redo only move currentPosition. The save button sets hasChanged
 * once permission is granted, and saveImage then writes the shown entry and closes the editor.
 */
package pictrue.music.editing.activity

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.lh.jciasodswsw.R
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.quexin.pickmedialib.MediaPickerContract
import com.quexin.pickmedialib.MediaPickerParameter
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.TwoLineSeekBar
import com.zero.magicshow.stickers.StickerHelper
import com.zero.magicshow.stickers.TextSticker
import kotlinx.android.synthetic.main.activity_picture_edit.*
import org.greenrobot.eventbus.EventBus
import pictrue.music.editing.ad.BaseActivity
import pictrue.music.editing.adapter.CameraFilterAdapter
import pictrue.music.editing.adapter.FrameAdapter
import pictrue.music.editing.adapter.GraffitiColorAdapter
import pictrue.music.editing.adapter.PictureEditAdapter
import pictrue.music.editing.adapter.SpecialEffectsAdapter
import pictrue.music.editing.adapter.StickerResAdapter
import pictrue.music.editing.adapter.TypefaceAdapter
import pictrue.music.editing.entity.RefreshWorkEvent
import pictrue.music.editing.util.ImageSaver
import pictrue.music.editing.util.PictureStore
import kotlin.concurrent.thread
import kotlin.math.roundToInt

/**
 * Tool indices are shared by toolAdapter positions, currentTool, pendingTool, the TYPE extra and
 * the when branches in showToolPanel, hideToolPanel and confirmCurrentTool, so all of them must
 * stay aligned.
 */
class PictureEditActivity : BaseActivity() {

    /**
     * Created in initToolList, which runs only from the block posted in initViews. onAdClosed and
     * doOnBackPressed read it, so they expect that block to have run.
     */
    private lateinit var toolAdapter: PictureEditAdapter
    /**
     * Index of the tool whose edits await confirmation, or -1 until a panel has been opened.
     * Closing a panel does not clear it, so the next confirmCurrentTool still targets the last
     * opened tool.
     */
    private var currentTool = -1

    /**
     * Edit history: entry 0 is the loaded picture, and each committed edit appends one bitmap
     * through pushHistory.
     */
    private val pictureRecord = arrayListOf<Bitmap>()
    /**
     * Index in pictureRecord of the picture on screen. saveImage, the frame merge and both history
     * buttons read the entry at this index.
     */
    private var currentPosition = 0
    /**
     * Tool position tapped before showAd, applied later by onAdClosed. It keeps its value after
     * use.
     */
    private var pendingTool = -1

    /**
     * Assigned in initViews only after the empty check, and handed unchanged to Glide in
     * loadPicture.
     */
    private lateinit var picturePath: String   // 图片路径

    /**
     * Works as a save request. Only onPermissionGranted sets it, and nothing here clears it.
     * saveImage does nothing while it is false, and confirmCurrentTool skips re-confirming the
     * same tool only while it is false.
     */
    private var hasChanged: Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_picture_edit

    override fun initViews() {

        topbar.setTitle("图片编辑")
        topbar.addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        topbar.addRightImageButton(R.mipmap.ic_picture_save, R.id.topbar_right_btn)
            .setOnClickListener {
                // Saving starts with this permission request. The flow continues in
                // onPermissionGranted, which commits the active tool and then saves.
                requestPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            }

        // 判断图片路径是否为空
        val path = intent.getStringExtra("PICTURE")
        // A missing or empty extra closes the editor before any view setup. The return also stops
        // the layout post below, so loadPicture never reads an unassigned picturePath.
        if (path == null || path.isEmpty()) {
            finish()
            return
        }

        picturePath = path

        // 禁止滑动返回
        if ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) is SwipeBackLayout) {
            // Swipe-back is switched off only when the first child of the content view is a
            // SwipeBackLayout; otherwise nothing changes.
            val swipeBackLayout =
                (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as SwipeBackLayout
            swipeBackLayout.setEnableSwipeBack(false)
        }

        // One launcher serves both pickers, told apart by requestCode. Code 1 comes from the frame
        // list's first item and loads the pick into iv_frame. Any other code (2 from
        // btnStickerFromSystem) adds the first picked image as a drawable sticker. Nothing happens
        // when no media was picked.
        pictureLauncher =
            registerForActivityResult(MediaPickerContract()) {
                if (it.isPicked) {
                    if (it.requestCode == 1) {
                        // 相框
                        Glide.with(this).load(it.resultData[0].path).into(iv_frame)
                    } else {
                        // 贴纸
                        showLoading("")
                        // The loading indicator is hidden on both success and failure, so it never
                        // stays on screen.
                        Glide.with(this)
                            .asDrawable()
                            .load(it.resultData[0].path)
                            .into(object : CustomTarget<Drawable>() {
                                override fun onResourceReady(
                                    resource: Drawable,
                                    transition: Transition<in Drawable>?
                                ) {
                                    hideLoading()
                                    StickerHelper.addDrawableSticker(sticker_view, resource)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    hideLoading()
                                    showErrorTip(topbar, "图片有误")
                                }
                            })
                    }
                }
            }

        magic_image.setZOrderOnTop(false)

        // 加载图片并初始化工具列表
        clRoot.post {
            // Deferred with post so the containers are measured when updatePicture reads their
            // widths and heights. initToolList runs next, and it is what builds toolAdapter.
            loadPicture()
            initToolList()
        }
    }

    // 选择相框或贴纸图片
    private lateinit var pictureLauncher: ActivityResultLauncher<MediaPickerParameter>

    /**
     * 加载图片
     */
    private fun loadPicture() {
        // Glide decodes the file at picturePath into a Bitmap. On success that bitmap becomes
        // history entry 0 and currentPosition stays 0.
        showLoading("正在加载图片")
        Glide.with(this)
            .asBitmap()
            .load(picturePath)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    hideLoading()

                    // Added while both history buttons are still disabled, which gives pushHistory
                    // a base entry to stack on.
                    pictureRecord.add(resource)

                    updatePicture(resource)

                    // iv_image keeps the untouched picture for the hold-to-compare button.
                    // iv_image_bg shows the ImageSaver.blurBitmap result behind the frame tool,
                    // and iv_frame_image is the picture inside the frame editor.
                    iv_image.setImageBitmap(resource)
                    iv_image_bg.setImageBitmap(
                        ImageSaver.blurBitmap(context, resource)
                    )
                    iv_frame_image.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hideLoading()
                    val toast = Toast.makeText(
                        this@PictureEditActivity,
                        "图片错误",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    // With no picture there is nothing to edit, so the activity closes after the
                    // toast.
                    finish()
                }
            })
    }

    /**
     * Marks a save request, then commits the active tool. Every branch of confirmCurrentTool ends
     * in saveImage, either directly or through the dialog actions, and saveImage now writes the
     * picture and closes the editor.
     */
    override fun onPermissionGranted() {
        hasChanged = true

        confirmCurrentTool()
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // Runs posted on the topbar. hideToolPanel first hides the panel of the still-selected
        // tool. Tapping a different tool then selects and opens it, while tapping the selected
        // tool again only clears the selection.
        topbar.post {
            if (pendingTool != -1) {
                hideToolPanel()
                // 再次点击当前工具时取消选择
                if (toolAdapter.getSelectedPosition() != pendingTool) {
                    toolAdapter.setSelectedPosition(pendingTool)
                    // The new selection is set before this call, so showToolPanel opens the new
                    // tool while confirmCurrentTool still judges the old currentTool.
                    showToolPanel()
                } else {
                    toolAdapter.setSelectedPosition(-1)
                }
            }
        }
    }

    override fun doOnBackPressed() {
        // Back first closes an open tool panel. Only with no tool selected does it ask before
        // leaving, and the confirm action calls the base class handler directly.
        if (toolAdapter.getSelectedPosition() != -1) {
            hideToolPanel()
            toolAdapter.setSelectedPosition(-1)
        } else {
            val dialog = QMUIDialog.MessageDialogBuilder(this)
            dialog.setMessage("确定退出图片编辑？")
                .addAction(
                    "取消",
                    DismissDialogListener
                )
                .addAction(
                    "确定",
                    object :
                        QMUIDialogAction.ActionListener {
                        override fun onClick(
                            b: QMUIDialog,
                            i: Int
                        ) {
                            b.dismiss()
                            super@PictureEditActivity.doOnBackPressed()
                        }
                    })
                .show()
        }
    }

    /**
     * 应用上一个工具的修改
     */
    private fun confirmCurrentTool() {
        // Returns early when the panel being opened is the tool already pending and no save was
        // requested, for example currentTool 2 with selection 2. Otherwise it confirms
        // currentTool, which is still the previously opened tool because showToolPanel updates it
        // only afterwards.
        if (currentTool == toolAdapter.getSelectedPosition() && !hasChanged) {
            return
        }
        when (currentTool) {
            0 -> confirmFilter()
            1 -> confirmGraffiti()
            2 -> confirmSticker()
            3 -> confirmSpecialEffects()
            4 -> confirmAdjust()
            5 -> {
                // A frame is confirmed only while its container is showing and an edit was
                // reported; with no frame to confirm, the picture is saved as it is.
                if (fl_frame_container.visibility == View.VISIBLE && hasChanged) {
                    confirmFrame()
                } else {
                    saveImage()
                }
            }
            6 -> confirmText()
            // With no tool ever selected there is nothing to confirm: the picture is saved as it is.
            -1 -> saveImage()
        }
    }

    /**
     * 显示当前工具面板
     */
    private fun showToolPanel() {
        // Confirming must come before currentTool is reassigned. Otherwise the old tool's pending
        // overlay would be routed to the new tool's confirm branch.
        confirmCurrentTool()
        // A cleared selection (-1) leaves currentTool on the last tool, so its edits can still be
        // confirmed when saving.
        if (toolAdapter.getSelectedPosition() != -1) {
            currentTool = toolAdapter.getSelectedPosition()
        }
        when (toolAdapter.getSelectedPosition()) {
            0 -> cl_filter.visibility = View.VISIBLE
            1 -> {
                cl_graffiti.visibility = View.VISIBLE
                graffiti_view.visibility = View.VISIBLE
            }
            2 -> {
                cl_sticker.visibility = View.VISIBLE
                // The sticker and adjust panels hide the tool strip with INVISIBLE, which keeps
                // its layout space; hideToolPanel makes it visible again.
                recycler_picture_edit.visibility = View.INVISIBLE
            }
            3 -> cl_special_effects.visibility = View.VISIBLE
            4 -> {
                // The adjust filter is set only when it is not already active, so adjust values
                // survive reopening. Checking brightness runs the rg_adjust listener, which
                // configures the seek bar.
                if (magic_image.filterType != MagicFilterType.IMAGE_ADJUST) {
                    magic_image.setFilter(MagicFilterType.IMAGE_ADJUST)
                    rg_adjust.check(R.id.rb_adjust_brightness)
                }
                cl_adjust.visibility = View.VISIBLE
                recycler_picture_edit.visibility = View.INVISIBLE
            }
            5 -> {
                iv_image_bg.visibility = View.VISIBLE
                cl_frame.visibility = View.VISIBLE
                fl_frame_container.visibility = View.VISIBLE
                // Hold-to-compare is disabled while the frame editor is shown and enabled again in
                // hideToolPanel.
                qib_contrast.isEnabled = false
            }
            6 -> cl_txt.visibility = View.VISIBLE
        }
    }

    /**
     * 隐藏工具面板
     */
    private fun hideToolPanel() {
        // Must run while the selection still names the open panel, which is why every caller hides
        // the panel before changing toolAdapter's selection.
        when (toolAdapter.getSelectedPosition()) {
            0 -> cl_filter.visibility = View.GONE
            // graffiti_view stays visible here; confirmGraffiti hides it on both apply and cancel.
            1 -> cl_graffiti.visibility = View.GONE
            2 -> {
                cl_sticker.visibility = View.GONE
                recycler_picture_edit.visibility = View.VISIBLE
            }
            3 -> cl_special_effects.visibility = View.GONE
            4 -> {
                cl_adjust.visibility = View.GONE
                recycler_picture_edit.visibility = View.VISIBLE
            }
            5 -> {
                iv_image_bg.visibility = View.GONE
                cl_frame.visibility = View.GONE
                fl_frame_container.visibility = View.GONE
                qib_contrast.isEnabled = true
            }
            6 -> cl_txt.visibility = View.GONE
        }
    }

    /**
     * 初始化列表
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initToolList() {
        toolAdapter = PictureEditAdapter()
        toolAdapter.addChildClickViewIds(R.id.qib_item)
        // A tap only records the position and calls showAd; the panel switch happens in
        // onAdClosed.
        toolAdapter.setOnItemChildClickListener { _, _, position ->
            pendingTool = position
            showAd()
        }
        recycler_picture_edit.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_picture_edit.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_picture_edit.adapter = toolAdapter

        // Both history buttons start disabled because pictureRecord holds only the loaded picture.
        qib_redo.isEnabled = false
        qib_undo.isEnabled = false

        /*
        撤销操作
         */
        qib_redo.setOnClickListener {
            // qib_redo steps back one entry. With three entries at position 2, one tap shows entry
            // 1, and a second tap shows entry 0 and disables qib_redo; each tap enables qib_undo.
            currentPosition--
            if (currentPosition == 0) {
                qib_redo.isEnabled = false
            }
            // Both the filter preview and the frame editor's picture follow the shown entry.
            magic_image.setImageBitmap(pictureRecord[currentPosition])
            magic_image.refresh()
            iv_frame_image.setImageBitmap(pictureRecord[currentPosition])
            qib_undo.isEnabled = true
        }

        /*
        重做操作
         */
        qib_undo.setOnClickListener {
            // qib_undo steps forward and disables itself on the last entry. From position 0 in a
            // three-entry history, two taps reach 2 and turn it off.
            currentPosition++
            if (currentPosition == pictureRecord.size - 1) {
                qib_undo.isEnabled = false
            }
            magic_image.setImageBitmap(pictureRecord[currentPosition])
            magic_image.refresh()
            iv_frame_image.setImageBitmap(pictureRecord[currentPosition])
            qib_redo.isEnabled = true
        }

        // 按住按钮,对比原图
        qib_contrast.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Shows the picture from loadPicture while the button is pressed. Returning false
                // leaves the touch unconsumed, so the button's own touch handling still runs.
                iv_image.visibility = View.VISIBLE
            } else if (event.action == MotionEvent.ACTION_UP) {
                iv_image.visibility = View.GONE
            }
            false
        }

        // Picking a text sticker loads its values into the text controls, so later edits start
        // from them. The alpha bar is inverted: alpha 255 sets progress 0, and alpha 55 sets
        // progress 200.
        sticker_view.setOnCheckStickerListener {
            if (it is TextSticker) {
                sb_txt_alpha.progress = 255 - it.getAlpha()
                tv_content.text = ""
                val typeface = it.getTypeface()
                tv_content.typeface = typeface
                // The selection follows whatever index getItemPosition returns for this typeface.
                typefaceAdapter.setSelectedPosition(
                    typefaceAdapter.getItemPosition(typeface)
                )
                val color = it.getTextColor()
                tv_content.setTextColor(color)
                tv_content.setHintTextColor(color)
                txtColorAdapter.setSelectedPosition(
                    txtColorAdapter.getItemPosition(color)
                )
            }
        }

        // The sub-panels are wired only after toolAdapter exists, because the TYPE check below may
        // open a panel straight away.
        initFilterList()

        initGraffitiControls()

        initAdjustControls()

        initTextControls()

        initFrameList()

        initStickerList()

        initSpecialEffectsList()

        // A TYPE extra opens that tool's panel directly, without the ad step used for taps. -1 or
        // a missing extra opens no panel.
        val type = intent.getIntExtra("TYPE", -1)
        if (type != -1) {
            toolAdapter.setSelectedPosition(type)
            showToolPanel()
        }
    }

    /**
     * Stateless listener that only dismisses; the exit dialog's cancel action uses it.
     */
    private object DismissDialogListener :
        QMUIDialogAction.ActionListener {
        override fun onClick(
            dialog: QMUIDialog,
            index: Int
        ) {
            dialog.dismiss()
        }
    }

    private lateinit var filterAdapter: CameraFilterAdapter

    /**
     * 滤镜列表
     */
    private fun initFilterList() {
        filterAdapter = CameraFilterAdapter()
        // A filter is applied only when setSelectedPosition returns true, and the original-picture
        // check mark is hidden whenever one is applied.
        filterAdapter.setOnItemClickListener { _, _, position ->
            if (filterAdapter.setSelectedPosition(position)) {
                magic_image.setFilter(filterAdapter.getItem(position))
                qiv2_filter_original_check.visibility = View.GONE
            }
        }
        recycler_picture_filter.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_picture_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_picture_filter.adapter = filterAdapter

        // Restores the unfiltered preview, shows the original check mark and clears the list
        // selection. Both paths of confirmFilter click it.
        ivOriginalPicture.setOnClickListener {
            if (magic_image.filterType != MagicFilterType.NONE) {
                magic_image.setFilter(MagicFilterType.NONE)
            }

            qiv2_filter_original_check.visibility = View.VISIBLE
            filterAdapter.setSelectedPosition(-1)
        }
    }

    private lateinit var frameAdapter: FrameAdapter

    /**
     * 相框列表
     */
    private fun initFrameList() {
        // Closing only hides the panel and clears the selection; the frame overlay and the history
        // stay as they are.
        btnFrameClose.setOnClickListener {
            hideToolPanel()
            // 取消选择
            toolAdapter.setSelectedPosition(-1)
        }

        // Renders iv_frame to a bitmap and merges it with the shown history entry as a new entry.
        // The target size grows by how much the frame view exceeds the inner picture view. For
        // example, a 3000-wide source with a 1000-wide frame view and a 900-wide inner view gives
        // 3000 + 100 = 3100.
        btnFrameApply.setOnClickListener {
            val frameBitmap = ImageSaver.viewToBitmap(iv_frame)
            val srcBitmap = pictureRecord[currentPosition]

            pushHistory(
                ImageSaver.mergeFrame(
                    frameBitmap,
                    srcBitmap,
                    srcBitmap.width + (frameBitmap.width - iv_frame_image.width),
                    srcBitmap.height + (frameBitmap.height - iv_frame_image.height)
                ),
                true
            )

            // Applying also closes the panel through the close button's handler.
            btnFrameClose.performClick()
        }

        frameAdapter = FrameAdapter()
        // Item 0 always opens the picker with requestCode 1, even when it is already selected.
        // Other items load the full-size frame resource at the same position, and only when the
        // selection changed.
        frameAdapter.setOnItemClickListener { _, _, position ->
            val changed = frameAdapter.setSelectedPosition(position)
            if (position == 0) {
                pictureLauncher.launch(MediaPickerParameter().also {
                    it.requestCode(
                        1
                    )
                })
            } else {
                if (changed) {
                    iv_frame.setImageResource(PictureStore.getFrameBigIds()[position])
                }
            }
        }
        recycler_frame.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_frame.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_frame.adapter = frameAdapter
    }

    private lateinit var typefaceAdapter: TypefaceAdapter

    private fun initGraffitiControls() {
        // Apply does no merge of its own, so strokes stay on graffiti_view until confirmGraffiti
        // merges or clears them.
        btnGraffitiClose.setOnClickListener {
            hideToolPanel()
            toolAdapter.setSelectedPosition(-1)
        }

        btnGraffitiApply.setOnClickListener {
            btnGraffitiClose.performClick()
        }

        // Pen mode is the default. onStopTrackingTouch reads this selected flag to decide which
        // width to set.
        qib_graffiti.isSelected = true

        qib_graffiti.setOnClickListener {
            graffiti_view.setEraser(false)
            qib_graffiti.isSelected = true
            qib_graffiti_eraser.isSelected = false
            // The seek bar holds the width minus 5, so a pen width of 12 shows progress 7. The
            // eraser width is mapped the same way.
            sb_graffiti_size.progress = graffiti_view.graffitiWidth.toInt() - 5
        }

        qib_graffiti_eraser.setOnClickListener {
            graffiti_view.setEraser(true)
            qib_graffiti.isSelected = false
            qib_graffiti_eraser.isSelected = true
            sb_graffiti_size.progress = graffiti_view.eraserWidth.toInt() - 5
        }

        sb_graffiti_size.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Widths are applied only when the drag ends, and progress 0 gives a width of 5.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (qib_graffiti.isSelected) {
                    graffiti_view.setGraffitiWidth(sb_graffiti_size.progress + 5f)
                } else {
                    graffiti_view.setEraserWidth(sb_graffiti_size.progress + 5f)
                }
            }
        })

        val colorAdapter = GraffitiColorAdapter()
        // The stroke color changes only when setSelectedPosition returns true.
        colorAdapter.setOnItemClickListener { _, _, position ->
            if (colorAdapter.setSelectedPosition(position)) {
                graffiti_view.setColor(colorAdapter.getItem(position))
            }
        }
        recycler_graffiti_color.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_graffiti_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_graffiti_color.adapter = colorAdapter
    }

    /**
     * Filter type that onSeekChanged passes to adjustFilter; it is set whenever an rg_adjust
     * button is checked.
     */
    private var adjustType = MagicFilterType.BRIGHTNESS

    // 调整
    private var adjustContrast = -50f
    /**
     * Raw seek-bar values for each adjustment, restored onto the bar when its button is checked
     * again. Contrast starts at -50 and the others at 0, and confirmAdjust and resetAdjustments
     * use these same defaults.
     */
    private var adjustExposure = 0f
    private var adjustSaturation = 0f
    private var adjustSharpness = 0f
    private var adjustBrightness = 0f // 亮度
    private var adjustHue = 0f // 色相

    private fun mapAdjustValue(progress: Int, min: Float, max: Float): Float {
        // Linear map of a 0..100 step onto min..max; for example, step 25 on 0..4 gives 1.0.
        return min + progress * (max - min) / 100f
    }

    private fun applyAdjustValue(progress: Float): Float {
        // Stores the raw value for the checked button and converts it to the filter's range. On
        // the -100..100 bars the value first becomes a 0..100 step. Brightness 0 gives step 50 and
        // -0.5 + 50 × 1/100 = 0. Contrast -50 gives step 25, which maps to 1.0, and exposure 100
        // gives 2.0. Hue is rounded to a whole percent of 360, so 180 comes back as 180 but 100
        // comes back as 100.8. With nothing checked it returns 0.
        return when (rg_adjust.checkedRadioButtonId) {
            R.id.rb_adjust_contrast -> {
                adjustContrast = progress
                val step = ((progress + 100) / 2).roundToInt()
                mapAdjustValue(step, 0f, 4f)
            }
            R.id.rb_adjust_exposure -> {
                adjustExposure = progress
                val step = ((progress + 100) / 2).roundToInt()
                mapAdjustValue(step, -2f, 2f)
            }
            R.id.rb_adjust_saturation -> {
                adjustSaturation = progress
                val step = ((progress + 100) / 2).roundToInt()
                mapAdjustValue(step, 0f, 2f)
            }
            R.id.rb_adjust_sharpening -> {
                adjustSharpness = progress
                val step = ((progress + 100) / 2).roundToInt()
                mapAdjustValue(step, -4f, 4f)
            }
            R.id.rb_adjust_brightness -> {
                adjustBrightness = progress
                val step = ((progress + 100) / 2).roundToInt()
                mapAdjustValue(step, -0.5f, 0.5f)
            }
            R.id.rb_adjust_hue -> {
                adjustHue = progress
                val step = (progress * 100 / 360F).roundToInt()
                mapAdjustValue(step, 0f, 360f)
            }
            else -> 0F
        }
    }

    // 调整参数
    private fun initAdjustControls() {
        // Checking a parameter resets the seek bar's range and default, then restores that
        // parameter's last value. Hue spans 0..360 and the rest span -100..100. A cleared group,
        // as left by resetAdjustments, hits the else branch and leaves the bar alone.
        rg_adjust.setOnCheckedChangeListener { _, checkedId ->
            val value: Float
            when (checkedId) {
                R.id.rb_adjust_contrast -> {
                    adjustType = MagicFilterType.CONTRAST
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, -50, 1f)
                    value = adjustContrast
                }
                R.id.rb_adjust_exposure -> {
                    adjustType = MagicFilterType.EXPOSURE
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, 0, 1f)
                    value = adjustExposure
                }
                R.id.rb_adjust_saturation -> {
                    adjustType = MagicFilterType.SATURATION
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, 0, 1f)
                    value = adjustSaturation
                }
                R.id.rb_adjust_sharpening -> {
                    adjustType = MagicFilterType.SHARPEN
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, 0, 1f)
                    value = adjustSharpness
                }
                R.id.rb_adjust_brightness -> {
                    adjustType = MagicFilterType.BRIGHTNESS
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, 0, 1f)
                    value = adjustBrightness
                }
                R.id.rb_adjust_hue -> {
                    adjustType = MagicFilterType.HUE
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(0, 360, 0, 1f)
                    value = adjustHue
                }
                else -> return@setOnCheckedChangeListener
            }

            two_line_seek_bar.setValue(value)
        }

        two_line_seek_bar.setOnSeekChangeListener(object : TwoLineSeekBar.OnSeekChangeListener {
            override fun onSeekStopped(
                leftValue: Float,
                rightValue: Float
            ) {
                // Both callbacks show the left value as a whole number. Only onSeekChanged pushes
                // the mapped value to the preview.
                tv_adjust.text = leftValue.toInt().toString()
            }

            override fun onSeekChanged(
                leftValue: Float,
                rightValue: Float
            ) {
                tv_adjust.text = leftValue.toInt().toString()

                magic_image.adjustFilter(applyAdjustValue(leftValue), adjustType)
            }
        })
    }

    private lateinit var specialEffectsAdapter: SpecialEffectsAdapter

    private fun initSpecialEffectsList() {
        specialEffectsBigThumb.clear()
        specialEffectsBigThumb.addAll(PictureStore.getSpecialEffectBigIds())
        specialEffectsAdapter = SpecialEffectsAdapter(PictureStore.getSpecialEffectThumbs())
        specialEffectsAdapter.setOnItemClickListener { _, _, position ->
            cb_special_effects.isChecked = false
            val item = specialEffectsAdapter.getItem(position)
            if (specialEffectsAdapter.setSelectedEffect(item)) {
                currentSpecialEffects = item
                special_effects_view.setImageResource(specialEffectsBigThumb[position])
                special_effects_view.reset()
            }
        }
        recycler_special_effects.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_special_effects.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_special_effects.adapter = specialEffectsAdapter

        // The box works in reverse. Checked hides the overlay and clears the adapter selection,
        // while unchecked shows it and reselects currentSpecialEffects. confirmSpecialEffects
        // treats unchecked as an effect waiting to be applied.
        cb_special_effects.setOnCheckedChangeListener { _, isChecked ->
            special_effects_view.visibility = if (isChecked) {
                specialEffectsAdapter.setSelectedEffect(-1)
                View.GONE
            } else {
                specialEffectsAdapter.setSelectedEffect(currentSpecialEffects)
                View.VISIBLE
            }
        }
        // Tabs 2 to 5 show the slices [0,15), [15,30), [30,44) and [44,58) of the categorized
        // lists. The thumbs and the full-size ids are always swapped together, and
        // currentSpecialEffects is left unchanged.
        rgSpecialEffect.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_special_effects1 -> {
                    specialEffectsAdapter.setNewInstance(PictureStore.getSpecialEffectThumbs())
                    recycler_special_effects.scrollToPosition(0)
                    specialEffectsBigThumb.clear()
                    specialEffectsBigThumb.addAll(PictureStore.getSpecialEffectBigIds())
                }
                R.id.rb_special_effects2 -> {
                    specialEffectsAdapter.setNewInstance(PictureStore.getCategorizedThumbs().subList(0, 15))
                    recycler_special_effects.scrollToPosition(0)
                    specialEffectsBigThumb.clear()
                    specialEffectsBigThumb.addAll(PictureStore.getCategorizedBigIds().subList(0, 15))
                }
                R.id.rb_special_effects3 -> {
                    specialEffectsAdapter.setNewInstance(PictureStore.getCategorizedThumbs().subList(15, 30))
                    recycler_special_effects.scrollToPosition(0)
                    specialEffectsBigThumb.clear()
                    specialEffectsBigThumb.addAll(PictureStore.getCategorizedBigIds().subList(15, 30))
                }
                R.id.rb_special_effects4 -> {
                    specialEffectsAdapter.setNewInstance(PictureStore.getCategorizedThumbs().subList(30, 44))
                    recycler_special_effects.scrollToPosition(0)
                    specialEffectsBigThumb.clear()
                    specialEffectsBigThumb.addAll(PictureStore.getCategorizedBigIds().subList(30, 44))
                }
                R.id.rb_special_effects5 -> {
                    specialEffectsAdapter.setNewInstance(PictureStore.getCategorizedThumbs().subList(44, 58))
                    recycler_special_effects.scrollToPosition(0)
                    specialEffectsBigThumb.clear()
                    specialEffectsBigThumb.addAll(PictureStore.getCategorizedBigIds().subList(44, 58))
                }
            }
        }
    }

    // 当前选中的特效(未选择时为-1)
    private var currentSpecialEffects = -1
    /**
     * Full-size resource ids matching the adapter's current thumbs by position, so a tapped
     * position indexes its full-size image.
     */
    private val specialEffectsBigThumb = arrayListOf<Int>()

    private lateinit var stickerAdapter: StickerResAdapter

    // 当前的显示的素材类型
    private var currentType = 1
    /**
     * Full-size sticker ids for the loaded category, indexed like the adapter's thumbs.
     * currentType (1 to 6) names that category, so pressing its button again does nothing.
     */
    private val stickerResourceIds = arrayListOf<Int>()

    private fun initStickerList() {
        stickerResourceIds.clear()
        // Category 1 is the first 18 entries; the other buttons load [18,31), [31,45), [45,63),
        // [63,82) and [82,102).
        stickerResourceIds.addAll(PictureStore.getStickerBigIds().subList(0, 18))
        stickerAdapter =
            StickerResAdapter(PictureStore.getStickerThumbs().subList(0, 18))
        // A tap adds the full-size image at the same position as a sticker. It stays on
        // sticker_view until confirmSticker or confirmText merges or removes it.
        stickerAdapter.setOnItemClickListener { _, _, position ->
            StickerHelper.addImageSticker(
                sticker_view,
                stickerResourceIds[position]
            )
        }
        recycler_sticker.layoutManager = GridLayoutManager(this, 4)
        recycler_sticker.adapter = stickerAdapter

        btnStickerFromSystem.setOnClickListener {
            // Picking from the device uses requestCode 2, which the launcher callback treats as a
            // sticker.
            pictureLauncher.launch(MediaPickerParameter().also {
                it.requestCode(
                    2
                )
            })
        }

        btnStickerFromPicture.setOnClickListener {
            if (currentType != 1) {
                currentType = 1
                stickerResourceIds.clear()
                stickerResourceIds.addAll(PictureStore.getStickerBigIds().subList(0, 18))
                stickerAdapter.setNewInstance(PictureStore.getStickerThumbs().subList(0, 18))
                recycler_sticker.scrollToPosition(0)
            }
        }

        btnStickerFromText.setOnClickListener {
            if (currentType != 2) {
                currentType = 2

                stickerResourceIds.clear()
                stickerResourceIds.addAll(PictureStore.getStickerBigIds().subList(18, 31))
                stickerAdapter.setNewInstance(PictureStore.getStickerThumbs().subList(18, 31))
                recycler_sticker.scrollToPosition(0)
            }
        }

        btnStickerFromOrnamental.setOnClickListener {
            if (currentType != 3) {
                currentType = 3

                stickerResourceIds.clear()
                stickerResourceIds.addAll(PictureStore.getStickerBigIds().subList(31, 45))
                stickerAdapter.setNewInstance(PictureStore.getStickerThumbs().subList(31, 45))
                recycler_sticker.scrollToPosition(0)
            }
        }

        btnStickerFromDate.setOnClickListener {
            if (currentType != 4) {
                currentType = 4

                stickerResourceIds.clear()
                stickerResourceIds.addAll(PictureStore.getStickerBigIds().subList(45, 63))
                stickerAdapter.setNewInstance(PictureStore.getStickerThumbs().subList(45, 63))
                recycler_sticker.scrollToPosition(0)
            }
        }

        btnStickerFromGraffiti.setOnClickListener {
            if (currentType != 5) {
                currentType = 5

                stickerResourceIds.clear()
                stickerResourceIds.addAll(PictureStore.getStickerBigIds().subList(63, 82))
                stickerAdapter.setNewInstance(PictureStore.getStickerThumbs().subList(63, 82))
                recycler_sticker.scrollToPosition(0)
            }
        }
        btnStickerFromHeart.setOnClickListener {
            if (currentType != 6) {
                currentType = 6

                stickerResourceIds.clear()
                stickerResourceIds.addAll(PictureStore.getStickerBigIds().subList(82, 102))
                stickerAdapter.setNewInstance(PictureStore.getStickerThumbs().subList(82, 102))
                recycler_sticker.scrollToPosition(0)
            }
        }
    }

    /**
     * A separate GraffitiColorAdapter instance from the graffiti panel's, so the text color
     * selection is independent.
     */
    private lateinit var txtColorAdapter: GraffitiColorAdapter

    /**
     * 加载文字列表
     */
    private fun initTextControls() {
        typefaceAdapter = TypefaceAdapter()
        // A font choice applies to the preview text and, when the selected sticker is a text
        // sticker, to that sticker too, followed by resizeText and a redraw.
        typefaceAdapter.setOnItemClickListener { _, _, position ->
            // 选中
            typefaceAdapter.setSelectedPosition(position)

            val typeface = typefaceAdapter.selectedItem
            tv_content.typeface = typeface
            val currentSticker = sticker_view.currentSticker
            if (currentSticker is TextSticker) {
                currentSticker.setTypeface(typeface)
                currentSticker.resizeText()
                sticker_view.invalidate()
            }
        }
        recycler_txt_typeface.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_txt_typeface.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_txt_typeface.adapter = typefaceAdapter

        // 在后台加载 assets 中的字体
        thread {
            val typefaces = ArrayList<Typeface>()
            typefaces.add(Typeface.DEFAULT)
            val names = assets.list("typeface")
            if (names != null) {
                for (name in names) {
                    typefaces.add(Typeface.createFromAsset(assets, "typeface/$name"))
                }
            }
            runOnUiThread {
                typefaceAdapter.setNewInstance(typefaces)
            }
        }

        sb_txt_alpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Applied only on release, as alpha = 255 - progress, so progress 0 is fully opaque.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val currentSticker = sticker_view.currentSticker
                if (currentSticker is TextSticker) {
                    currentSticker.setAlpha(255 - sb_txt_alpha.progress)
                    sticker_view.invalidate()
                }
            }
        })

        txtColorAdapter = GraffitiColorAdapter()
        // The color goes to the preview text, its hint and, when the selected sticker is a text
        // sticker, to that sticker.
        txtColorAdapter.setOnItemClickListener { _, _, position ->
            // 选中
            txtColorAdapter.setSelectedPosition(position)

            val color = txtColorAdapter.selectedItem
            tv_content.setTextColor(color)
            tv_content.setHintTextColor(color)
            val currentSticker = sticker_view.currentSticker
            if (currentSticker is TextSticker) {
                currentSticker.setTextColor(color)
                sticker_view.invalidate()
            }
        }
        recycler_txt_color.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_txt_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_txt_color.adapter = txtColorAdapter

        tv_content.setOnClickListener {
            // Tapping the text box opens an input dialog seeded with the current text.
            showTextDialog(tv_content.text.toString())
        }

        // 显示文字
        ivShowText.setOnClickListener {
            val text = tv_content.text.toString()
            // Empty text only shows a tip. Otherwise the panel closes, a text sticker is added
            // with the chosen color, font and inverted alpha, and the input is cleared for the
            // next one.
            if (text.isEmpty()) {
                showTip(topbar, "请输入文字")
            } else {
                hideToolPanel()
                toolAdapter.setSelectedPosition(-1)
                StickerHelper.addTextSticker(
                    sticker_view,
                    text,
                    txtColorAdapter.selectedItem,
                    typefaceAdapter.selectedItem,
                    255 - sb_txt_alpha.progress
                )

                tv_content.text = ""
            }
        }
    }

    private fun pushHistory(bitmap: Bitmap, updatePreview: Boolean) {
        // Committing after stepping back drops the entries after currentPosition. For example,
        // four entries at position 1 lose entries 2 and 3, and the new bitmap becomes entry 2.
        // Afterwards qib_redo can step back and qib_undo is off. updatePreview is false only when
        // magic_image already shows the result, as after applyFilter.
        if (currentPosition != pictureRecord.size - 1) {
            pictureRecord.removeAll(
                pictureRecord.subList(currentPosition + 1, pictureRecord.size)
            )
        }
        pictureRecord.add(bitmap)
        currentPosition++
        qib_redo.isEnabled = true
        qib_undo.isEnabled = false

        // The frame editor's picture always follows the newest entry.
        iv_frame_image.setImageBitmap(pictureRecord[currentPosition])

        if (updatePreview) {
            magic_image.setImageBitmap(bitmap)
            magic_image.refresh()
        }
    }

    /**
     * Dismiss-only listener for the text dialog's cancel action.
     */
    private object CancelDialogListener : QMUIDialogAction.ActionListener {
        override fun onClick(
            dialog: QMUIDialog,
            index: Int
        ) {
            dialog.dismiss()
        }
    }

    /**
     * Dismisses the dialog before running the action; showConfirmDialog passes its save lambda
     * here.
     */
    private class DismissAndInvokeListener(
        private val action: () -> Unit
    ) : QMUIDialogAction.ActionListener {
        override fun onClick(
            dialog: QMUIDialog,
            index: Int
        ) {
            dialog.dismiss()
            action()
        }
    }

    private fun saveImage() {
        // Does nothing until a save has been requested. Otherwise it writes the shown history
        // entry on a worker thread, then on the UI thread posts RefreshWorkEvent through EventBus,
        // shows a toast and finishes, so every save closes the editor.
        if (hasChanged) {
            showLoading("正在保存")
            thread {
                ImageSaver.saveBitmap(this, pictureRecord[currentPosition])
                runOnUiThread {
                    hideLoading()
                    EventBus.getDefault().post(RefreshWorkEvent())

                    val toast = Toast.makeText(
                        this@PictureEditActivity,
                        "保存成功~",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    finish()
                }
            }
        }
    }

    private fun confirmText() {
        // Asks only when stickers exist, and cancel removes them. Apply locks sticker_view while
        // it is captured, merges the capture over magic_image.bitmap as a new entry, then unlocks
        // it and clears the stickers.
        showConfirmDialog(!sticker_view.isStickerEmpty(), "是否应用当前文字？", {
            sticker_view.removeAllStickers()
        }, {
            sticker_view.setLocked(true)
            pushHistory(
                ImageSaver.mergeBitmap(magic_image.bitmap, sticker_view.createBitmap()),
                true
            )
            sticker_view.setLocked(false)
            sticker_view.removeAllStickers()
            saveImage()
        })
    }

    private fun confirmSticker() {
        // Same flow as confirmText with its own prompt. Both tools share sticker_view, so either
        // one commits every sticker on it.
        showConfirmDialog(!sticker_view.isStickerEmpty(), "是否应用当前贴纸？", {
            sticker_view.removeAllStickers()
        }, {
            sticker_view.setLocked(true)
            pushHistory(
                ImageSaver.mergeBitmap(magic_image.bitmap, sticker_view.createBitmap()),
                true
            )
            sticker_view.setLocked(false)
            sticker_view.removeAllStickers()
            saveImage()
        })
    }

    private fun confirmFrame() {
        // Always asks, since confirmCurrentTool calls it only with the frame container visible and
        // a save requested. Cancel reuses the close button. Apply reuses btnFrameApply, which
        // pushes the merged frame and closes the panel.
        showConfirmDialog(true, "是否应用当前相框？", {
            btnFrameClose.performClick()
        }, {
            btnFrameApply.performClick()
            saveImage()
        })
    }

    private fun confirmGraffiti() {
        // Asks only when graffiti_view reports strokes. Both paths clear and hide the drawing
        // layer, and apply first merges its bitmap over magic_image.bitmap as a new entry.
        showConfirmDialog(graffiti_view.hasGraffiti(), "是否应用当前涂鸦？", {
            graffiti_view.clear()
            graffiti_view.visibility = View.GONE
        }, {
            pushHistory(
                ImageSaver.mergeBitmap(
                    magic_image.bitmap,
                    graffiti_view.paintBit
                ),
                true
            )

            // 将涂鸦去掉
            graffiti_view.clear()

            graffiti_view.visibility = View.GONE

            saveImage()
        })
    }

    private fun confirmAdjust() {
        // Any value away from its default counts as a change. Cancel restores the preview and
        // resets the values. Apply calls applyFilter, waits a fixed 1000 ms, then stores
        // magic_image.bitmap as a new entry without reloading the preview, and resets the values.
        val changed = adjustContrast != -50f || adjustExposure != 0f || adjustSaturation != 0f ||
            adjustSharpness != 0f || adjustBrightness != 0f || adjustHue != 0f

        showConfirmDialog(changed, "是否应用当前调整？", {
            magic_image.restore()

            // 清空
            resetAdjustments()
        }, {
            showLoading("")
            magic_image.applyFilter()

            magic_image.postDelayed({
                hideLoading()
                pushHistory(magic_image.bitmap, false)
                // 将调整清零
                resetAdjustments()
                saveImage()
            }, 1000)
        })
    }

    private fun confirmFilter() {
        // Cancel clicks ivOriginalPicture and then restores the preview. Apply uses the same
        // delayed capture as confirmAdjust, then sets the filter back to NONE through
        // ivOriginalPicture.
        showConfirmDialog(magic_image.filterType != MagicFilterType.NONE, "是否应用当前滤镜？", {
            ivOriginalPicture.performClick()
            magic_image.restore()
        }, {
            showLoading("")
            magic_image.applyFilter()

            magic_image.postDelayed({
                hideLoading()
                pushHistory(magic_image.bitmap, false)
                ivOriginalPicture.performClick()
                saveImage()
            }, 1000)
        })
    }

    private fun confirmSpecialEffects() {
        // Asks only while an effect overlay is showing, that is, while the box is unchecked. Apply
        // renders special_effects_view to a bitmap and merges it as a new entry. Both paths check
        // the box, which hides the overlay and clears the list selection.
        showConfirmDialog(!cb_special_effects.isChecked, "是否应用当前特效？", {
            cb_special_effects.isChecked = true
        }, {
            val effectBitmap = ImageSaver.viewToBitmap(special_effects_view)
            pushHistory(
                ImageSaver.mergeBitmap(
                    magic_image.bitmap,
                    effectBitmap
                ),
                true
            )

            cb_special_effects.isChecked = true

            saveImage()
        })
    }

    /**
     * 是否应用当前效果
     * @param change Boolean
     * @param message String
     * @param revert Function0<Unit>
     * @param save Function0<Unit>
     */
    private fun showConfirmDialog(
        change: Boolean,
        message: String,
        revert: () -> Unit,
        save: () -> Unit
    ) {
        // With no change there is nothing to ask, so revert runs and saveImage is called.
        // Otherwise neither back nor an outside tap can dismiss the dialog, and the user must
        // choose. Cancel reverts and then saves, while apply runs save, which calls saveImage
        // itself. saveImage acts only after a save request, so during a plain tool switch these
        // calls do nothing.
        if (change) {
            val builder = QMUIDialog.MessageDialogBuilder(this)
            builder
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(message)
                .addAction(
                    "取消",
                    object :
                        QMUIDialogAction.ActionListener {
                        override fun onClick(
                            b: QMUIDialog,
                            i: Int
                        ) {
                            b.dismiss()
                            revert()
                            saveImage()
                        }
                    })
                .addAction(
                    "应用",
                    DismissAndInvokeListener(save)
                )
                .show()
        } else {
            revert()
            saveImage()
        }
    }

    /**
     * 显示文字框
     * @param text String
     */
    private fun showTextDialog(text: String) {
        // The entered text is copied into tv_content only on confirm; cancel leaves it unchanged.
        val builder = QMUIDialog.EditTextDialogBuilder(this)
        builder
            .setTitle("添加文字")
            .setPlaceholder("请输入文字")
            .setDefaultText(text)
            .addAction(
                "取消",
                CancelDialogListener
            )
            .addAction(
                "确定",
                object :
                    QMUIDialogAction.ActionListener {
                    override fun onClick(
                        dialog: QMUIDialog,
                        index: Int
                    ) {
                        dialog.dismiss()
                        tv_content.text = builder.editText.text
                    }
                }
            )
            .show()
    }

    /**
     * 重置调整
     */
    private fun resetAdjustments() {
        // Restores the defaults confirmAdjust compares against. Clearing the radio group sends its
        // listener to the else branch, so the seek bar is not reconfigured.
        adjustContrast = -50f
        adjustExposure = 0f
        adjustSaturation = 0f
        adjustSharpness = 0f
        adjustBrightness = 0f
        adjustHue = 0f
        rg_adjust.clearCheck()
    }

    /**
     * 调整图片尺寸,使其适应容器的大小
     * @param bitmap Bitmap
     */
    private fun updatePicture(bitmap: Bitmap?) {
        // A missing or recycled bitmap leaves the layout and preview untouched.
        if (bitmap == null || bitmap.isRecycled) {
            return
        }

        val imgsParams = fl_picture.layoutParams
        // 图片的宽高比
        val ratio = bitmap.width.toFloat() / bitmap.height
        // Fits the picture to its container by aspect ratio. A 2000×1000 picture (ratio 2) in a
        // 1080×1500 container (0.72) is the wider one, so it gets 1080×540. A 1000×2000 picture
        // (0.5) gets 750×1500.
        if (ratio > fl_picture_container.width.toFloat() / fl_picture_container.height) {
            // 横向
            imgsParams.width = fl_picture_container.width
            imgsParams.height = (fl_picture_container.width / ratio).toInt()
        } else {
            // 纵向
            imgsParams.width = (fl_picture_container.height * ratio).toInt()
            imgsParams.height = fl_picture_container.height
        }
        fl_picture.layoutParams = imgsParams

        magic_image.visibility = View.VISIBLE
        magic_image.setImageBitmap(bitmap)
        magic_image.refresh()

        val frameParams = fl_frame.layoutParams
        // The frame editor box is fitted the same way against its own container.
        if (ratio > fl_frame_container.width.toFloat() / fl_frame_container.height) {
            // 横向图片
            frameParams.width = fl_frame_container.width
            frameParams.height = (fl_frame_container.width / ratio).toInt()
        } else {
            // 纵向图片
            frameParams.width = (fl_frame_container.height * ratio).toInt()
            frameParams.height = fl_frame_container.height
        }
        fl_frame.layoutParams = frameParams

        val params = iv_frame_image.layoutParams
        // The inner picture is fitted inside the frame box less 20 dp on each axis. A 1080×540 box
        // at 3 px per dp leaves 1020×480. A ratio-2 picture is below 1020/480 ≈ 2.13, so it keeps
        // the full 480 height and gets a width of 960.
        val width = frameParams.width - QMUIDisplayHelper.dp2px(this, 20)
        var height = frameParams.height - QMUIDisplayHelper.dp2px(this, 20)

        if (ratio > width.toFloat() / height) {
            // 横向图片
            params.width = width
            height = (width / ratio).toInt()
        } else {
            params.width = (ratio * height).toInt()
        }
        params.height = height

        iv_frame_image.layoutParams = params
    }
}
