package pictrue.music.editing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pictrue.music.editing.App;

/**
 * @description: Pictures handed between screens, the bundled art lists, and asset text.
 */
public class PictureStore {
    /**
     * The picture a single-tool editor works on; without a picture path it edits this one in
     * place.
     */
    public static Bitmap pictureBitmap;
    /**
     * The picture the save screen saves or shares.
     */
    public static Bitmap saveBitmap;

    /**
     * An asset file as UTF-8 text, or null when it cannot be read.
     */
    public static String readFile(String path) {
        try (InputStream in = App.getInstance().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static List<Integer> getColorList() {
        return new ArrayList<>(Arrays.asList(Color.WHITE, Color.BLACK, Color.RED,
                Color.rgb(255, 128, 0), Color.YELLOW, Color.GREEN, Color.rgb(0, 255, 255),
                Color.BLUE, Color.rgb(128, 0, 255), Color.MAGENTA, Color.GRAY, Color.rgb(128, 64, 0)));
    }

    /**
     * Frame thumbnails. Entry 0 is the "pick a picture" item.
     */
    public static List<Integer> getFrameList() {
        return drawables("frame_thumb_", 0, 8);
    }

    /**
     * Frames, by the same positions as getFrameList.
     */
    public static List<Integer> getFrameBigIds() {
        return drawables("frame_", 0, 8);
    }

    public static List<Integer> getSpecialEffectThumbs() {
        return drawables("effect_thumb_", 1, 12);
    }

    public static List<Integer> getSpecialEffectBigIds() {
        return drawables("effect_", 1, 12);
    }

    /**
     * Effects of four categories, at 0-15, 15-30, 30-44 and 44-58.
     */
    public static List<Integer> getCategorizedThumbs() {
        return drawables("effect_cat_thumb_", 1, 58);
    }

    public static List<Integer> getCategorizedBigIds() {
        return drawables("effect_cat_", 1, 58);
    }

    /**
     * Stickers of six kinds, at 0-18, 18-31, 31-45, 45-63, 63-82 and 82-102.
     */
    public static List<Integer> getStickerThumbs() {
        return drawables("sticker_thumb_", 1, 102);
    }

    public static List<Integer> getStickerBigIds() {
        return drawables("sticker_", 1, 102);
    }

    /**
     * The drawable ids named prefix + from ... prefix + to.
     */
    private static List<Integer> drawables(String prefix, int from, int to) {
        Context context = App.getInstance();
        List<Integer> ids = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            ids.add(context.getResources().getIdentifier(prefix + i, "drawable", context.getPackageName()));
        }
        return ids;
    }
}
