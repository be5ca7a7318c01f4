package pictrue.music.editing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.quexin.pickmedialib.BitmapUtils;
import com.quexin.pickmedialib.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import pictrue.music.editing.App;

/**
 * @description: 图片保存与合成
 */
public class ImageSaver {

    /**
     * Writes the bitmap as a JPEG into the app's pictures folder and tells the media store.
     *
     * @return the file path, or null when the file could not be written
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File dir = new File(App.getInstance().getPictureDirPath());
        dir.mkdirs();
        File file = new File(dir, FileNameGenerator.generate() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        MediaUtils.refreshSystemMedia(context, file.getPath());
        return file.getPath();
    }

    /**
     * A blurred copy: shrinking to a tenth and stretching back with filtering averages
     * neighbouring pixels.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, bitmap.getWidth() / 10), Math.max(1, bitmap.getHeight() / 10), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * The overlay (a layer drawn at view size over the picture) stretched onto a copy of the
     * picture.
     */
    public static Bitmap mergeBitmap(Bitmap picture, Bitmap overlay) {
        return BitmapUtils.mergeBitmap(picture, overlay);
    }

    /**
     * The frame stretched over a width x height canvas with the picture centred in front of it.
     */
    public static Bitmap mergeFrame(Bitmap frame, Bitmap picture, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(frame, null, new Rect(0, 0, width, height), paint);
        canvas.drawBitmap(picture, (width - picture.getWidth()) / 2f, (height - picture.getHeight()) / 2f, paint);
        return result;
    }

    /**
     * What the view shows, at its laid-out size.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
