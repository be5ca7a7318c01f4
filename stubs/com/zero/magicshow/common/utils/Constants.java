// Stand-in for the magicshow library's filter list: the filters offered, "none" first.
package com.zero.magicshow.common.utils;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class Constants {
    public static final MagicFilterType[] FILTER_TYPES = {MagicFilterType.NONE, MagicFilterType.WARM, MagicFilterType.COOL,
            MagicFilterType.SEPIA, MagicFilterType.BLACKWHITE, MagicFilterType.VIVID, MagicFilterType.FADE, MagicFilterType.ROMANCE};
}
