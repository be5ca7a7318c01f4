// Stand-in for the Umeng analytics SDK's UMConfigure: the served AAR's bytecode fails the JVM's
// verifier under Robolectric, and analytics is a service not rebuilt here: preInit sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void preInit(Context context, String appKey, String channel) {
    }
}
