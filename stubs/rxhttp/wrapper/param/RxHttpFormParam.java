// Stand-in for RxHttp's form request (RxHttpFormParam): postForm(path) is a form POST to the app's base address +
// path, add(key, value) adds a form field.
package rxhttp.wrapper.param;

import okhttp3.FormBody;
import okhttp3.Request;

import pictrue.music.editing.App;

public class RxHttpFormParam extends BaseRxHttp {
    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();

    private RxHttpFormParam(String url) {
        this.url = url;
    }

    public static RxHttpFormParam postForm(String path) {
        return new RxHttpFormParam(App.getInstance().getString(com.lh.jciasodswsw.R.string.policy_base_url) + path);
    }

    public RxHttpFormParam add(String key, Object value) {
        form.add(key, String.valueOf(value));
        return this;
    }

    @Override
    protected Request buildRequest() {
        return new Request.Builder().url(url).post(form.build()).build();
    }
}
