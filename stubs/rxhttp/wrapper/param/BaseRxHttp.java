// Stand-in for RxHttp's request base (BaseRxHttp): asClass(cls) makes an Observable that runs the request with okhttp on the
// io scheduler and parses the JSON body into cls with gson.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRxHttp {
    private static final OkHttpClient client = new OkHttpClient();

    protected abstract Request buildRequest();

    public <T> Observable<T> asClass(Class<T> cls) {
        return Observable.fromCallable(() -> {
            try (Response response = client.newCall(buildRequest()).execute()) {
                if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                return new Gson().fromJson(response.body().string(), cls);
            }
        }).subscribeOn(Schedulers.io());
    }
}
