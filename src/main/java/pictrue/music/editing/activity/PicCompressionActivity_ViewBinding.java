/*
 * Binds PicCompressionActivity's fields and click handlers to the views of a layout. The
 * constructor looks up each id in source and assigns the view to the matching field of target. It
 * then attaches listeners to the picker, format and save views, and all three forward to
 * onViewClick. Each lookup carries a description string that names the field or method it serves,
 * which is reported when a view is missing or has the wrong type. Every id listed here must
 * therefore exist in the layout. Each listener is a DebouncingOnClickListener, which drops rapid
 * repeated clicks.
 */
package pictrue.music.editing.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PicCompressionActivity_ViewBinding implements Unbinder {
    /**
     * Every lookup runs against source, so the views must already be inflated when this runs.
     * Because each lookup is required, every bound field is non-null once the constructor returns.
     */
    public PicCompressionActivity_ViewBinding(PicCompressionActivity target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        target.rgType = Utils.findRequiredViewAsType(source, R.id.rg_type, "field 'rgType'", RadioGroup.class);
        target.rbType1 = Utils.findRequiredViewAsType(source, R.id.rb_type1, "field 'rbType1'", RadioButton.class);
        target.rbType2 = Utils.findRequiredViewAsType(source, R.id.rb_type2, "field 'rbType2'", RadioButton.class);
        target.clType1 = Utils.findRequiredViewAsType(source, R.id.cl_type1, "field 'clType1'", ConstraintLayout.class);
        target.clType2 = Utils.findRequiredViewAsType(source, R.id.cl_type2, "field 'clType2'", ConstraintLayout.class);
        target.clType3 = Utils.findRequiredViewAsType(source, R.id.cl_type3, "field 'clType3'", ConstraintLayout.class);
        target.sbQuality = Utils.findRequiredViewAsType(source, R.id.sb_quality, "field 'sbQuality'", SeekBar.class);
        target.tvQuality = Utils.findRequiredViewAsType(source, R.id.tv_quality, "field 'tvQuality'", TextView.class);
        target.sbProportion = Utils.findRequiredViewAsType(source, R.id.sb_proportion, "field 'sbProportion'", SeekBar.class);
        target.tvProportion = Utils.findRequiredViewAsType(source, R.id.tv_proportion, "field 'tvProportion'", TextView.class);
        target.tvFormat = Utils.findRequiredViewAsType(source, R.id.tv_format, "field 'tvFormat'", TextView.class);
        target.etWidth = Utils.findRequiredViewAsType(source, R.id.et_width, "field 'etWidth'", EditText.class);
        target.etHeight = Utils.findRequiredViewAsType(source, R.id.et_height, "field 'etHeight'", EditText.class);
        target.tvPickerSize = Utils.findRequiredViewAsType(source, R.id.tv_picker_size, "field 'tvPickerSize'", TextView.class);
        target.recyclerPicture = Utils.findRequiredViewAsType(source, R.id.recycler_picture, "field 'recyclerPicture'", RecyclerView.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
        // One local is reused for the three click targets. Each target gets its listener before
        // the variable is reassigned.
        View view;
        view = Utils.findRequiredView(source, R.id.ll_picker, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All three listeners pass the clicked view on unchanged, and onViewClick switches
                // on its id.
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_format, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // This binding keeps no reference to release.
    }
}
