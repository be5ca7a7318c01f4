/*
 * Shows either the privacy policy (type 0) or the user agreement (any other type) in a WebView.
 * start passes the type as an intent extra, and initData reads it, sets up the WebView and calls
 * loadPolicyPage or loadUserAgreement. Each of those posts a form request for page info. On a code
 * of 200 it loads a remote page built from the returned page path. On any other code, or on an
 * error, it falls back to a bundled asset page. After each page finishes, two page-side JavaScript
 * functions are called with the company name and the app name.
 */
package pictrue.music.editing.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import io.reactivex.rxjava3.observers.DefaultObserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rxhttp.wrapper.param.RxHttpFormParam;

import pictrue.music.editing.App;
import pictrue.music.editing.base.BaseActivity;
import pictrue.music.editing.entity.ChannelIdConfig;
import pictrue.music.editing.entity.PolicyInfoModel;

public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initData() {
        // A missing extra reads as 0, so the privacy policy is the default.
        int type = getIntent().getIntExtra("type", 0);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled for the evaluateJavascript calls in onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // onPageFinished fires for the remote page and the asset fallback alike, so both receive
        // the two script calls.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String companyName = getString(R.string.companyname);
                // 调用JavaScript函数并传递参数
                webView.evaluateJavascript("setCompany('" + companyName + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String result) {
                        // 处理返回值（可选）
                    }
                });
                webView.evaluateJavascript("textModify('" + getString(org.litepal.R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String result) {
                        // 处理返回值（可选）
                    }
                });
            }
        });
        if (type == 0) {
            topBar.setTitle("隐私政策");
            loadPolicyPage();
        } else {
            topBar.setTitle("用户协议");
            loadUserAgreement();
        }
        topBar.addLeftBackImageButton().setOnClickListener((v) -> onBackClick(v));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Static, so it is shared by every instance for the life of the process. The first call to
     * listAssetFiles fills it and later calls reuse it, which means the assets root is read only
     * once.
     */
    private static List<String> assetFileNames;

    /**
     * 列出 assets 目录下的所有文件和文件夹
     *
     * @return 文件/文件夹名称列表（根目录下）
     */
    private List<String> listAssetFiles() {
        if (assetFileNames == null) {
            // 获取 assets 目录下的所有文件
            try {
                String[] files = getAssets().list("");
                assetFileNames = Arrays.asList(files != null ? files : new String[0]);
            } catch (IOException e) {
                e.printStackTrace();
                // After an IOException the list is empty, so every hasAsset check returns false
                // and getPolicyUrl picks the generic page.
                assetFileNames = new ArrayList<>();
            }
        }
        return assetFileNames;
    }

    private void loadPolicyPage() {
        showLoading("加载中...");
        // The umengid value decides which document the server describes; loadUserAgreement posts
        // to the same endpoint with a different value.
        RxHttpFormParam request = RxHttpFormParam.postForm("api/getPolicyInfo");
        request.add("umengid", "com.lh.jciasodswsw");
        request.add("channelId", ChannelIdConfig.getValue());
        // RxLife.toMain delivers the callbacks on the main thread and ties them to this activity's
        // lifecycle. The WebView and dialog calls inside the observer depend on that.
        request.asClass(PolicyInfoModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DefaultObserver<PolicyInfoModel>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        System.out.println("onError: " + e.getMessage());// 错误回调
                        webView.loadUrl(getPolicyUrl());
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");// 完结
                        dismissLoading();
                    }

                    @Override
                    public void onNext(PolicyInfoModel policyInfoModel) {
                        System.out.println("onNext: " + policyInfoModel);// 成功回调
                        dismissLoading();
                        // Only code 200 counts as success. Any other code ends on the same
                        // fallback page as a failed request.
                        if (policyInfoModel.getCode() == 200) {
                            webView.loadUrl("https://policy.example/m/" + policyInfoModel.getObj().getPageUrl());
                        } else {
                            webView.loadUrl(getPolicyUrl());
                        }
                    }
                });
    }

    private String getPolicyUrl() {
        String channel = App.getInstance().getString(R.string.channel);
        // The channel-specific asset is used only when the channel resource matches and that file
        // is bundled; otherwise the generic privacy page loads.
        boolean isOppo = "oppo".equals(channel);
        return isOppo && hasAsset("privacy_policy_oppo.html")
                ? "file:///android_asset/privacy_policy_oppo.html"
                : "file:///android_asset/privacy_policy.html";
    }

    private void loadUserAgreement() {
        showLoading("加载中...");
        RxHttpFormParam request = RxHttpFormParam.postForm("api/getPolicyInfo");
        request.add("umengid", "com.lh.jciasodswsw.UserRule");
        request.add("channelId", ChannelIdConfig.getValue());
        request.asClass(PolicyInfoModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DefaultObserver<PolicyInfoModel>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        System.out.println("onError: " + e.getMessage());// 错误回调
                        // The user agreement has a single bundled fallback, with no channel
                        // variant.
                        webView.loadUrl("file:///android_asset/user_agreement.html");
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");// 完结
                        dismissLoading();
                    }

                    @Override
                    public void onNext(PolicyInfoModel policyInfoModel) {
                        System.out.println("onNext: " + policyInfoModel);// 成功回调
                        dismissLoading();
                        if (policyInfoModel.getCode() == 200) {
                            webView.loadUrl("https://policy.example/m/" + policyInfoModel.getObj().getPageUrl());
                        } else {
                            webView.loadUrl("file:///android_asset/user_agreement.html");
                        }
                    }
                });
    }

    /**
     * Matches only names at the assets root, since listAssetFiles lists the root and nothing below
     * it.
     */
    private boolean hasAsset(String fileName) {
        return listAssetFiles().contains(fileName);
    }


}
