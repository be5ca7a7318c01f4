package pictrue.music.editing.entity;

import com.lh.jciasodswsw.R;

import pictrue.music.editing.App;

/**
 * @description: 渠道号, the app's channel string resource.
 */
public class ChannelIdConfig {

    public static String getValue() {
        return App.getInstance().getString(R.string.channel);
    }
}
