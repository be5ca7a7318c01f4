/*
 * Shows effect images and marks the chosen one. Unlike SelectableAdapter, it keeps the chosen
 * value rather than a position, starting at -1.
 */
package pictrue.music.editing.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lh.jciasodswsw.R;

import java.util.List;

public class SpecialEffectsAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private Integer selectedEffect = -1;

    public SpecialEffectsAdapter(List<Integer> effectsList) {
        super(R.layout.item_special_effects, effectsList);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item1, item);
        // The comparison is by value, so every row whose resource id equals selectedEffect gets
        // the marker.
        helper.setVisible(R.id.iv_item2, selectedEffect.equals(item));
    }
    /**
     * 设置选择位置
     * @param effects 选择
     * @return 是否成功
     */
    public boolean setSelectedEffect(Integer effects) {
        if (selectedEffect.equals(effects)) {
            return false;
        }
        // Positions are looked up before the value changes. A value not in the list gives -1, and
        // no refresh is sent for it.
        int oldPosition = getItemPosition(selectedEffect);
        int newPosition = getItemPosition(effects);
        selectedEffect = effects;
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }
        if (newPosition != -1) {
            notifyItemChanged(newPosition);
        }
        return true;
    }
}
