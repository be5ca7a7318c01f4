// Stand-in for the runtime-permission library (XXPermissions): o(activity).i(perms).j(callback) asks Android for the
// permissions through the activity's result registry; f is "is granted"; n opens the app's settings page (request 1025).
package f.c.a;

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

public class i0 {
    private static final AtomicInteger keys = new AtomicInteger();
    private final ComponentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private i0(ComponentActivity activity) {
        this.activity = activity;
    }

    public static i0 o(ComponentActivity activity) {
        return new i0(activity);
    }

    public i0 i(String... perms) {
        permissions.addAll(Arrays.asList(perms));
        return this;
    }

    public void j(h_2 callback) {
        boolean all = true;
        for (String p : permissions) all &= f(activity, p);
        if (all) {
            callback.b(new ArrayList<>(permissions), true);
            return;
        }
        ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = activity.getActivityResultRegistry().register("f.c.a.i0#" + keys.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    holder[0].unregister();
                    List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
                    boolean never = true;
                    for (String p : permissions) {
                        if (Boolean.TRUE.equals(result.get(p)) || f(activity, p)) {
                            granted.add(p);
                        } else {
                            denied.add(p);
                            never &= !ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
                        }
                    }
                    if (!granted.isEmpty()) callback.b(granted, denied.isEmpty());
                    if (!denied.isEmpty()) callback.a(denied, never);
                });
        holder[0].launch(permissions.toArray(new String[0]));
    }

    public static boolean f(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void n(Activity activity, String... permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 1025);
    }
}
