/*
 * Base for the app's activities. onCreate sets the status bar mode, stores self references and
 * plays the enter animation. It then calls beforeSetContentView, setContentView with getLayoutId,
 * ButterKnife binding and initData in that order, so subclasses can use bound views in initData.
 * It also offers a permission request flow with retry and settings dialogs, a replaceable loading
 * dialog and short-lived tip toasts. In onDestroy it unregisters from EventBus and cancels any
 * dialogs still held.
 */
package pictrue.music.editing.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lh.jciasodswsw.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;


import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * @description: Activity基类
 */
public abstract class BaseActivity extends QMUIActivity {
    /**
     * context, activity and baseActivity all point at this activity once onCreate has run, and are
     * null before that.
     */
    protected Context context;
    protected BaseActivity activity;
    protected BaseActivity baseActivity;
    //加载对话框
    private QMUITipDialog loadingDialog;
    /**
     * The most recent tip toast. Each new toast dismisses the previous one before replacing it.
     */
    private QMUITipDialog toastDialog;

    /**
     * @return 布局的资源id
     */
    protected abstract int getLayoutId();

    /**
     * Defaults to true. Subclasses return false to take the setStatusBarDarkMode branch in onCreate instead of setStatusBarLightMode.
     */
    protected boolean isTransparentStatusBar() {
        return true;
    }

    /**
     * 在setContentView调用之前的操作
     */
    protected void beforeSetContentView() {
    }

    protected abstract void initData();

    /**
     * Called only when every requested permission is granted. It does nothing unless overridden.
     */
    protected void onPermissionGranted() {
    }

    protected void requestPermissions(String... permissions) {
        XXPermissions.with(this)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    // A per-request flag, so at most one follow-up dialog appears for a request
                    // even if both callbacks fire. Each retry calls requestPermissions again,
                    // which creates a new callback with a fresh flag.
                    boolean isShowDefaultDialog = false;

                    @Override
                    public void onGranted(List<String> grantedList, boolean allGranted) {
                        // If only some permissions were granted, the retry dialog is offered
                        // instead.
                        if (allGranted) {
                            BaseActivity.this.onPermissionGranted();
                        } else if (!isShowDefaultDialog) {
                            isShowDefaultDialog = true;
                            showRetryPermissionDialog(permissions);
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedList, boolean isAllNeverShowDialog) {
                        if (!isShowDefaultDialog) {
                            isShowDefaultDialog = true;
                            // When every denied permission is marked never-ask-again, the system
                            // prompt cannot be shown again, so the user is sent to settings
                            // instead.
                            if (isAllNeverShowDialog) {
                                showOpenSettingDialog(permissions);
                            } else {
                                showRetryPermissionDialog(permissions);
                            }
                        }
                    }
                });
    }

    private void showRetryPermissionDialog(String... permissions) {
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("相关权限获取失败，是否重新获取权限?")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确认", (dialog, index) -> {
                    dialog.dismiss();
                    // Confirming restarts the whole flow with the same permissions.
                    requestPermissions(permissions);
                })
                .show();
    }

    private void showOpenSettingDialog(String... permissions) {
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("相关权限被禁止，是否跳转设置界面开启权限?")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确认", (dialog, index) -> {
                    dialog.dismiss();
                    XXPermissions.startPermissionActivity(this, permissions);
                })
                .show();
    }

    protected void showLoading(String msg) {
        // The previous loading dialog is dismissed before its reference is replaced, so no older
        // dialog stays on screen.
        dismissLoading();
        loadingDialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(msg);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    protected void showLoadingNotCancelable(String msg) {
        dismissLoading();
        loadingDialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(msg);
        // create(false) makes the dialog non-cancelable, so a back press or an outside touch does
        // not close it; only dismissLoading or onDestroy does.
        loadingDialog = builder.create(false);
        loadingDialog.show();
    }

    protected void dismissLoading() {
        // The reference is kept after dismissing. showLoading replaces it and onDestroy clears it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void showToast(View view, String txt) {
        dismissToast();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        // Uses the fail icon; showErrorToast uses the info icon.
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL).setTipWord(txt);
        toastDialog = builder.create();
        toastDialog.show();
        // Closes 1000 ms later through the given view's queue, unless a newer toast has replaced
        // this one by then (that one closes on its own delay).
        QMUITipDialog shown = toastDialog;
        view.postDelayed(() -> { if (toastDialog == shown) dismissToast(); }, 1000);
    }

    protected void showErrorToast(View view, String txt) {
        dismissToast();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO).setTipWord(txt);
        toastDialog = builder.create();
        toastDialog.show();
        // Same replace-and-close-after-1000-ms handling as showToast.
        QMUITipDialog shown = toastDialog;
        view.postDelayed(() -> { if (toastDialog == shown) dismissToast(); }, 1000);
    }

    private void dismissToast() {
        // Skips dialogs already closed, and leaves the reference in place.
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
    }

    protected void onSystemPermissionBack() {
        // The default reaction to returning from system permission settings just prints a line;
        // subclasses override it.
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTransparentStatusBar()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        baseActivity = this;
        activity = this;
        context = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        beforeSetContentView();
        setContentView(getLayoutId());
        // Binding comes after setContentView so the views exist, and before initData so the
        // annotated fields are ready there.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the back animation replaces the default exit transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从系统权限设置页返回
        if (requestCode == 1025) {
            onSystemPermissionBack();
        }
    }

    @Override
    protected void onDestroy() {
        // 取消事件的订阅者
        if (EventBus.getDefault().isRegistered(this)) {
            // Only a registered subscriber is unregistered, so subclasses don't need their own
            // unregister call.
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (toastDialog != null) {
            toastDialog.cancel();
            // Nulling the toast also makes any pending delayed close see a different dialog and do
            // nothing.
            toastDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
