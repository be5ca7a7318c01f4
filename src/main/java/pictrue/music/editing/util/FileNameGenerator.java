package pictrue.music.editing.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description: 文件名生成与分享
 */
public class FileNameGenerator {
    private static final AtomicInteger sequence = new AtomicInteger();

    /**
     * A name from the time and a running number, e.g. 20240102_030405_678_1, so names made in the
     * same millisecond still differ.
     */
    public static String generate() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date())
                + "_" + sequence.incrementAndGet();
    }

    /**
     * Offers the picture file to the share sheet through the app's FileProvider.
     */
    public static void share(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}
