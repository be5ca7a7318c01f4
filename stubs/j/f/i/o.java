// Stand-in for RxHttp's form request (RxHttpFormParam): n(path) is a form POST to the app's base address + path,
// d(key, value) adds a form field.
package j.f.i;

import okhttp3.FormBody;
import okhttp3.Request;

import pictrue.music.editing.App;

public class o extends q {
    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();

    private o(String url) {
        this.url = url;
    }

    public static o n(String path) {
        return new o(App.getInstance().getString(com.lh.jciasodswsw.R.string.policy_base_url) + path);
    }

    public o d(String key, Object value) {
        form.add(key, String.valueOf(value));
        return this;
    }

    @Override
    protected Request buildRequest() {
        return new Request.Builder().url(url).post(form.build()).build();
    }
}
