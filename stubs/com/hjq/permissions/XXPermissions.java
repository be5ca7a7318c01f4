// Stand-in for the runtime-permission library (XXPermissions): with(activity).permission(perms).request(callback) asks
// Android for the permissions through the activity's result registry; isGranted says whether one is granted;
// startPermissionActivity opens the app's settings page (request 1025).
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks Android for the listed permissions through the activity's result registry, under a new key
 * on each call, and unregisters once the answer arrives; if every permission is already held, it
 * calls onGranted at once without asking. startPermissionActivity ignores its permissions argument
 * and always opens the app-details settings page, while the library picks a settings page to suit
 * special permissions.
 */
public class XXPermissions {
    private static final AtomicInteger keys = new AtomicInteger();
    private final ComponentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(ComponentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(ComponentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... perms) {
        permissions.addAll(Arrays.asList(perms));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        boolean all = true;
        for (String p : permissions) all &= isGranted(activity, p);
        if (all) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = activity.getActivityResultRegistry().register("XXPermissions#" + keys.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    holder[0].unregister();
                    List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
                    boolean never = true;
                    for (String p : permissions) {
                        if (Boolean.TRUE.equals(result.get(p)) || isGranted(activity, p)) {
                            granted.add(p);
                        } else {
                            denied.add(p);
                            never &= !ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
                        }
                    }
                    if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
                    if (!denied.isEmpty()) callback.onDenied(denied, never);
                });
        holder[0].launch(permissions.toArray(new String[0]));
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void startPermissionActivity(Activity activity, String... permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 1025);
    }
}
