/*
 * Sets up app-wide state when the process starts. onCreate stores the static instance, initialises
 * LitePal, QMUI swipe-back, AppInitializer and MagicParams.context, then pre-initialises
 * UMConfigure with the app key and channel string. getInstance returns null until onCreate has
 * run, and getCachePath reads that static instance, so neither should be used earlier. The two
 * path helpers create their directory with FileUtils.mkdirs and log or print its result.
 */
package pictrue.music.editing;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.quexin.pickmedialib.FileUtils;
import com.umeng.commonsdk.UMConfigure;
import com.zero.magicshow.common.utils.MagicParams;

import org.litepal.LitePal;
import org.litepal.R;

import pictrue.music.editing.ad.AdConfig;
import pictrue.music.editing.util.AppInitializer;

public class App extends Application {
    private static App instance;
    private static final String TAG = App.class.getSimpleName();

    public static App getInstance() {
        return instance;
    }

    /**
     * Joins every argument with no separator into one debug line; null or empty varargs log an
     * empty message.
     */
    private void log(String... msg) {
        StringBuilder sb = new StringBuilder();
        if (msg != null && msg.length > 0) {
            for (String s : msg) {
                sb.append(s);
            }
        }
        Log.d(TAG, sb.toString());
    }

    public String getCachePath() {
        String path = "/data/data/" + instance.getPackageName() + "/cache";
        log("getCachePath(): ", path, FileUtils.mkdirs(path));
        return path;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, so classes in secondary dex files can
        // load before onCreate.
        androidx.multidex.MultiDex.install(this);
    }

    public String getPictureDirPath() {
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.mkdirs(path));
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
        com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager.init(this);
        AppInitializer.init(this);

        MagicParams.context = this;

        // 初始化友盟sdk
        UMConfigure.preInit(this, AdConfig.umengAppKey, getString(com.lh.jciasodswsw.R.string.channel));
    }
}
