// Stand-in for the magicshow library's context holder (shrunk name f.f.a.j.b.c): the application puts itself here.
package f.f.a.j.b;

import android.content.Context;

public class c_2 {
    public static Context a;
}
