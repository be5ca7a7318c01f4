package pictrue.music.editing.util;

import java.io.File;

import pictrue.music.editing.App;

/**
 * @description: 应用初始化
 */
public class AppInitializer {

    /**
     * Makes the app's pictures folder, where saved and compressed pictures go.
     */
    public static void init(App app) {
        new File(app.getPictureDirPath()).mkdirs();
    }
}
