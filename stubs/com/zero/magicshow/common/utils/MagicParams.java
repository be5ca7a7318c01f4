// Stand-in for the magicshow library's context holder: the application puts itself here.
package com.zero.magicshow.common.utils;

import android.content.Context;

public class MagicParams {
    public static Context context;
}
