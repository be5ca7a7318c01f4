/*
 * Shows a live camera preview with filter, flash, countdown and front/back controls. A photo is
 * either taken from the preview or picked from the gallery, and its path is passed to
 * PsFilterActivity before the activity closes. Settings are saved through SpUtils and read again
 * on the next visit. The preview view is only built in startCamera, after camera and storage
 * permissions are granted, so cameraView stays null until then and every use goes through a safe
 * call. Views come from findViewByIds, which caches each lookup in viewCache.
 */
package pictrue.music.editing.activity

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.hjq.permissions.XXPermissions
import com.lh.jciasodswsw.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.quexin.pickmedialib.MediaModel
import com.quexin.pickmedialib.MediaPickerContract
import com.quexin.pickmedialib.MediaPickerParameter
import com.quexin.pickmedialib.utils.PermissionUtils
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.CameraFocusView
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zero.magicshow.widget.CountdownView

import org.greenrobot.eventbus.EventBus

import pictrue.music.editing.ViewIds
import pictrue.music.editing.ad.BaseActivity
import pictrue.music.editing.adapter.CameraFilterAdapter
import pictrue.music.editing.util.ImageSaver
import pictrue.music.editing.util.SpUtils
import pictrue.music.editing.entity.RefreshWorkEvent

@SuppressLint("all")
class CameraActivity : BaseActivity() {

    /**
     * Set up in setupFilterList. The filter-ready listener in startCamera maps a saved position
     * back to a filter through it.
     */
    private lateinit var filterAdapter: CameraFilterAdapter

