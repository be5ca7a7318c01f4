// Stand-in for the magicshow library's filter list (shrunk name f.f.a.j.b.a): the filters offered, "none" first.
package f.f.a.j.b;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class a {
    public static final MagicFilterType[] a = {MagicFilterType.NONE, MagicFilterType.WARM, MagicFilterType.COOL,
            MagicFilterType.SEPIA, MagicFilterType.BLACKWHITE, MagicFilterType.VIVID, MagicFilterType.FADE, MagicFilterType.ROMANCE};
}
