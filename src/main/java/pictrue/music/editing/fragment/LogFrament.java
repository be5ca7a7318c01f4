/*
 * Shows saved log entries from the LitePal database, newest id first, and routes every open
 * request through an ad. A tap on a row's edit button, on an image path reported by the adapter,
 * or on the add button only records what to open in selectedLog, selectedPath or pendingAction,
 * then calls showAd. When onAdClosed fires, openPending runs the recorded action and clears all
 * three. Deleting goes through a confirmation dialog and removes the row from both the database
 * and the adapter, and the list is reloaded from the database on every resume.
 */
package pictrue.music.editing.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import cc.shinichi.library.ImagePreview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.litepal.LitePal;

import pictrue.music.editing.activity.LogActivity;
import pictrue.music.editing.ad.AdFragment;
import pictrue.music.editing.adapter.LogAdapter;
import pictrue.music.editing.entity.LogModel;

/**
 * 日志
 */
public class LogFrament extends AdFragment {
    /**
     * ButterKnife's binding class assigns these fields directly, so they cannot be private.
     */
    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    private LogAdapter adapter;
    private LogModel selectedLog;
    private String selectedPath;
    /**
     * -1 means no add request is pending; the add button stores 0, and openPending resets it to
     * -1.
     */
    private int pendingAction = -1;
    /**
     * Flipped by the edit button and handed to the adapter through setEditable.
     */
    private boolean editMode;
    private java.util.List<LogModel> logs;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_log;
    }

    @Override
    protected void init() {
        list1.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LogAdapter();
        list1.setAdapter(adapter);
        // Only child views registered here trigger the child click listener below, so both the
        // delete and edit buttons must be listed.
        adapter.addChildClickViewIds(R.id.qib_delete, R.id.qib_edit);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> onItemChildClick(adapter1, view, position));
        adapter.setOnPathSelectListener(path -> onPathChosen(path));
        adapter.setEmptyView(R.layout.empty_view);
        loadLogs();
        showFeedAd(flFeed);
    }

    private void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
        switch (view.getId()) {
            case R.id.qib_delete:
                QMUIDialog.MessageDialogBuilder dialog = new QMUIDialog.MessageDialogBuilder(getActivity());
                dialog.setTitle("提示信息：");
                dialog.setMessage("确定要删除这该条回忆录吗？");
                dialog.addAction("取消", (d, i) -> d.dismiss());
                dialog.addAction(0, "删除", 2, (d, i) -> deleteLog(position, d, i));
                dialog.show();
                break;
            case R.id.qib_edit:
                // What openPending opens once the ad closes.
                selectedLog = adapter.getItem(position);
                showAd();
                break;
        }
    }

    private void onPathChosen(String path) {
        selectedPath = path;
        showAd();
    }

    private void loadLogs() {
        // Sorting by id descending puts the row with the highest id at the top.
        logs = LitePal.order("id desc").find(LogModel.class);
        adapter.setNewInstance(logs);
    }

    @Override
    protected void onAdClosed() {
        // Posting to list1 defers openPending to a later turn of the main thread's queue instead
        // of running it inside the close callback.
        list1.post(() -> openPending());
    }

    // Runs the action that was queued before the ad was shown.
    private void openPending() {
        // The checks run in priority order and only one action runs: if edit set selectedLog and
        // add then set pendingAction to 0 before the ad closed, a blank LogActivity opens and the
        // selected log is dropped.
        if (pendingAction != -1) {
            startActivity(new Intent(context, LogActivity.class));
        } else if (selectedLog != null) {
            LogActivity.start(context, selectedLog);
        } else if (selectedPath != null) {
            ImagePreview preview = ImagePreview.getInstance();
            preview.setContext(context);
            preview.setImage(selectedPath);
            preview.setShowCloseButton(true);
            preview.setShowDownButton(false);
            preview.start();
        }
        // All three are cleared so the next openPending starts with nothing queued.
        selectedLog = null;
        selectedPath = null;
        pendingAction = -1;
    }

    private void deleteLog(int position, QMUIDialog dialog, int which) {
        // The database row goes first, then the adapter row at the clicked position.
        LitePal.delete(LogModel.class, adapter.getItem(position).getId());
        // removeAt drops only the row at position from the adapter, without reloading the list
        // from the database.
        adapter.removeAt(position);
        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                pendingAction = 0;
                showAd();
                break;
            case R.id.edit:
                editMode = !editMode;
                adapter.setEditable(editMode);
                // Rebinds every visible row so the new editable flag shows at once.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up rows added or changed while another screen was in front.
        loadLogs();
    }
}
