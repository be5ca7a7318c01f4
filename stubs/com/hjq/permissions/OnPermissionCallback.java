// Stand-in for the permission library's callback (XXPermissions' OnPermissionCallback): what was granted, and what was denied.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> granted, boolean all);

    default void onDenied(List<String> denied, boolean never) {
    }
}
