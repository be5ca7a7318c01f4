package pictrue.music.editing.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: A memoir entry's picture paths, kept in one text column as a JSON array.
 */
public class ImageListUtils {

    public static List<String> toPathList(String img) {
        return new Gson().fromJson(img, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public static String toImg(List<String> paths) {
        return new Gson().toJson(paths);
    }
}
