package pictrue.music.editing.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import pictrue.music.editing.entity.VideoModel;

/**
 * @description: 读取 assets 中的视频列表 (a JSON array of {title, url, img})
 */
public class JsonAssetLoader {

    /**
     * @return a modifiable list, empty when the file cannot be read
     */
    public static List<VideoModel> load(Context context, String path) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(path), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<ArrayList<VideoModel>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
