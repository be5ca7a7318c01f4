/*
 * Binds the video fragment's two lists and feed container to its fields, and sends clicks on the
 * qib_all view to onClick through a debouncing listener. Each lookup is required, so a layout
 * missing one of these ids makes the constructor throw; unbind clears the three fields but leaves
 * the listener attached.
 */
package pictrue.music.editing.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lh.jciasodswsw.R;

public class VideoFrament_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the fields of the same fragment.
     */
    private VideoFrament target;

    public VideoFrament_ViewBinding(VideoFrament target, View source) {
        this.target = target;
        target.list1 = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'", RecyclerView.class);
        target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
        target.list2 = Utils.findRequiredViewAsType(source, R.id.list2, "field 'list2'", RecyclerView.class);
        View view;
        // qib_all is the only click target bound here, so VideoFrament.onClick receives this view.
        view = Utils.findRequiredView(source, R.id.qib_all, "method 'onClick'");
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
        target.list2 = null;
    }
}
