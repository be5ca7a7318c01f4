// Stand-in for the media picker library's PermissionUtils (also under `util`): explains why, asks for the permissions,
// and calls onGranted once all are granted.
package com.quexin.pickmedialib.utils;

import android.widget.Toast;

import androidx.activity.ComponentActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;

/**
 * In this stub, cancelling the dialog or refusing never calls onGranted; a refusal only shows the
 * tip again as a toast.
 */
public class PermissionUtils {
    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestPermissions(ComponentActivity activity, String tip, PermissionCallback callback, String... permissions) {
        boolean all = true;
        for (String p : permissions) all &= XXPermissions.isGranted(activity, p);
        if (all) {
            callback.onGranted();
            return;
        }
        new QMUIDialog.MessageDialogBuilder(activity)
                .setMessage(tip)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> granted, boolean allGranted) {
                            if (allGranted) callback.onGranted();
                        }

                        @Override
                        public void onDenied(List<String> denied, boolean never) {
                            Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
                        }
                    });
                })
                .show();
    }
}
