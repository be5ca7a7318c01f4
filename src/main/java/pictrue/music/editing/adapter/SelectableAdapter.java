/*
 * Base for adapters with one chosen row. Subclasses set selectedPosition and compare it with each
 * item's position in convert. setSelectedPosition updates the value and asks the list to redraw
 * both the old and new rows, so both change their look.
 */
package pictrue.music.editing.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * @description: 可选择的适配器
 */
public abstract class SelectableAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /**
     * Subclasses use -1 for no selection. getSelectedItem returns null for any negative or
     * out-of-range value.
     */
    protected int selectedPosition;

    public SelectableAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SelectableAdapter(int resId, List<T> data) {
        super(resId, data);
    }

    public T getSelectedItem() {
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            return getItem(selectedPosition);
        }
        return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Same bounds check and result as getSelectedItem.
     */
    public T getCurrentItem() {
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            return getItem(selectedPosition);
        }
        return null;
    }

    /**
     * 设置选择位置
     * @param position 位置
     * @return 是否成功
     */
    public boolean setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return false;
        }
        // Only the upper bound is checked. With 5 items, 5 is rejected, while a negative value
        // such as -1 is accepted and clears the selection.
        if (position > getItemCount() - 1) {
            return false;
        }
        int oldPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }

    public boolean setSelectedItem(T item) {
        // An item not in the list gets -1 from getItemPosition, which clears the selection.
        return setSelectedPosition(getItemPosition(item));
    }

}
