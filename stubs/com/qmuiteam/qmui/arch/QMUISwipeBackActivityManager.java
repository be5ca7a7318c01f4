// Stand-in for QMUI arch's swipe-back activity manager init (QMUISwipeBackActivityManager.init): keeps the application.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public class QMUISwipeBackActivityManager {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}
