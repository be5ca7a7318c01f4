/*
 * Base for the app's fragments. onCreateView inflates getLayoutId, binds ButterKnife and calls
 * initViews on every view creation, while onViewCreated calls initData only for the first view.
 * onDestroy unregisters from EventBus and cancels any held dialogs.
 */
package pictrue.music.editing.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: Fragment基类
 */
public abstract class BaseFragment extends QMUIFragment {
    /**
     * Set in onCreateView, so null until the first view is created.
     */
    protected Context context;
    protected FragmentActivity activity;
    private QMUITipDialog permissionDialog;
    private QMUITipDialog tipDialog;
    //是否初始化fragment中数据
    private boolean pendingInit = true;

    protected abstract int getLayoutId();

    @Override
    protected View onCreateView() {
        activity = getActivity();
        context = getContext();
        // Inflated with no parent, so the root view's layout_ attributes have no parent to apply
        // to at inflation.
        View layoutView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        ButterKnife.bind(this, layoutView);
        // Runs on every view creation, so view setup belongs here rather than in initData when the
        // view can be rebuilt.
        initViews();
        return layoutView;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // initData runs at most once per fragment instance, however often onViewCreated is called. The flag is
        // cleared only after initData returns.
        if (pendingInit) {
            initData();
            pendingInit = false;
        }
    }

    protected void initViews() {

    }

    protected void initData() {

    }

    protected void onSystemPermissionBack() {
        // The default just prints a line; subclasses override it to react to returning from system
        // permission settings.
        System.out.println("BaseFragment-turnSystemPermissionBack");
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
    public void onDestroy() {
        //取消事件的订阅者
        if (EventBus.getDefault().isRegistered(this)) {
            // Registration is left to subclasses; this only cleans up.
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (permissionDialog != null) {
            permissionDialog.cancel();
            permissionDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
    }
}
