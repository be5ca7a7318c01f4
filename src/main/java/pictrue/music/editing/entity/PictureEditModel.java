/*
 * Icon pair for each picture-editing tool: the normal drawable, and the one shown while that tool
 * is selected. loadData builds the seven tools afresh on every call.
 */
package pictrue.music.editing.entity;

import com.lh.jciasodswsw.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description: 图片编辑工具
 */
public class PictureEditModel {
    /**
     * Shown while the tool is not selected; selRes replaces it when it is.
     */
    private final int norRes;
    private final int selRes;

    public PictureEditModel(int norRes, int selRes) {
        this.norRes = norRes;
        this.selRes = selRes;
    }

    public int getNorRes() {
        return norRes;
    }

    public int getSelRes() {
        return selRes;
    }

    /**
     * The tools in PictureEditActivity's order: filter, graffiti, sticker, special effects,
     * adjust, frame, text.
     */
    public static List<PictureEditModel> loadData() {
        // Wrapped in an ArrayList because Arrays.asList alone is fixed-size; a caller may change
        // its copy without affecting later calls.
        return new ArrayList<>(Arrays.asList(
                new PictureEditModel(R.drawable.tool_1, R.drawable.tool_1_sel),
                new PictureEditModel(R.drawable.tool_2, R.drawable.tool_2_sel),
                new PictureEditModel(R.drawable.tool_3, R.drawable.tool_3_sel),
                new PictureEditModel(R.drawable.tool_4, R.drawable.tool_4_sel),
                new PictureEditModel(R.drawable.tool_5, R.drawable.tool_5_sel),
                new PictureEditModel(R.drawable.tool_6, R.drawable.tool_6_sel),
                new PictureEditModel(R.drawable.tool_7, R.drawable.tool_7_sel)));
    }
}
