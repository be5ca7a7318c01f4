/*
 * Connects the log fragment's layout to its fields and click handler. The constructor looks up the
 * list and the feed container by id and stores them in the fragment, then wires the add and edit
 * buttons to the fragment's onClick. A required view missing from the layout makes the lookup
 * throw.
 */
package pictrue.music.editing.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lh.jciasodswsw.R;

public class LogFrament_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the fields of the same fragment.
     */
    private LogFrament target;

    public LogFrament_ViewBinding(LogFrament target, View source) {
        this.target = target;
        target.list1 = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'", RecyclerView.class);
        target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.add, "method 'onClick'");
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Clears the bound view fields, so the fragment keeps no reference to its destroyed views.
     */
    @Override
    public void unbind() {
        target.list1 = null;
        target.flFeed = null;
    }
}
