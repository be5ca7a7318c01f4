/*
 * Tests the 回忆录 flow end to end. openMemoirTab starts MainActivity and finds the LogFrament view.
 * runLogActivity builds whichever LogActivity the app started last. save taps save, then pauses
 * and resumes the main screen so the page shows the change. Entries are made either through
 * LogActivity with picked pictures, or straight in the LitePal database by entry. The helpers
 * share the fields main and page, so openMemoirTab must run before list, save or runLogActivity.
 */
package pictrue.music.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.tab.QMUITabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pictrue.music.editing.activity.LogActivity;
import pictrue.music.editing.entity.LogModel;
import pictrue.music.editing.fragment.LogFrament;

/** The memoir log: entries added and edited in LogActivity, listed on the 回忆录 tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MemoirTest {
    /**
     * Controller of the running main screen, set by openMemoirTab; kept so save and the tests can
     * pause and resume it.
     */
    private ActivityController<MainActivity> main;
    /**
     * Root view of the LogFrament found after the tab tap; list and emptyText search inside it.
     */
    private View page;

    /** Starts the main screen and taps the 回忆录 tab. */
    private void openMemoirTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        List<View> tabs = new ArrayList<>();
        // Tab views are collected in tree order, so index 1 is the second tab, 回忆录.
        collect(main.get().findViewById(R.id.tabs), QMUITabView.class, tabs);
        click(tabs.get(1));
        // Takes the view of the LogFrament the fragment manager holds; the assertion fails the
        // test if the tap created none.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof LogFrament) page = f.getView();
        }
        assertNotNull(page);
    }

    /** Builds the LogActivity the app started last and picks the given pictures in it. */
    private LogActivity runLogActivity(String... pictures) {
        // getNextStartedActivity takes the intent off the queue, so each start is read once; the
        // class check fails early if another screen was launched.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), intent.getComponent().getClassName());
        LogActivity log = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
        // With no pictures, as in the edit case, the picker is not opened, so the activity keeps
        // what the intent loaded.
        if (pictures.length > 0) {
            click(log.findViewById(R.id.tv_add_picture));
            TestSupport.pick(log, pictures);
        }
        return log;
    }

    private void save(LogActivity log) {
        click(log.findViewById(R.id.top_bar_right_text));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(log.isFinishing());
        // Pausing and resuming runs the main screen's lifecycle again, and idling lets the page
        // bind the saved or edited row before list reads it.
        main.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView list() {
        RecyclerView list = page.findViewById(R.id.list1);
        // Measured 720 px wide with height at most 4000 and laid out by hand, so the few rows
        // these tests make exist as child views; getChildAt(i) then matches adapter position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list;
    }

    private static RecyclerView thumbnails(View row) {
        // Each row holds its own RecyclerView of thumbnails under the same id list1 the page's
        // list uses; searching from the row finds the inner one.
        return row.findViewById(R.id.list1);
    }

    @Test
    public void addedEntryIsListedAndItsThumbnailOpensThePicture() throws Exception {
        String red = TestSupport.picture("red", 40, 30, Color.RED);
        String blue = TestSupport.picture("blue", 40, 30, Color.BLUE);
        openMemoirTab();
        click(page.findViewById(R.id.add));
        save(runLogActivity(red, blue));

        View row = list().getChildAt(0);
        // A new entry is dated today, formatted as yyyy/MM/dd like the row shows.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(row, R.id.date));
        RecyclerView thumbs = thumbnails(row);
        assertEquals(2, thumbs.getAdapter().getItemCount());
        // Two pictures saved in one go make one database row.
        assertEquals(1, LitePal.order("id desc").find(LogModel.class).size());

        // Thumbnail 1 is the second picked picture, the blue one; its preview dialog's first
        // ImageView must show blue at pixel (5, 5).
        click(thumbs.getChildAt(1));
        Dialog preview = ShadowDialog.getLatestDialog();
        List<View> images = new ArrayList<>();
        collect(preview.getWindow().getDecorView(), ImageView.class, images);
        int pixel = ((BitmapDrawable) ((ImageView) images.get(0)).getDrawable()).getBitmap().getPixel(5, 5);
        assertEquals(Color.BLUE, pixel);
    }

    /**
     * Saves a LogModel straight through LitePal. Each picture is a green 8×8 file, and the paths
     * are joined into img by ImageListUtils.toImg. A negative count stores null, giving an entry
     * with no picture data, while 0 would pass an empty list.
     */
    private static LogModel entry(int pictures, String date) throws Exception {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < pictures; i++) paths.add(TestSupport.picture("p" + i, 8, 8, Color.GREEN));
        LogModel model = new LogModel();
        model.setDate(new SimpleDateFormat("yyyy/MM/dd").parse(date));
        model.setImg(pictures < 0 ? null : pictrue.music.editing.util.ImageListUtils.toImg(paths));
        model.save();
        return model;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listIsNewestFirstWithAtMostNineThumbnailsAndEmptyViewWhenNone() throws Exception {
        openMemoirTab();
        // With no entries the list's first child is the empty view, showing 暂无数据.
        assertEquals("暂无数据", emptyText());

        // Twelve pictures are stored but the row shows nine. The 03/01 entry, saved second, comes
        // first, so the order follows saving rather than the date.
        entry(12, "2023/03/04");
        entry(-1, "2023/03/01");
        main.pause().resume();
        ShadowLooper.idleMainLooper();
        RecyclerView list = list();
        assertEquals(2, list.getChildCount());
        assertEquals("2023/03/01", text(list.getChildAt(0), R.id.date));
        // An entry whose img is null hides its thumbnail list entirely (GONE).
        assertEquals(View.GONE, thumbnails(list.getChildAt(0)).getVisibility());
        assertEquals("2023/03/04", text(list.getChildAt(1), R.id.date));
        assertEquals(9, thumbnails(list.getChildAt(1)).getAdapter().getItemCount());
    }

    @Test
    public void editToggleEditAndDeleteAfterConfirming() throws Exception {
        LogModel saved = entry(2, "2023/03/03");
        openMemoirTab();
        View row = list().getChildAt(0);
        // Out of edit mode the row's buttons are INVISIBLE and keep their space. The first tap on
        // edit shows them, the second hides them, and the third turns edit mode on for the steps
        // below.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.qib_edit).getVisibility());
        click(page.findViewById(R.id.edit));
        assertEquals(View.VISIBLE, list().getChildAt(0).findViewById(R.id.qib_delete).getVisibility());
        assertEquals(View.VISIBLE, list().getChildAt(0).findViewById(R.id.qib_edit).getVisibility());
        click(page.findViewById(R.id.edit));
        assertEquals(View.INVISIBLE, list().getChildAt(0).findViewById(R.id.qib_delete).getVisibility());
        click(page.findViewById(R.id.edit));

        // Edit: the entry opens with its pictures and date; one picture removed, a new date, saved.
        click(list().getChildAt(0).findViewById(R.id.qib_edit));
        LogActivity log = runLogActivity();
        RecyclerView pictures = log.findViewById(R.id.recycler_picture);
        assertEquals(2, pictures.getAdapter().getItemCount());
        assertEquals("2023/03/03", text(log.findViewById(android.R.id.content), R.id.tv_date));
        // Tapping a picture in the edit screen removes it, so the saved entry keeps one of its two
        // pictures.
        click(pictures.getChildAt(0));
        click(log.findViewById(R.id.tv_date));
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so month 4 is May and the row shows 2020/05/17.
        picker.updateDate(2020, 4, 17);
        click(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        save(log);
        List<LogModel> rows = LitePal.order("id desc").find(LogModel.class);
        assertEquals(1, rows.size());
        // Same id as the stored entry: editing updated that row instead of adding one.
        assertEquals(saved.getId(), rows.get(0).getId());
        row = list().getChildAt(0);
        assertEquals("2020/05/17", text(row, R.id.date));
        assertEquals(1, thumbnails(row).getAdapter().getItemCount());

        // Delete: cancel keeps the entry, confirm removes it from the list and the database.
        click(row.findViewById(R.id.qib_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // 取消 closes the question without deleting.
        clickText(confirm, "取消");
        assertEquals(1, LitePal.order("id desc").find(LogModel.class).size());
        // A thumbnail tapped after that still opens the picture, not the entry asked about.
        click(thumbnails(list().getChildAt(0)).getChildAt(0));
        assertEquals(null, shadowOf(main.get()).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        click(list().getChildAt(0).findViewById(R.id.qib_delete));
        clickText(ShadowDialog.getLatestDialog(), "删除");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LitePal.order("id desc").find(LogModel.class).size());
        assertEquals("暂无数据", emptyText());
    }

    private static void clickText(Dialog dialog, String text) {
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), TextView.class, views);
        for (View v : views) {
            if (text.contentEquals(((TextView) v).getText())) {
                // The label may sit in a TextView whose parent takes the click, so the parent is
                // clicked when the text itself is not clickable. Only the first match is used, and
                // no match fails with an AssertionError.
                click(v.isClickable() ? v : (View) v.getParent());
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static void click(View view) {
        view.performClick();
        // performClick may post further work; idling runs it before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    private String emptyText() {
        List<View> views = new ArrayList<>();
        // Reads the first TextView of the list's first child. With no rows that child is the empty
        // view; with rows present it would read a row's text.
        collect(list().getChildAt(0), TextView.class, views);
        return ((TextView) views.get(0)).getText().toString();
    }

    /**
     * Depth first, parent before children, so the output follows tree order; isInstance also
     * accepts subclasses of type.
     */
    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }
}
