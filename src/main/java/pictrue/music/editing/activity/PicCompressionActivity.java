/*
 * Lets the user pick up to 100 pictures, choose a compression mode and an output extension, and
 * then writes a compressed copy of each picture into the app's picture directory. onViewClick
 * drives the flow. The picker click launches pickLauncher, whose result reaches onPicked and
 * replaces the adapter's list. The save click checks the input, requests storage permission and
 * hands startCompress to the permission helper, and startCompress runs compressAll on a new
 * thread. compressAll reads the mode, seek bars and size fields, then returns to the UI thread
 * through onCompressFinished, which closes the screen.
 */
package pictrue.music.editing.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.quexin.pickmedialib.ImageCompressUtils;
import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.MediaPickerContract;
import com.quexin.pickmedialib.MediaPickerParameter;
import com.quexin.pickmedialib.MediaPickerResult;
import com.quexin.pickmedialib.MediaUtils;
import com.quexin.pickmedialib.utils.PermissionUtils;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.Arrays;

import pictrue.music.editing.App;
import pictrue.music.editing.ad.AdActivity;
import pictrue.music.editing.adapter.CompressionAdapter;
import pictrue.music.editing.adapter.FormatAdapter;
import pictrue.music.editing.util.FileNameGenerator;

/**
 * The radio group picks one of three modes, each with its own panel: rb_type1 sets quality only,
 * rb_type2 sets a fixed width and height, and rb_type3 sets a scale. compressAll treats any state
 * other than the first two as the scale mode.
 */
