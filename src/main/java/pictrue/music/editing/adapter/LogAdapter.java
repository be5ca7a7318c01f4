/*
 * Renders log entries. Each row has a date, edit and delete buttons shown only in edit mode, and a
 * nested three-column grid of up to nine picture thumbnails. Tapping a thumbnail passes that
 * picture's path to the OnPathSelectListener set by the caller.
 */
package pictrue.music.editing.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pictrue.music.editing.entity.LogModel;
import pictrue.music.editing.util.ImageListUtils;

public class LogAdapter extends BaseQuickAdapter<LogModel, BaseViewHolder> {

    /**
     * Formats the row date as a four-digit year, then month and day, separated by slashes.
     */
    SimpleDateFormat dateFormat;
    private OnPathSelectListener listener;
    private boolean editable;

    public LogAdapter() {
        super(R.layout.item_log);
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("E");
    }

    @Override
    protected void convert(BaseViewHolder helper, LogModel item) {
        // Visibility follows the editable flag at bind time. setEditable does not rebind rows, so
        // the caller must refresh the list for a change to show.
        helper.setVisible(R.id.qib_delete, isEditable());
        helper.setVisible(R.id.qib_edit, isEditable());

        Date date = item.getDate();
        RecyclerView rvList1 = helper.getView( R.id.list1);
        // A new layout manager and PictureAdapter are created on every bind, so a recycled row
        // never shows an earlier entry's pictures.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        rvList1.setLayoutManager(gridLayoutManager);

        //最多加载9个
        PictureAdapter pictureAdapter = new PictureAdapter();

        if (item.getImg() == null) {
            rvList1.setVisibility(View.GONE);
        } else {
            rvList1.setVisibility(View.VISIBLE);
            List<String> paths = ImageListUtils.toPathList(item.getImg());
            // Only the first nine paths are shown; for example, twelve paths leave indices 0 to 8.
            if (paths.size() > 9) {
                paths = paths.subList(0, 9);
            }
            pictureAdapter.setNewInstance(paths);
        }

        rvList1.setAdapter(pictureAdapter);
        // The listener is read when a thumbnail is tapped, so it must be set before then.
        pictureAdapter.setOnItemClickListener((adapter, v, position) -> {
            listener.onPathSelected(pictureAdapter.getItem(position));
        });
        // With a null date the text is cleared, so a reused row shows no earlier entry's date.
        if (date != null) {
            helper.setText(R.id.date, dateFormat.format(date));
        } else {
            helper.setText(R.id.date, "");
        }
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setOnPathSelectListener(OnPathSelectListener listener) {
        this.listener = listener;
    }

    public interface OnPathSelectListener {
        void onPathSelected(String path);
    }
}
