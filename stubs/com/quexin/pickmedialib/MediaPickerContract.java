// Stand-in for the media picker library's MediaPickerContract (also named PickerMediaContract): hands the choice to the
// system picker and turns the returned Uris into MediaModels (content Uris are copied into the cache folder).
package com.quexin.pickmedialib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.format.Formatter;

import androidx.activity.result.contract.ActivityResultContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This stub hands picking to the system ACTION_GET_CONTENT chooser; parseResult keeps earlier
 * picks first, cuts the list to maxCount, and returns an empty list unless something new came back
 * and minCount is reached.
 */
public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {
    private Context context;
    private MediaPickerParameter parameter = new MediaPickerParameter();

    @Override
    public Intent createIntent(Context context, MediaPickerParameter input) {
        this.context = context.getApplicationContext();
        parameter = input;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(input.type).addCategory(Intent.CATEGORY_OPENABLE);
        if (input.maxCount > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, Intent intent) {
        ArrayList<MediaModel> picked = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && intent != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = intent.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (intent.getData() != null) {
                uris.add(intent.getData());
            }
            ArrayList<MediaModel> all = new ArrayList<>(parameter.selectedData);
            for (Uri uri : uris) {
                MediaModel model = toModel(uri);
                if (model != null) all.add(model);
            }
            while (all.size() > parameter.maxCount) all.remove(all.size() - 1);
            if (!uris.isEmpty() && all.size() >= parameter.minCount) picked = all;
        }
        return new MediaPickerResult(parameter.requestCode, picked);
    }

    private MediaModel toModel(Uri uri) {
        String name = uri.getLastPathSegment();
        File file;
        if ("file".equals(uri.getScheme())) {
            file = new File(uri.getPath());
        } else {
            try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (c != null && c.moveToFirst() && c.getString(0) != null) name = c.getString(0);
            }
            // Content Uris are copied into cache/picked, and the nanoTime prefix keeps two picks
            // with one display name apart; a failed copy drops that pick.
            file = new File(context.getCacheDir(), "picked/" + System.nanoTime() + "_" + name);
            file.getParentFile().mkdirs();
            try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (IOException e) {
                return null;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return new MediaModel(file.getPath(), name, Formatter.formatFileSize(context, file.length()), options.outWidth, options.outHeight);
    }
}
