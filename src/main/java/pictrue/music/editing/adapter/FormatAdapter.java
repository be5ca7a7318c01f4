/*
 * A plain ListView-style adapter that shows a list of format strings, one per
 * item_pic_compression_format row. It keeps its own copy of the strings, and getView fills each
 * row's text view from getItem.
 */
package pictrue.music.editing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lh.jciasodswsw.R;

import java.util.ArrayList;
import java.util.List;

public class FormatAdapter extends BaseAdapter {

    private final ArrayList<String> items = new ArrayList<>();
    private final Context context;

    public FormatAdapter(Context context, List<String> list) {
        this.context = context;
        items.clear();
        // The strings are copied here, so later changes to the caller's list are not seen.
        items.addAll(list);
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused and only its text is replaced; a new row is inflated
        // only when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pic_compression_format, null);
        }
        TextView tv = convertView.findViewById(R.id.tv_item);
        tv.setText(getItem(position));
        return convertView;
    }
}
