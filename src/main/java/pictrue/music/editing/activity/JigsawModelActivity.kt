/*
 * Template-picking screen for a puzzle collage. The user selects a layout from a three-column
 * grid. The top bar's next button then launches a picture picker that demands exactly that
 * layout's area count. A successful pick forwards the media and layout settings to JigsawActivity
 * and closes this screen. Three local vars carry state from the click handler to the picker
 * callback, so the handler must set them before the result arrives.
 */
package pictrue.music.editing.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lh.jciasodswsw.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.MediaPickerContract
import com.quexin.pickmedialib.MediaPickerParameter
import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout
import pictrue.music.editing.ViewIds
import pictrue.music.editing.adapter.JigsawAdapter
import pictrue.music.editing.ad.BaseActivity

class JigsawModelActivity : BaseActivity() {


    private lateinit var adapter: JigsawAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_jigsaw_model
    }

    override fun initViews() {

        findViewById<QMUITopBarLayout>(ViewIds.topBar).run {
            setTitle("拼图")
            addLeftBackImageButton().setOnClickListener {
                finish()
            }
        }

        // -1 means unset. Both lambdas below capture these vars by reference, so values written in
        // the click handler are the ones the result callback later reads.
        var slantFlag = -1
        var theme = -1
        var areaCount = -1

        // Registered inside initViews because registerForActivityResult must be called before the
        // activity reaches STARTED.
        val registerForActivityResult =
            registerForActivityResult(MediaPickerContract()) { result ->
                if (result.isPicked) {
                    val resultList = result.resultData
                    // Parenthesised so that Companion is JigsawActivity's static field, not its nested class.
                    (JigsawActivity.Companion).start(
                        this@JigsawModelActivity,
                        slantFlag,
                        areaCount,
                        theme,
                        resultList
                    )
                    // Finishes only on a successful pick. Cancelling the picker keeps this screen
                    // open so the user can choose another template.
                    finish()
                }
            }

        findViewById<QMUITopBarLayout>(ViewIds.topBar).run {
            addRightTextButton("下一步", R.id.top_bar_right_text)
                .apply {
                    setOnClickListener {
                        val selectedItem = adapter.currentItem
                        // currentItem stays null until a grid cell has been tapped.
                        if (selectedItem == null) {
                            showTip(
                                this@JigsawModelActivity.findViewById<QMUITopBarLayout>(ViewIds.topBar),
                                "请先选择模板"
                            )
                            return@setOnClickListener
                        }
                        // Only the two number layout types carry a theme. Any other layout leaves
                        // theme at its previous value, which is -1 on first use.
                        when (selectedItem) {
                            is NumberSlantLayout -> theme = selectedItem.theme
                            is NumberStraightLayout -> theme = selectedItem.theme
                        }
                        // 0 for slant layouts and 1 for everything else, such as straight layouts.
                        slantFlag = if (selectedItem is SlantPuzzleLayout) 0 else 1
                        areaCount = selectedItem.areaCount
                        val openCamera = MediaPickerParameter()
                        openCamera.picture()
                        // Setting max and min to the same value forces one picture per area, e.g.
                        // exactly 4 pictures for a four-area layout.
                        openCamera.maxCount(areaCount)
                        openCamera.minCount(areaCount)
                        registerForActivityResult.launch(openCamera)
                    }
                }
        }

        // The adapter is built in a posted runnable, so it exists only after the RecyclerView's
        // queued message runs.
        findViewById<RecyclerView>(ViewIds.recycler_jigsaw)
            .post {
                adapter = JigsawAdapter()
                // A tap only records the position; the next button reads the resulting selection
                // through currentItem.
                adapter.setOnItemClickListener { _, _, position ->
                    adapter.selectedPosition = position
                }
                findViewById<RecyclerView>(ViewIds.recycler_jigsaw)
                    .layoutManager = GridLayoutManager(this, 3)
                (findViewById<RecyclerView>(ViewIds.recycler_jigsaw).itemAnimator as SimpleItemAnimator)
                    .supportsChangeAnimations = false
                findViewById<RecyclerView>(ViewIds.recycler_jigsaw)
                    .adapter = adapter
            }

    }


}
