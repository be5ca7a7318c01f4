// Stand-in for QMUI arch's swipe-back activity manager init (QMUISwipeBackActivityManager.init): keeps the application.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public class h_2 {
    public static Application application;

    public static void d(Application app) {
        application = app;
    }
}
