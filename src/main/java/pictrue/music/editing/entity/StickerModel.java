/*
 * Sticker tabs and their contents. getStickerTypeModel gives the four tab icons, normal and
 * selected. The four static lists hold each tab's stickers as thumbnail and full-size drawable id
 * pairs, taken by position from PictureStore's sticker lists.
 */
package pictrue.music.editing.entity;

import com.lh.jciasodswsw.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pictrue.music.editing.util.PictureStore;

/**
 * @description: 贴纸. icon is what a list shows; checkIcon is the selected type's icon, or the
 * sticker itself.
 */
public class StickerModel {
    /**
     * Built once, when the class loads. The ranges are half-open, so the tabs hold 18, 13, 14 and
     * 18 stickers and use entries 0 to 62 of PictureStore's 102.
     */
    public static final List<StickerModel> stickerModel1 = stickers(0, 18);
    public static final List<StickerModel> stickerModel2 = stickers(18, 31);
    public static final List<StickerModel> stickerModel3 = stickers(31, 45);
    public static final List<StickerModel> stickerModel4 = stickers(45, 63);

    private final int icon;
    private final int checkIcon;

    public StickerModel(int icon, int checkIcon) {
        this.icon = icon;
        this.checkIcon = checkIcon;
    }

    public int getIcon() {
        return icon;
    }

    public int getCheckIcon() {
        return checkIcon;
    }

    public static List<StickerModel> getStickerTypeModel() {
        return new ArrayList<>(Arrays.asList(
                new StickerModel(R.drawable.sticker_type_1, R.drawable.sticker_type_1_sel),
                new StickerModel(R.drawable.sticker_type_2, R.drawable.sticker_type_2_sel),
                new StickerModel(R.drawable.sticker_type_3, R.drawable.sticker_type_3_sel),
                new StickerModel(R.drawable.sticker_type_4, R.drawable.sticker_type_4_sel)));
    }

    /**
     * from is included and to excluded. thumbs.get(i) and stickers.get(i) are the same sticker
     * because both PictureStore lists run over the same numbers. Each call has PictureStore
     * resolve all 102 ids twice.
     */
    private static List<StickerModel> stickers(int from, int to) {
        List<Integer> thumbs = PictureStore.getStickerThumbs();
        List<Integer> stickers = PictureStore.getStickerBigIds();
        List<StickerModel> list = new ArrayList<>();
        for (int i = from; i < to; i++) {
            list.add(new StickerModel(thumbs.get(i), stickers.get(i)));
        }
        return list;
    }
}