    /**
     * Created in setupFocusTouch, which initViews calls before any other code that reads or writes
     * settings.
     */
    private lateinit var spUtils: SpUtils
    private val spName = "sp_camear"
    private val cameraSizeKey = "camera_size"
    /**
     * Stored true for the back camera. A missing value also counts as back, since the read default
     * is true.
     */
    private val backCameraKey = "camera_is_back"
    /**
     * Holds a position in filterAdapter, where -1 means the original image with no filter.
     */
    private val filterKey = "camera_filter"
    /**
     * Holds countdown seconds, which toggleCountdown only ever sets to 0 or 3.
     */
    private val countDownKey = "camera_count_down"
    /**
     * Replaced with a new view each time the posted block in startCamera runs.
     */
    private var cameraView: MagicCameraView2? = null
    private var cameraSize = 0
    private var countDown = 0
    /**
     * Filter requested by the launching intent. The delayed block in setupFilterList applies it
     * once.
     */
    private var filterType = MagicFilterType.NONE
    /**
     * Created on first use by findViewByIds.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int = R.layout.activity_camera

    override fun initViews() {

        // When present, this overrides NONE so that setupFilterList preselects it.
        if (intent.hasExtra("filterType")) {
            filterType = intent.getSerializableExtra("filterType") as MagicFilterType
        }
        // This must run first because it creates spUtils, which the filter list listeners and
        // startCamera both use.
        setupFocusTouch()
        setupFilterList()
        bindClickListeners()

        // Both permissions are required. Otherwise the empty view offers a button that requests
        // them and starts the camera in onGranted.
        if (XXPermissions.isGranted(this, "android.permission.CAMERA") && XXPermissions.isGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            startCamera()

        } else {
            findViewByIds<QMUIEmptyView>(ViewIds.empty_view).show(
                false, "", "未未授予相机权限及储存权限，无法使用", "去授权", View.OnClickListener {
                    PermissionUtils.requestPermissions(
                        baseActivity,
                        getString(R.string.permission_camera_storage),
                        object : PermissionUtils.PermissionCallback {
                            override fun onGranted() {
                                startCamera()
                            }
                        },
                        "android.permission.CAMERA",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    )
                }
            )
        }
    }


    override fun startCamera() {
        super.startCamera()
        findViewByIds<QMUIEmptyView>(ViewIds.empty_view).hide()
        // Posted so it runs after layout, when fl_camera has a real size. Before layout, the ratio
        // would be 0/0. For example, a 1600-high by 1080-wide frame gives a ratio of about 1.48.
        findViewByIds<FrameLayout>(ViewIds.fl_camera_root).post {
            // Clearing first means a repeat call, for example from onSystemPermissionBack, does
            // not stack a second preview.
            findViewByIds<FrameLayout>(ViewIds.fl_camera).removeAllViews()
            cameraView = MagicCameraView2(this@CameraActivity)
            cameraView?.setZOrderOnTop(false)
            cameraView?.setRatio(findViewByIds<FrameLayout>(ViewIds.fl_camera).height.toFloat() / findViewByIds<FrameLayout>(
                ViewIds.fl_camera
            ).width)
            cameraView?.setIsBackCamera(spUtils.getBoolean(backCameraKey, true))
            // Once the view's filters are ready, the saved position is applied again. A saved -1
            // leaves the preview unfiltered.
            cameraView?.setInitFilterListener {
                val filterPosition = spUtils.getInt(filterKey, -1)
                if (filterPosition != -1) {
                    cameraView?.setFilter(filterAdapter.getItem(filterPosition))
                }
            }
            // View changes are wrapped in runOnUiThread, while saveBitmap runs on whichever thread
            // calls this listener.
            cameraView?.setTakePhotoListener {
                runOnUiThread {
                    findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_flash).isSelected = false
                }
                val savePath = ImageSaver.saveBitmap(this@CameraActivity, it)
                runOnUiThread {
                    // Re-enables the button that takePhoto disabled, and restores the countdown
                    // label to the configured seconds.
                    findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_take_photo).isClickable = true
                    if (countDown > 0) {
                        findViewByIds<CountdownView>(ViewIds.countdown_view).setSecond(
                            countDown.toString()
                        )
                    }
                    // Opens the editor with the saved file, posts RefreshWorkEvent for any
                    // subscribers, then closes the camera.
                    PsFilterActivity.start(this, savePath)
                    EventBus.getDefault().post(RefreshWorkEvent())
                    finish()
                }

            }
            findViewByIds<FrameLayout>(ViewIds.fl_camera).addView(cameraView)
        }

    }

    /**
     * Besides the focus touch handler, this creates spUtils and loads the saved camera size and
     * countdown.
     */
    private fun setupFocusTouch() {
        spUtils = SpUtils(this, spName)
        cameraSize = spUtils.getInt(cameraSizeKey, cameraSize)
        // The countdown is kept between visits, as toggleCountdown saves it.
        countDown = spUtils.getInt(countDownKey, countDown)
        if (countDown > 0) findViewByIds<CountdownView>(ViewIds.countdown_view).setSecond(countDown.toString())
        // Only ACTION_DOWN is handled. It hides the filter panel and, once a camera exists,
        // animates focus at the touch point and asks the engine to focus there. The callback marks
        // success.
        findViewByIds<FrameLayout>(ViewIds.fl_camera).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                setFilterPanelVisible(false)
                cameraView?.let {
                    findViewByIds<CameraFocusView>(ViewIds.camera_focus_view).startFocus(event.x, event.y)
                    cameraView?.cameraEngine2?.focusOnPoint(
                        event.x,
                        event.y
                    ) {
                        findViewByIds<CameraFocusView>(ViewIds.camera_focus_view).focusSuccess()
                    }
                }

            }
            // Returning false leaves the event unconsumed, so later events of the same gesture are
            // not sent to this listener.
            false
        }
    }

    private fun bindClickListeners() {
        findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_countdown).setOnClickListener {
            toggleCountdown()
        }
        // When the countdown started by takePhoto finishes, the capture runs.
        findViewByIds<CountdownView>(ViewIds.countdown_view).setListener {
            cameraView?.cameraEngine2?.takePhoto()
        }
        findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_flash).setOnClickListener {
            toggleFlash()
        }
        findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_switch_camera).setOnClickListener {
            switchCamera()
        }
        findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_back).setOnClickListener {
            doOnBackPressed()
        }
        // registerForActivityResult must be called before the activity is started, so this
        // registration cannot move into the album click listener.
        val pickLauncher =
            registerForActivityResult(MediaPickerContract()) { result ->
                if (result.isPicked) {
                    // Only the first picked item is used.
                    val media: MediaModel = result.resultData[0]
                    val path = media.path
                    PsFilterActivity.start(this, path)
                    finish()
                }
            }
        findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_album).setOnClickListener {
            setFilterPanelVisible(false)
            val options = MediaPickerParameter()
            options.picture()
            pickLauncher.launch(options)
        }
        findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_take_photo).setOnClickListener {
            takePhoto()
        }
        findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_filter).setOnClickListener {
            // Each click flips the panel between visible and gone.
            setFilterPanelVisible(findViewByIds<ConstraintLayout>(ViewIds.cl_filter).visibility != View.VISIBLE)
        }

    }

    private fun setupFilterList() {

        filterAdapter = CameraFilterAdapter()
        filterAdapter.setOnItemClickListener { _, _, position ->
            if (filterAdapter.setSelectedPosition(position)) {
                cameraView?.setFilter(filterAdapter.getItem(position))
                findViewByIds<QMUIRadiusImageView2>(ViewIds.qiv2_filter_original_check).visibility = View.GONE
                spUtils.putInt(filterKey, position)
            }
        }

        findViewByIds<RecyclerView>(ViewIds.recycler_camera_filter).apply {
            layoutManager = LinearLayoutManager(this@CameraActivity, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
            adapter = filterAdapter
        }
        // Choosing the original clears the adapter selection with -1 and saves -1, which the
        // filter-ready listener in startCamera then skips.
        findViewByIds<QMUIRadiusImageView2>(ViewIds.qiv2_filter_original).setOnClickListener {
            findViewByIds<QMUIRadiusImageView2>(ViewIds.qiv2_filter_original_check).visibility = View.VISIBLE
            filterAdapter.setSelectedPosition(-1)
            cameraView?.setFilter(MagicFilterType.NONE)
            spUtils.putInt(filterKey, -1)
        }
        // Runs 300 ms after setup. If cameraView is still null by then, the adapter row is marked
        // but no filter reaches the preview yet.
        findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_filter).postDelayed({
            if (filterType != MagicFilterType.NONE) {
                val position = filterAdapter.getItemPosition(filterType)
                if (filterAdapter.setSelectedPosition(position)) {
                    cameraView?.setFilter(filterType)

                    findViewByIds<RecyclerView>(ViewIds.recycler_camera_filter).scrollToPosition(
                        position
                    )
                }
            }
        }, 300)

    }

    private fun switchCamera() {
        // With the flash on, performClick runs toggleFlash, which turns the flash off and also
        // hides the panel. Otherwise the panel is hidden directly.
        if (findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_flash).isSelected) {
            findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_flash).performClick()
        } else {
            setFilterPanelVisible(false)
        }
        // Stores the negation of the switchCamera result. A true result stores false, while false
        // or a null camera stores true.
        spUtils.putBoolean(backCameraKey, cameraView?.switchCamera() != true)
    }

    private fun setFilterPanelVisible(visible: Boolean) {
        if (visible) {
            findViewByIds<ConstraintLayout>(ViewIds.cl_filter).visibility = View.VISIBLE
        } else {
            findViewByIds<ConstraintLayout>(ViewIds.cl_filter).visibility = View.GONE
        }
    }

    private fun toggleFlash() {
        setFilterPanelVisible(false)
        // The selected state follows the result of switchFlash(), so with no camera engine it ends up false.
        findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_flash).isSelected =
            cameraView?.cameraEngine2?.switchFlash(
                !findViewByIds<QMUIAlphaImageButton>(
                    ViewIds.qib_flash
                ).isSelected
            ) == true
        // Picks the icon from the final selected state, so the icon always matches what
        // switchFlash reported.
        if (findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_flash).isSelected) {
            findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_flash).setImageResource(R.mipmap.flash_f)
        } else {
            findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_flash).setImageResource(R.mipmap.flah_t)
        }
    }

    private fun takePhoto() {
        setFilterPanelVisible(false)
        // Disabled until the take-photo listener in startCamera re-enables it, which blocks double
        // captures.
        findViewByIds<QMUIAlphaImageButton>(ViewIds.qib_take_photo).isClickable = false
        // With a countdown, the countdown view's listener calls takePhoto() when it finishes.
        if (countDown > 0) {
            findViewByIds<CountdownView>(ViewIds.countdown_view).start(countDown)
        } else {
            cameraView?.cameraEngine2?.takePhoto()
        }
    }


    private fun toggleCountdown() {
        setFilterPanelVisible(false)
        // Toggles only between off (0) and 3 seconds. The value is saved so setupFocusTouch
        // restores it.
        if (countDown == 0) {
            countDown = 3
            findViewByIds<CountdownView>(ViewIds.countdown_view).setSecond("3")
        } else {
            countDown = 0
            findViewByIds<CountdownView>(ViewIds.countdown_view).setSecond("")
        }
        spUtils.putInt(countDownKey, countDown)

    }

    /**
     * Runs after returning from the system permission screen, and starts the camera only if both
     * permissions are now held.
     */
    override fun onSystemPermissionBack() {
        super.onSystemPermissionBack()
        if (XXPermissions.isGranted(this, "android.permission.CAMERA") && XXPermissions.isGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            startCamera()
        }
    }

    override fun doOnBackPressed() {
        // Back closes an open filter panel first. Only a second press reaches the base handling.
        if (findViewByIds<ConstraintLayout>(ViewIds.cl_filter).visibility == View.VISIBLE) {
            setFilterPanelVisible(false)
        } else {
            super.doOnBackPressed()
        }
    }

    // Looks up a view by id once and caches it for later calls.
    @Suppress("UNCHECKED_CAST")
    fun <V : View> findViewByIds(id: Int): V {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A lookup that returned null is stored as null, so this branch retries findViewById on
        // the next call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        // The caller's V must match the view's real class, and the id must exist in the layout.
        // Otherwise this cast throws.
        return view as V
    }


}
