/*
 * Builds or edits one memoir entry. initData reads the optional "model" extra and fills the date
 * label and the picture grid from it. It then wires the date picker and the media picker to the
 * shared date calendar and the adapter's list. Nothing is written until save copies both back into
 * the model and stores it. The calendar and the adapter's data are the only editing state, so
 * every change goes through them.
 */
package pictrue.music.editing.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.MediaPickerContract;
import com.quexin.pickmedialib.MediaPickerParameter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pictrue.music.editing.adapter.PictureAdapter;
import pictrue.music.editing.base.BaseActivity;
import pictrue.music.editing.entity.LogModel;
import pictrue.music.editing.util.ImageListUtils;

/**
 * Creates a memoir entry, or edits the one passed as "model": its pictures and date, saved to the
 * database. A tap on a picture removes it.
 */
public class LogActivity extends BaseActivity {
    /**
     * Never null after initData: a blank LogModel replaces a missing extra, so save can always
     * write to it.
     */
    private LogModel model;
    /**
     * Starts at the current moment, so a new entry, or one without a stored date, defaults to
     * today.
     */
    private final Calendar date = Calendar.getInstance();
    private PictureAdapter pictureAdapter;
    private TextView tvDate;

    public static void start(Context context, LogModel model) {
        Intent intent = new Intent(context, LogActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_log;
    }

    @Override
    protected void initData() {
        // Null when the screen is opened for a new entry; the title below and the null check
        // further down both rely on that.
        model = (LogModel) getIntent().getSerializableExtra("model");
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle(model == null ? "新建回忆录" : "编辑回忆录");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener(v -> save());

        pictureAdapter = new PictureAdapter();
        pictureAdapter.setOnItemClickListener((adapter, view, position) -> pictureAdapter.removeAt(position));
        RecyclerView recyclerPicture = findViewById(R.id.recycler_picture);
        recyclerPicture.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerPicture.setAdapter(pictureAdapter);

        tvDate = findViewById(R.id.tv_date);
        if (model == null) {
            model = new LogModel();
        } else {
            if (model.getDate() != null) {
                date.setTime(model.getDate());
            }
            if (model.getImg() != null) {
                // The stored JSON array text is turned back into the path list the grid shows.
                pictureAdapter.setList(ImageListUtils.toPathList(model.getImg()));
            }
        }
        showDate();
        // DatePickerDialog months are 0-based like Calendar's, so they pass straight through; set
        // leaves the calendar's time of day as it was.
        tvDate.setOnClickListener(v -> new DatePickerDialog(this, (picker, year, month, day) -> {
            date.set(year, month, day);
            showDate();
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show());

        // Registered during setup because result launchers must be registered before the activity
        // is started. Each returned path is appended, so nine is a limit per pick, not on the
        // total.
        ActivityResultLauncher<MediaPickerParameter> pickLauncher = registerForActivityResult(new MediaPickerContract(), result -> {
            for (MediaModel media : result.getResultData()) {
                pictureAdapter.addData(media.getPath());
            }
        });
        findViewById(R.id.tv_add_picture).setOnClickListener(v -> pickLauncher.launch(new MediaPickerParameter().picture().maxCount(9)));
    }

    private void showDate() {
        tvDate.setText(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date.getTime()));
    }

    /**
     * A new entry is inserted; an edited one keeps its id, so its row is updated.
     */
    private void save() {
        model.setDate(new Date(date.getTimeInMillis()));
        // An empty grid is stored as the JSON text [] rather than null.
        model.setImg(ImageListUtils.toImg(pictureAdapter.getData()));
        model.save();
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        finish();
    }
}