@SuppressLint("NonConstantResourceId")
public class PicCompressionActivity extends AdActivity {


    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.rg_type)
    RadioGroup rgType;
    @BindView(R.id.rb_type1)
    RadioButton rbType1;
    @BindView(R.id.rb_type2)
    RadioButton rbType2;
    @BindView(R.id.cl_type1)
    ConstraintLayout clType1;
    @BindView(R.id.cl_type2)
    ConstraintLayout clType2;
    @BindView(R.id.cl_type3)
    ConstraintLayout clType3;
    @BindView(R.id.sb_quality)
    SeekBar sbQuality;
    @BindView(R.id.tv_quality)
    TextView tvQuality;
    @BindView(R.id.sb_proportion)
    SeekBar sbProportion;
    @BindView(R.id.tv_proportion)
    TextView tvProportion;
    @BindView(R.id.tv_format)
    TextView tvFormat;
    @BindView(R.id.et_width)
    EditText etWidth;
    @BindView(R.id.et_height)
    EditText etHeight;
    @BindView(R.id.tv_picker_size)
    TextView tvPickerSize;
    @BindView(R.id.recycler_picture)
    RecyclerView recyclerPicture;
    //广告
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    /**
     * Built the first time the format row is clicked and reused after that, so the list and its
     * click handler are created once per activity.
     */
    private QMUIPopup formatPopup = null;
    
    private ActivityResultLauncher<MediaPickerParameter> pickLauncher;
    private CompressionAdapter pictureAdapter;
    /**
     * The encoder passed to every compress call. It is kept apart from the extension text in
     * tvFormat, so onFormatItemClick sets both together, and it stays JPEG until the third list
     * entry is chosen.
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_compression;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("图片压缩");
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        setupRecycler();
        setupListeners();
    }

    @OnClick({R.id.ll_picker, R.id.ll_format, R.id.tv_save})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_picker:
                // The current adapter list is passed as the selected data, so the picker opens
                // with those pictures already marked. onPicked then replaces the list with the
                // result rather than adding to it.
                MediaPickerParameter parameter = new MediaPickerParameter();
                parameter.picture();
                parameter.maxCount(100);
                parameter.setSelectedData(pictureAdapter.getData());
                pickLauncher.launch(parameter);
                break;
            case R.id.ll_format:
                // Created on demand, so the first click both builds the popup and shows it.
                if (formatPopup == null) {
                    createFormatPopup();
                }
                formatPopup.show(tvFormat);
                break;
            case R.id.tv_save:
                // Saving needs at least one picture. In the fixed-size mode both fields must also
                // be non-empty before permission is requested; the other two modes go straight to
                // the request.
                if (pictureAdapter.getItemCount() > 0) {
                    if (rbType2.isChecked()) {
                        if (etWidth.getText().toString().isEmpty()) {
                            showErrorToast(topBar, "请输入压缩宽");
                        } else if (etHeight.getText().toString().isEmpty()) {
                            showErrorToast(topBar, "请输入压缩高");
                        } else {
                            // startCompress is handed over as the callback, so compression starts
                            // from the permission helper and not directly from this click.
                            PermissionUtils.requestPermissions(
                                    this,
                                    getString(R.string.permission_storage),
                                    this::startCompress,
                                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                            );
                        }
                    } else {
                        PermissionUtils.requestPermissions(
                                this,
                                getString(R.string.permission_storage),
                                this::startCompress,
                                Manifest.permission.MANAGE_EXTERNAL_STORAGE
                        );
                    }
                } else {
                    showErrorToast(topBar, "请选择图片");
                }
                break;
        }
    }

    /**
     * Runs on the worker thread started by startCompress. Each picture gets a new file name from
     * FileNameGenerator with the extension shown in tvFormat, and each output path is passed to
     * MediaUtils.refreshSystemMedia after the file is written.
     */
    private void compressAll() {
        if (rbType2.isChecked()) {
            for (MediaModel picture : pictureAdapter.getData()) {
                String path = App.getInstance().getPictureDirPath()
                        + "/" + FileNameGenerator.generate()
                        + "." + tvFormat.getText().toString();
                // Width and height come straight from the two text fields, which onViewClick
                // required to be non-empty.
                ImageCompressUtils.compressBySize(
                        picture.getPath(),
                        Float.parseFloat(etWidth.getText().toString()),
                        Float.parseFloat(etHeight.getText().toString()),
                        compressFormat,
                        path
                );
                MediaUtils.refreshSystemMedia(this, path);
            }
        } else {
            float proportion;
            int quality;
            // The quality mode keeps full scale. Quality is the seek bar progress plus 10, the
            // same number tvQuality shows, so progress 0 gives 10 and progress 80 gives 90.
            if (rbType1.isChecked()) {
                proportion = 1;
                quality = sbQuality.getProgress() + 10;
            } else {
                // The same 10 offset as the label, read as a percentage: progress 40 shows 50% and
                // gives a scale of 0.5. In this mode quality is fixed at 90.
                proportion = (sbProportion.getProgress() + 10) / 100f;
                quality = 90;
            }
            for (MediaModel picture : pictureAdapter.getData()) {
                String path = App.getInstance().getPictureDirPath()
                        + "/" + FileNameGenerator.generate()
                        + "." + tvFormat.getText().toString();
                ImageCompressUtils.compress(
                        picture.getPath(),
                        proportion,
                        compressFormat,
                        quality,
                        path
                );
                MediaUtils.refreshSystemMedia(this, path);
            }
        }
        // onCompressFinished dismisses the dialog and touches views, so it is posted to the UI
        // thread once every picture has been written.
        runOnUiThread(this::onCompressFinished);
    }

    /**
     * Lists three extensions, and their order matters: onFormatItemClick maps position 2 to WEBP
     * and every other position to JPEG.
     */
    private void createFormatPopup() {
        final FormatAdapter formatAdapter = new FormatAdapter(
                this,
                Arrays.asList("jpg", "jpeg", "webp")
        );
        formatPopup = QMUIPopups.listPopup(
                this,
                QMUIDisplayHelper.dpToPx(97),
                QMUIDisplayHelper.dpToPx(100),
                formatAdapter,
                (parent, view, position, id) -> onFormatItemClick(formatAdapter, parent, view, position, id)
        )
                .bgColor(Color.WHITE)
                .radius(QMUIDisplayHelper.dpToPx(8))
                .arrow(true)
                .offsetX(QMUIDisplayHelper.dpToPx(15))
                .offsetYIfBottom(QMUIDisplayHelper.dpToPx(15))
                .edgeProtection(QMUIDisplayHelper.dpToPx(16));
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Called only for taps on the child view registered in setupRecycler. It removes that picture
     * and refreshes the count label, which is cleared when no pictures remain.
     */
    private void onPictureItemClick(BaseQuickAdapter adapter, View view, int position) {
        pictureAdapter.removeAt(position);
        int selectSize = pictureAdapter.getItemCount();
        tvPickerSize.setText(selectSize > 0 ? "已选择" + selectSize + "张图片" : "");
    }

    /**
     * A cancelled pick leaves the current list as it was. Otherwise the picked set replaces the
     * list; with 3 pictures the label shows 已选择3张图片.
     */
    private void onPicked(MediaPickerResult result) {
        if (!result.isPicked()) {
            return;
        }
        pictureAdapter.setNewInstance(result.getResultData());
        int selectSize = pictureAdapter.getItemCount();
        tvPickerSize.setText(selectSize > 0 ? "已选择" + selectSize + "张图片" : "");
    }

    private void onFormatItemClick(FormatAdapter formatAdapter, AdapterView<?> parent, View view, int position, long id) {
        tvFormat.setText(formatAdapter.getItem(position));
        // Position 2 is webp in the list built by createFormatPopup. jpg and jpeg both use the
        // JPEG encoder and differ only in the file extension.
        compressFormat = position == 2 ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        if (formatPopup != null) {
            formatPopup.dismiss();
        }
    }

    /**
     * The loading dialog is shown on the UI thread before the worker starts, so it stays visible
     * for the whole run until onCompressFinished dismisses it.
     */
    private void startCompress() {
        showLoading("正在压缩...");
        new Thread(this::compressAll).start();
    }

    private void onCompressFinished() {
        dismissLoading();
        showToastMessage("压缩完成~");
        // Closes the screen once every picture has been written.
        finish();
    }

    @SuppressLint("SetTextI18n")
    private void setupListeners() {
        // Each mode change swaps which settings panel is visible.
        rgType.setOnCheckedChangeListener(this::updateTypeVisibility);

        sbQuality.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label adds 10 to the progress, and compressAll adds the same offset when it
                // reads this bar.
                tvQuality.setText((progress + 10) + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sbProportion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shown as a percentage with the same offset of 10 that compressAll turns into a
                // scale factor.
                tvProportion.setText((progress + 10) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Shows only the panel for the checked mode. An id outside the three cases leaves visibility
     * unchanged.
     */
    private void updateTypeVisibility(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_type1:
                clType1.setVisibility(View.VISIBLE);
                clType2.setVisibility(View.GONE);
                clType3.setVisibility(View.GONE);
                break;
            case R.id.rb_type2:
                clType1.setVisibility(View.GONE);
                clType2.setVisibility(View.VISIBLE);
                clType3.setVisibility(View.GONE);
                break;
            case R.id.rb_type3:
                clType1.setVisibility(View.GONE);
                clType2.setVisibility(View.GONE);
                clType3.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setupRecycler() {
        // The adapter and pickLauncher are created here during initViews. onViewClick uses both and
        // assumes they exist.
        pictureAdapter = new CompressionAdapter();
        // Only taps on the iv_item2 child remove a picture; taps elsewhere on an item are not
        // handled here.
        pictureAdapter.addChildClickViewIds(R.id.iv_item2);
        pictureAdapter.setOnItemChildClickListener((adapter, view, position) -> onPictureItemClick(adapter, view, position));
        recyclerPicture.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerPicture.setAdapter(pictureAdapter);
        ((SimpleItemAnimator) recyclerPicture.getItemAnimator()).setSupportsChangeAnimations(false);

        // Picker results are delivered to onPicked.
        pickLauncher = registerForActivityResult(
                new MediaPickerContract(),
                result -> onPicked(result)
        );
    }
}
